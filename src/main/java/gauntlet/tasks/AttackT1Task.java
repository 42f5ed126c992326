package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;

import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

/**
 * Finds the nearest living monster in one of two NPC id tables and attacks it, using an injected
 * cooldown tracker to space out attacks. execute() stops early unless a local player exists, is
 * not already interacting and the context reports busy. It then picks the table by whether the
 * player stands in a found room other than the start room, sends the interaction and starts a
 * cooldown. The static initializer must run initIntConstants before initStringConstants, because
 * the string array's size and index are read from the int table.
 */
@TaskDesc(name = "Attack T1 Monsters", priority = 2)
public class AttackT1Task extends PrayerTask {

    /**
     * Injected cooldown state: execute() checks isOnCooldown() before each attack and sets a fresh
     * cooldown right after one.
     */
    private final NpcCooldownTracker tracker;

    @Inject
    public AttackT1Task(TaskContext ctx, NpcCooldownTracker tracker) {
        super(ctx, TaskType.FIRST_ROTATION_EXPLORE);

        this.tracker = tracker;
    }


    @Override
    public boolean execute() {
        var me = Players.getLocal();

        if (isNull(me) || isNonNull(me.getInteracting()) || isZero(context.isBusy() ? 1 : 0))
            return false;

        final var pathGrid = context.getPathGrid();
        final var currentRoom = pathGrid.findCurrentRoom();

        // Rooms are compared by reference, so a present room counts as overworld only when it is
        // not the same object getStartRoom() returns; an empty Optional gives false.
        final var inOverworld = isNonNull(currentRoom.orElse(null)) && !isSame(currentRoom.get(), pathGrid.getStartRoom());

        // The NPC id table to search depends on the room the player is in
        var tableIndex = inOverworld ? intConstants[1] : intConstants[0];
        // intConstants evaluates to {1, 0, 5}, so the overworld searches table row 0 and the start
        // room row 1.
        var npc = NPCs.getAll(NpcIdFilters.npcTableRows[tableIndex])
                .stream()
                .filter(n -> isZero(n.isDead() ? 1 : 0))
                .min(Comparator.comparingInt(n -> n.distanceTo(me.getWorldLocation())))
                .orElse(null);

        // Returns true when a target exists but the attack is held back by cooldown or movement,
        // and false when no living NPC was found.
        if (isNull(npc) || isNonZero(tracker.isOnCooldown() ? 1 : 0) || isNonZero(me.isMoving() ? 1 : 0))
            return isNonZero(isNonNull(npc) ? 1 : 0);

        npc.interact(stringConstants[intConstants[1]]);
        // The cooldown length is intConstants[2], which evaluates to 5 (0x6c ^ 0x69).
        tracker.setCooldown(intConstants[2]);
        return true;
    }

    private static boolean isNonNull(final Object o) {
        return o != null;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isSame(final Object o1, final Object o2) {
        return o1 == o2;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[0]];
        stringConstants[intConstants[1]] = xorDecode("", "");
    }

    private static String xorDecode(String s, final String key) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int index = intConstants[1];
        for (final char c : s.toCharArray()) {
            sb.append((char) (c ^ charArray[index % charArray.length]));
            ++index;
        }
        return String.valueOf(sb);
    }

    private static void initIntConstants() {
        intConstants = new int[3];
        intConstants[0] = "".length() ^ " ".length();
        // (0xff ^ 0xb4) and (0x11 ^ 0x5a) are both 0x4b, so masking one with the complement of the
        // other yields 0.
        intConstants[1] = (0xff ^ 0xb4) & ~(0x11 ^ 0x5a);
        intConstants[2] = 0xc1 ^ 0xad ^ (0x75 ^ 0x1c);
    }
    private static String[] stringConstants;
    private static int[] intConstants;
}
