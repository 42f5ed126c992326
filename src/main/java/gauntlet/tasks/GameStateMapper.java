package gauntlet.tasks;

import net.runelite.api.GameState;

public class GameStateMapper {
    public static final int[] $SwitchMap$net$runelite$api$GameState;
    private static int[] constants;

    static {
        initConstants();
        $SwitchMap$net$runelite$api$GameState = new int[GameState.values().length];
        // each entry is skipped if the constant does not exist in the running GameState
        try {
            $SwitchMap$net$runelite$api$GameState[GameState.LOGIN_SCREEN.ordinal()] = constants[0];
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$runelite$api$GameState[GameState.LOGGING_IN.ordinal()] = constants[1];
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$runelite$api$GameState[GameState.HOPPING.ordinal()] = constants[2];
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$runelite$api$GameState[GameState.CONNECTION_LOST.ordinal()] = constants[3];
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$runelite$api$GameState[GameState.LOGGED_IN.ordinal()] = constants[4];
        } catch (NoSuchFieldError e) {
        }
    }

    private static void initConstants() {
        constants = new int[5];
        constants[0] = 1;
        constants[1] = 2;
        constants[2] = 3;
        constants[3] = 4;
        constants[4] = 5;
    }
}
