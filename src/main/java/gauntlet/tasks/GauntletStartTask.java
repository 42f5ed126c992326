package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Dialog;

@TaskDesc(name = "Starting a gauntlet", priority = 3, blocking = true)
public class GauntletStartTask extends PrayerTask {
    static {
        initConstants();
        initStrings();
    }

    private int cooldownTicks = constants[1];
    private final GauntletConfig config;

    private static String digestDecrypt(String ciphertext, String key) {
        try {
            String digestAlgorithm = "";
            String cipherAlgorithm = "";
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            SecretKeySpec keySpec =
                    new SecretKeySpec(digest.digest(key.getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] encrypted = Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initStrings() {
        strings = new String[constants[7]];
        strings[constants[1]] = digestDecrypt("", "");
        strings[constants[0]] = xorDecrypt("", "");
        strings[constants[6]] = desDecrypt("", "");
    }

    @Override
    public boolean execute() {
        // leave this task alone while there is still something to alch
        if (isNotNull(Inventory.getFirst(i -> Arrays.stream(context.getConfig().alching().split(strings[constants[6]]))
                .anyMatch(s -> s.trim().equals(String.valueOf(i.getId())))))
                && isTrue(Magic.canCast(SpellBook.Standard.HIGH_LEVEL_ALCHEMY))) {
            return false;
        }

        if (isTrue(config.waitAfterAttempt()) && isGreater(cooldownTicks, 0)) {
            cooldownTicks -= constants[0];
            return true;
        }

        if (isTrue(Dialog.isViewingOptions()) && isTrue(Dialog.hasOption(strings[constants[1]]))) {
            Dialog.chooseOption(strings[constants[0]]);
            return true;
        }
        if (isTrue(Dialog.canContinue())) {
            Dialog.continueSpace();
            return true;
        }

        final TileObject entrance = TileObjects.getNearest(constants[2]);
        if (isPresent(entrance)) {
            entrance.interact(isTrue(context.getConfig().corruptedMode()) ? constants[0] : constants[1]);
            sleep(constants[3]);
            cooldownTicks = Rand.nextInt(constants[4], constants[5]);
            return true;
        }
        return false;
    }

    // Base64-decodes the input, then XORs it with the repeating key
    private static String xorDecrypt(String ciphertext, String key) {
        ciphertext = new String(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (int index = 0; index < ciphertext.toCharArray().length; index++) {
            char c = ciphertext.toCharArray()[index];
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static void initConstants() {
        constants = new int[9];
        constants[0] = 1;
        constants[2] = 37340;
        constants[7] = 3;
        constants[3] = 10;
        constants[1] = 0;
        constants[4] = 20;
        constants[5] = 100;
        constants[8] = 8;
        constants[6] = 2;
    }

    private static String desDecrypt(String ciphertext, String key) {
        try {
            String digestAlgorithm = "";
            String cipherAlgorithm = "DES";
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] keyHash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyHash, constants[8]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] encrypted = Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isTrue(final boolean r) {
        return r;
    }

    private static boolean isNotNull(final Object o) {
        return !isNull(o);
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isGreater(final int i, final int compare) {
        return i > compare;
    }

    private static boolean isPresent(final TileObject o) {
        return isNotNull(o);
    }

    @Inject
    public GauntletStartTask(final TaskContext ctx, final GauntletConfig config)
    {
        super(ctx, new TaskType[]{TaskType.OUTSIDE});
        this.config = config;
    }

    private static int[] constants;
    private static String[] strings;
}
