package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.MenuAction;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.api.widgets.Tab;
import net.unethicalite.api.widgets.Tabs;

@TaskDesc(name = "Looting", priority = 10, blocking = true)
public class LootingTask extends PrayerTask {
    private static String[] strings;
    private static int[] constants;

    static {
        initConstants();
        initStrings();
    }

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

    private static boolean isZero(int statement) {
        return statement == 0;
    }

    @Inject
    public LootingTask(final TaskContext ctx) {
        super(ctx, new TaskType[]{TaskType.OUTSIDE});
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    @Override
    public boolean execute() {
        final Player local = Players.getLocal();
        if (isNull(local)) {
            return false;
        }

        if (isTrue(Prayers.anyActive())) {
            Prayers.disableAll();
        }

        final Item dropItem = Inventory.getFirst(i -> Arrays.stream(context.getConfig().dropping().split(strings[constants[3]]))
                .anyMatch(s -> s.trim().equals(String.valueOf(i.getId()))));

        if (isNotNull(dropItem)) {
            dropItem.interact(strings[constants[1]]);
            return true;
        }

        if (SpellBook.STANDARD == SpellBook.getCurrent()
                && isTrue(SpellBook.Standard.HIGH_LEVEL_ALCHEMY.canCast())) {
            final Item alchItem = Inventory.getFirst(i -> Arrays.stream(context.getConfig().alching().split(strings[constants[10]]))
                    .anyMatch(s -> s.trim().equals(String.valueOf(i.getId()))));
            final TileObject anchor = TileObjects.getNearest(constants[2]);

            if (isNotNull(alchItem) && isNotNull(anchor)) {
                // walk back towards the object before alching when too far away
                if (isGreater(anchor.distanceTo(local), constants[3])) {
                    Movement.setDestination(anchor.menuPoint().getX(), anchor.menuPoint().getY());
                    if (isTrue(context.getConfig().waitAfterAttempt())) {
                        sleep(Rand.nextInt(constants[4], constants[5]));
                        return true;
                    }
                }

                if (isZero(Tabs.isOpen(Tab.MAGIC) ? 1 : 0)) {
                    Tabs.open(Tab.MAGIC);
                }

                Magic.cast(SpellBook.Standard.HIGH_LEVEL_ALCHEMY);
                alchItem.interact(constants[1], MenuAction.WIDGET_TARGET_ON_WIDGET.getId(),
                        alchItem.getSlot(), WidgetInfo.INVENTORY.getId());

                if (isTrue(context.getConfig().waitAfterAttempt())) {
                    sleep(Rand.nextInt(constants[6], constants[7]));
                }

                sleep(constants[0]);
                return true;
            }
        }

        if (isEqual(Vars.getBit(constants[8]), constants[0])) {
            if (isTrue(local.isMoving())) {
                return true;
            }

            if (isLess(Inventory.getFreeSlots(), constants[4])) {
                return true;
            }

            if (isTrue(context.getConfig().hopUntilEmpty()) && isGreater(Players.getAll().size(), constants[0])) {
                return false;
            }

            final TileObject target = TileObjects.getNearest(constants[9]);

            if (isNotNull(target)) {
                target.interact(strings[constants[0]]);
                return true;
            }
        }

        return false;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isTrue(boolean a) {
        return a;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static void initStrings() {
        strings = new String[constants[4]];
        strings[constants[1]] = xorDecrypt("", "");
        strings[constants[0]] = desDecrypt("", "");
        strings[constants[10]] = digestDecrypt("", "");
        strings[constants[3]] = digestDecrypt("", "");
    }

    private static void initConstants() {
        constants = new int[11];
        constants[0] = 1;
        constants[2] = 37340;
        constants[8] = 9179;
        constants[9] = 37341;
        constants[3] = 3;
        constants[1] = 0;
        constants[4] = 4;
        constants[5] = 8;
        constants[6] = 5;
        constants[7] = 10;
        constants[10] = 2;
    }

    private static String desDecrypt(String ciphertext, String key) {
        try {
            String digestAlgorithm = "";
            String cipherAlgorithm = "DES";
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] keyHash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyHash, constants[5]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] encrypted = Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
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
}
