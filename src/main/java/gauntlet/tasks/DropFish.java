package gauntlet.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Item;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Dropping some fish", priority = 0x0A, blocking = true)
public class DropFish extends PrayerTask {
    private static String[] actions;

    static {
        initActions();
    }

    @Inject
    public DropFish(TaskContext context) {
        super(context, TaskType.FIRST_ROTATION_CREATE, TaskType.CREATING_T3_STAFF);
    }

    private static void initActions() {
        actions = new String[1];
        actions[0] = decryptDes("0pL+KS2m9FQ=", "daxov");
    }

    // Decodes an encrypted string literal (DES, first 8 bytes of the key's MD5)
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean execute() {
        var local = Players.getLocal();
        if (isZero(context.isActive() ? 1 : 0) ||
            isNonZero(local.isMoving() ? 1 : 0)) {
            return false;
        }

        if (isZero(context.getPathGrid().getStartRoom().isInRoom(local.getWorldLocation()) ? 1 : 0)) {
            // Set WP to here
            context.walkTo(context.getPathGrid().getStartRoom(), local.getWorldLocation());

            return true;
        }

        List<Item> fish = context.getItems(ResourceType.FISH);
        if (isNonZero(fish.isEmpty() ? 1 : 0)) {
            return false;
        }

        var grid = context.getPathGrid();

        int n = 0;
        for (var i : fish) {
            if (isGreater(++n, 6)) { // Drop at most six fish per call
                return true;
            }

            i.interact(actions[0]);

            grid.getStartRoom().addCounter(1);
        }

        return false;
    }

    private static boolean isZero(int v) {
        return v == 0x0;
    }

    private static boolean isNonZero(int v) {
        return v != 0x0;
    }

    private static boolean isGreater(int x, int y) {
        return x > y;
    }
}
