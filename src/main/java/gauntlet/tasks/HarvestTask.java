/*
 * Handles resource gathering in four listed stages. Each call to execute first acts on one
 * inventory item whose resource type is no longer required. Otherwise it checks the remaining
 * time, the gathering flag, inventory space and a cooldown, then walks into the resource object's
 * room or interacts with that object. The tracker's cooldown is shared across calls and paces
 * those interactions. Action strings come from a static array filled when the class loads.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        name = "Harvesting resources",
        priority = 2,
        blocking = true
)
public class HarvestTask extends PrayerTask {

    /**
     * Cooldown shared across execute calls: it is set to Rand.nextInt(2, 4) after an interaction
     * or while the player is busy, and execute returns true without acting until it expires.
     */
    private final NpcCooldownTracker tracker;
    /**
     * Built from entries 1 to 4 when an instance is created; the static initializer has already
     * run at class load, so those entries are filled by then.
     */
    private final String[] harvestActions = new String[]{stringConstants[1], stringConstants[2], stringConstants[3], stringConstants[4]};

    // Finds an inventory item whose resource type is no longer required
    private Item findUnneededItem() {
        // Fish items count as unneeded only in DEMI_BOSS_EXPLORE with no free slots and a fish
        // requirement of 0 or less. Every other item is matched to a ResourceType; an item with no
        // matching type is kept. Example: required {ORE: 2} keeps ore, while a type missing from
        // the map defaults to 0 and is returned.
        return Inventory.getFirst(i -> {
            if (ResourceType.FISH.getItemIds().contains(i.getId())) {
                if (context.getStage() != TaskType.DEMI_BOSS_EXPLORE || Inventory.getFreeSlots() > 0) {
                    return false;
                }
                int fish = context.getRequiredResources().getOrDefault(ResourceType.FISH, 0);
                if (context.getStage() == TaskType.DEMI_BOSS_EXPLORE && fish > 0) {
                    return false;
                }
            }
            // Uses the first type, in enum order, whose item ids contain this id.
            var resourceTypeOpt = Arrays.stream(ResourceType.values()).filter(rt -> rt.getItemIds().contains(i.getId())).findFirst();
            if (resourceTypeOpt.isEmpty()) {
                return false;
            }
            int amountNeeded = context.getRequiredResources().getOrDefault(resourceTypeOpt.get(), 0);
            return amountNeeded <= 0;
        });
    }

    @Override
    public boolean execute() {
        Player player = Players.getLocal();
        if (player == null) {
            return false;
        }
        // At 20 or less remaining, nothing is done and false is returned.
        if (context.getTimeRemaining() <= 20) {
            return false;
        }
        // Checked before the gathering flag and the full-inventory check, so unneeded items are
        // still handled when gathering is skipped or the inventory is full.
        Item unneededItem = findUnneededItem();
        if (unneededItem != null) {
            unneededItem.interact(stringConstants[0]);
            return true;
        }
        if (context.shouldSkipGathering()) {
            return false;
        }
        if (Inventory.isFull()) {
            return false;
        }
        if (tracker.isOnCooldown()) {
            return true;
        }
        GameObject go = context.getResourceObject();
        if (go != null) {
            // A player already interacting is treated as busy, and the cooldown is refreshed
            // instead of sending a new interaction.
            if (player.getInteracting() != null) {
                tracker.setCooldown(Rand.nextInt(2, 4));
                return true;
            }
            PathGrid grid = context.getPathGrid();
            if (grid == null) {
                return false;
            }
            Room r = grid.getRoomAt(go.getWorldLocation());
            if (r == null) {
                return false;
            }
            // Outside the object's room, the result of walkTo is returned and no interaction
            // happens on this call.
            if (!r.isInRoom(player.getWorldLocation())) {
                return context.walkTo(r, player.getWorldLocation());
            }
            // The object is interacted with only if it offers one of the harvest actions;
            // otherwise its name and actions are logged and false is returned.
            if (go.hasAction(harvestActions)) {
                go.interact(harvestActions);
                tracker.setCooldown(Rand.nextInt(2, 4));
                return true;
            }
            Log.info(stringConstants[5], go.getName(), go.getActions());
            return false;
        }
        return false;
    }

    @Inject
    public HarvestTask(TaskContext context, NpcCooldownTracker tracker) {
        // Passes the stages in which this task applies to PrayerTask.
        super(context, TaskType.FIRST_ROTATION_EXPLORE, TaskType.DEMI_BOSS_EXPLORE, TaskType.EXTRA_FOOD_EXPLORE,
                TaskType.PREPARE_BOSS_FIGHT);
        this.tracker = tracker;
    }

    static {
        // Runs once at class load, before any constructor, so field initializers can read the
        // array.
        initStringConstants();
    }
    private static void initStringConstants(){
        stringConstants = new String[6];
        stringConstants[1] = decryptCipherString("", "");
        stringConstants[2] = decryptCipherString("", "");
        stringConstants[3] = decryptCipherString("", "");
        stringConstants[4] = decryptCipherString("", "");
        stringConstants[0] = decodeXor("", "");
        stringConstants[5] = decryptDesString("", "");
    }

    private static String[] stringConstants;

    /**
     * Base64-decodes the input, then XORs each char with the password char at index % password
     * length, cycling the password; for example, with a 3-char password, char 5 uses pass[2].
     */
    private static String decodeXor(String encoded, String password) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder str = new StringBuilder();
        char[] pass = password.toCharArray();
        int index = 0;
        for (char xChar : encoded.toCharArray()) {
            str.append((char) (xChar ^ pass[index % pass.length]));
            index++;
        }
        return String.valueOf(str);
    }

    /**
     * Hashes the key, keeps the first 8 bytes of the digest as the DES key, then decrypts the
     * Base64 input as UTF-8; any exception prints a stack trace and yields null.
     */
    private static String decryptDesString(String toDecrypt, String stringKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(stringKey.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(toDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as decryptDesString, but the whole digest is the key; returns null on any
     * exception.
     */
    private static String decryptCipherString(String message, String password) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
