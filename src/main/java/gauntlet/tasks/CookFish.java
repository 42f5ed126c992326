package gauntlet.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.unethicalite.api.commons.Time;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;

@Singleton
@TaskDesc(name = "Cooking food", priority = 4, blocking = true)
public class CookFish extends PrayerTask {
    private static String[] actions;

    static {
        initActions();
    }

    @Inject
    public CookFish(TaskContext context) {
        super(context, TaskType.PREPARE_BOSS_FIGHT);
    }

    private int lastFishAmount = Integer.MAX_VALUE;

    private static void initActions() {
        actions = new String[3];
        actions[0] = decryptBlowfish("c/YTRf2cFTM=", "AGbYZ");
        actions[1] = decryptDes("X9ZiUfizExY=", "quHnM");
        actions[2] = decryptBlowfish("t8TscF5YHlU=", "dmsdo");
    }

    // Decodes an encrypted string literal (Blowfish, MD5 of the key)
    private static String decryptBlowfish(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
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
        // Cook foods
        var area = context.getPathGrid().getStartRoom();

        var food = TileItems.getAll(i -> isNonZero(area.isInRoom(i.getWorldLocation()) ? 1 : 0) && ResourceType.FISH.getItemIds().contains(i.getId()));

        // If there is any food, grab it.
        if (isPositive(food.size()) && isPositive(Inventory.getFreeSlots())) {
            TileItem i = food.get(0);
            i.interact(actions[0]);

            // Food count == display count
            area.setCounter(TileItems.getAll(fi -> isNonZero(area.isInRoom(fi.getWorldLocation()) ? 1 : 0) && ResourceType.FISH.getItemIds().contains(fi.getId())).size());
            return true;
        }

        // Set display counter
        area.setCounter(food.size());

        var amt = ResourceType.FISH.getCount();
        if (isZero(amt)) {
            lastFishAmount = Integer.MAX_VALUE;
            return false;
        }

        if (isLess(amt, lastFishAmount)) {
            lastFishAmount = amt;
            Time.sleepTick();
            return true;
        }
        
        // Otherwise, cooking this frame
        var range = TileObjects.getNearest(e -> NpcIdFilters.rangeObjectIds.contains(e.getId()));
        if (isNull(range)) {
            return false;
        }

        var local = Players.getLocal();
        if (isNull(local)) {
            return false;
        }
        
        if (isLess(Skills.getBoostedLevel(Skill.HITPOINTS), Skills.getLevel(Skill.HITPOINTS) - 20)) {
            var item = Inventory.getFirst(e -> NpcIdFilters.cookedFishIds.contains(e.getId()));
            if (isNotNull(item)) {
                item.interact(actions[1]);
            }
        }

        range.interact(actions[2]);
        return true;
    }

    private static boolean isZero(int v) {
        return v == 0x0;
    }

    private static boolean isLess(int x, int y) {
        return x < y;
    }

    private static boolean isPositive(int x) {
        return x > 0x0;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isNonZero(int v) {
        return v != 0x0;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }
}
