package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Filling Vials", priority = 0x03, blocking = true)
public class FillVials extends PrayerTask {
    private static String[] objectNames;
    private final NpcCooldownTracker tracker;

    static {
        initObjectNames();
    }

    @Inject
    public FillVials(TaskContext context, NpcCooldownTracker tracker) {
        super(context, TaskType.FIRST_ROTATION_CREATE, TaskType.PREPARE_BOSS_FIGHT, TaskType.CREATING_T3_STAFF);
        this.tracker = tracker;
    }

    private static void initObjectNames() {
        objectNames = new String[1];
        objectNames[0] = decryptDes("0D2KibhdEiBoasUljC58tg==", "uSdqa");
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
        // Stop if cooldown not expired
        if (isNonZero(tracker.isOnCooldown() ? 1 : 0)) {
            return false;
        }

        // Only fill while nothing is pending
        if (isZero(context.getPendingItems().isEmpty() ? 1 : 0)) {
            return false;
        }

        var vial = Inventory.getFirst(StaffType.VIAL.getItemIds());
        var tile = TileObjects.getNearest(t -> isNonZero(NpcIdFilters.fillObjectIds.contains(t.getId()) ? 1 : 0) && isNonZero(t.getName().equals(objectNames[0]) ? 1 : 0));

        // Nothing to do
        if (isNull(tile) || isNull(vial)) {
            return false;
        }

        vial.useOn(tile);
        tracker.setCooldown(3);

        return true;
    }

    private static boolean isNonZero(int v) {
        return v != 0x0;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isZero(int v) {
        return v == 0x0;
    }
}
