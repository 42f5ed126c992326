package gauntlet.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Enabling Run", priority = 5)
public class EnableRunTask extends Task {
    private static String[] stringConstants;

    static {
        initStringConstants();
    }

    public boolean run() {
        if (Movement.isStaminaBoosted() == false && Movement.getRunEnergy() <= 10) {
            final Item tool = Inventory.getFirst(item -> NpcIdFilters.potionIds.contains(item.getId()));
            if (tool != null) {
                tool.interact(stringConstants[0]);
                return true;
            }
        }

        if (Movement.getRunEnergy() <= 15)
            return false;

        if (Movement.isRunEnabled() == false) {
            if (Widgets.get(WidgetInfo.MINIMAP_TOGGLE_RUN_ORB) == null)
                return false;

            Movement.toggleRun();
            return true;
        }

        return false;
    }

    private static void initStringConstants() {
        stringConstants = new String[1];
        stringConstants[0] = decryptBlowfish("", "");
    }

    private static String decryptBlowfish(final String source, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(source.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
