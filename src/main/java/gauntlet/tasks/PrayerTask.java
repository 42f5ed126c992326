package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.Prayer;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

public abstract class PrayerTask extends Task {
    // Strings decoded once when the class loads
    private static String[] strings;
    protected final TaskContext context;
    private final Set<TaskType> flags;
    private int delay;
    private int savedDelay;
    private BooleanSupplier stopCondition;

    static {
        strings = new String[2];
        strings[0] = decodeXor("", "");
        strings[1] = decrypt("", "");
    }

    @Inject
    public PrayerTask(TaskContext context, TaskType... flags) {
        this.context = context;
        this.flags = new HashSet<>(Arrays.asList(flags));
    }

    public abstract boolean execute();

    public Set<TaskType> getFlags() {
        return flags;
    }

    public void sleepWhile(int ms, BooleanSupplier stopCondition) {
        this.delay = ms;
        this.stopCondition = stopCondition;
        this.savedDelay = ms;
    }

    public boolean isSkipped() {
        return false;
    }

    public boolean isInFlagSet() {
        return this.flags.contains(context.getStage());
    }

    @Override
    public boolean run() {
        if (context == null || context.getConfig() == null) return false;
        // While the stop condition holds, the delay keeps getting reset
        if (stopCondition != null && stopCondition.getAsBoolean()) delay = savedDelay;
        if (delay > 0) {
            delay--;
            return false;
        } else {
            savedDelay = 0;
            stopCondition = null;
        }

        if (context.getConfig().onlyHandlePrayers() && !isSkipped()) {
            Static.getClient().setShowMouseCross(true);
            return false;
        }

        if (SquireGauntlet.isPaused() && !flags.contains(TaskType.BOSS_FIGHT))
            return false;

        if (isInFlagSet())
            return execute();

        return false;
    }

    protected List<Prayer> getWeaponPrayers() {
        List<String> names = Equipment.getAll().stream()
                .filter(Objects::nonNull)
                .map(Item::getComposition)
                .map(ItemComposition::getName)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        if (names.stream().anyMatch(s -> s.contains(strings[1])))
            return Prayers.getRangePrayers();
        if (names.stream().anyMatch(s -> s.contains(strings[0])))
            return Prayers.getMagePrayers();
        return Prayers.getMeleePrayer();
    }

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    private static String decrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
