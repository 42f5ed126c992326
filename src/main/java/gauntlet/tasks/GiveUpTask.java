package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

/**
 * Abandons the current gauntlet run and counts each abandonment on the injected plugin. In the
 * start room it interacts with the nearest tile object whose id is in tagNpcIds, increments the
 * plugin's give-up count and logs it. Elsewhere it uses a teleport item from the inventory if one
 * is held, or else sets a walk destination at a fixed offset from the start room's base.
 * Interaction strings are decrypted once in the static initializer, which fills the int table
 * first because the key length, cipher mode and array size come from it.
 */
@TaskDesc(name = "Giving up", blocking = true, priority = 100)
public class GiveUpTask extends PrayerTask {
    private final SquireGauntlet plugin;

    @Inject
    public GiveUpTask(SquireGauntlet plugin, TaskContext ctx) {
        super(ctx, TaskType.GIVE_UP);
        this.plugin = plugin;
    }

    @Override
    public boolean execute() {
        var grid = context.getPathGrid();
        var me = Players.getLocal();

        // Nothing happens while the player is moving, so a walk or teleport started on an earlier
        // call is left to finish.
        if (isNull(grid) || isNull(me) || isNonZero(me.isMoving() ? 1 : 0))
            return false;

        if (isNonZero(grid.getStartRoom().isInRoom(me.getWorldLocation()) ? 1 : 0)) {
            var tag = TileObjects.getNearest(t -> NpcIdFilters.tagNpcIds.contains(t.getId()));

            if (isNull(tag))
                return false;
            else if (isNonZero(Players.getLocal().isMoving() ? 1 : 0))
                return true;

            tag.interact(stringConstants[intConstants[1]]);
            // The count rises once per interaction sent, not once per confirmed exit.
            plugin.setGiveUpCount(plugin.getGiveUpCount() + 1);
            Log.info("Unlucky spawns or no T3 Magic weapon. Giving up, count: " + plugin.getGiveUpCount());
            return true;
        }


        var tool = Inventory.getFirst(i -> NpcIdFilters.teleportItemIds.contains(i.getId()));

        if (isNonNull(tool))
            tool.interact(stringConstants[intConstants[0]]);
        else {
            // intConstants[2] is 6, so the destination is the start room base shifted by 6 in both
            // x and y, converted to scene coordinates for Movement.setDestination.
            var c = ScenePoint.fromWorld(grid.getStartRoom().getBase().dx(intConstants[2]).dy(intConstants[2]));
            Movement.setDestination(c.getX(), c.getY());
        }

        return true;
    }

    private static boolean isNonNull(final Object o) {
        return o != null;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static String decryptDes(final String text, final String secret) {
        try {
            // The digest of the secret is cut or zero-padded to intConstants[4] = 8 bytes, the key
            // length DES takes; mode intConstants[3] = 2 is Cipher.DECRYPT_MODE.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), intConstants[4]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[3]];
        stringConstants[intConstants[1]] = decryptBlowfish("", "");
        stringConstants[intConstants[0]] = decryptDes("", "");
    }

    private static String decryptBlowfish(final String text, final String secret) {
        try {
            // Unlike the DES path, the full digest is passed as the Blowfish key without trimming.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initIntConstants() {
        intConstants = new int[5];
        intConstants[0] = "".length() ^ " ".length();
        // 0x1b ^ 0x3b and 0x6b ^ 0x4b are both 0x20, so the masked result is 0.
        intConstants[1] = (0x1b ^ 0x3b) & ~(0x6b ^ 0x4b);
        // + and - bind tighter than ^, so this is 140 ^ 138 = 6, and the line below is likewise
        // 205 ^ 197 = 8.
        intConstants[2] = 116 + 17 - 113 + 120 ^ 25 + 4 - 6 + 115;
        intConstants[3] = "  ".length();
        intConstants[4] = 63 + 120 - 61 + 83 ^ 140 + 151 - 209 + 115;
    }

    private static String[] stringConstants;
    private static int[] intConstants;
}
