package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Walking home", priority = 1)
public class WalkHomeTask extends PrayerTask {
    private static int[] constants;
    private static String[] encryptedStrings;

    static {
        initIntConstants();
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        encryptedStrings = new String[constants[0]];
        encryptedStrings[constants[1]] = decryptBlowfish("", "");
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    @Override
    public boolean execute() {
        Player local = Players.getLocal();
        if (isNull(local)) {
            return constants[1] != 0;
        }

        if (isZero(context.isBusy() ? 1 : 0)) {
            if (isZero(context.hasResource(r -> isNotSame(r, ResourceType.CRYSTAL_SHARD) && !isSame(r, ResourceType.FISH) ? constants[1] != 0 : constants[0] != 0) ? 1 : 0)) {
                return constants[1] != 0;
            }

            if (isZero(context.isHealthLow() ? 1 : 0)) {
                return constants[1] != 0;
            }
        }

        Item tool = Inventory.getFirst(baseItem -> NpcIdFilters.teleportItemIds.contains(baseItem.getId()));
        if (isNotNull(tool)) {
            tool.interact(encryptedStrings[constants[1]]);
            return constants[0] != 0;
        }

        return context.walkTo(context.getPathGrid().getStartRoom(), local.getWorldLocation());
    }

    private static boolean isNotSame(Object left, Object right) {
        return left != right;
    }

    @Inject
    public WalkHomeTask(TaskContext ctx) {
        super(ctx, TaskType.EXTRA_FOOD_EXPLORE);
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static void initIntConstants() {
        constants = new int[3];
        constants[0] = " ".length();
        constants[1] = "   ".length() & ~"   ".length();
        constants[2] = "  ".length();
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static String decryptBlowfish(String data, String pass) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(pass.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static boolean isSame(Object left, Object right) {
        return left == right;
    }
}
