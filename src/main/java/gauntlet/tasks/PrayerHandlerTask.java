package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Prayer;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

/**
 * Handles protection prayers and drinks a potion when prayer points run out.
 */
@TaskDesc(name = "Handling prayers", priority = 100)
public class PrayerHandlerTask extends Task {
    private static final int BOSS_FIGHT_VARBIT = 9177;

    private static final String ITEM_ACTION = decrypt("0mOlC6s7L8I=", "mxpzI");

    private final GauntletConfig config;

    private final TaskContext context;

    @Inject
    public PrayerHandlerTask(GauntletConfig config, TaskContext context) {
        this.config = config;
        this.context = context;
    }
    
    @Override
    public boolean run() {
        var player = Players.getLocal();
        if (player == null 
                || Vars.getBit(BOSS_FIGHT_VARBIT) == 1) {
            return false;
        }
        
        // drink a potion when prayer points run out
        if (Prayers.getPoints() == 0) {
            var potion = Inventory.getFirst(i -> NpcIdFilters.potionIds.contains(i.getId()));
            if (potion == null) {
                return false;
            }
            
            potion.interact(ITEM_ACTION);
            return false;
        }
        
        var inMaze = context.isActive() && context.getPathGrid() != null 
                && !context.getPathGrid().getStartRoom().isInRoom(player.getWorldLocation());
        
        if (!inMaze) {
            if (Prayers.anyActive()) {
                Prayers.disableAll();
                return true;
            }
            
            return false;
        }
        
        var hasPrayedFor = findPrayerForNearestMonster();
        
        if (hasPrayedFor != null) {
            if (config.flickMonsters()) {
                Prayers.flick(List.of(hasPrayedFor));
                return true;
            }
            
            if (!Prayers.isEnabled(hasPrayedFor)) {
                Prayers.toggle(hasPrayedFor);
                return true;
            }
            
            return false;
        }
        
        var anyAttackerNearby = !NPCs.getAll(i -> 
                !i.isDead() 
                 && i.getWorldLocation().distanceTo(player.getWorldLocation()) <= 3 
                 && i.getInteracting() == player
                 && i.getWorldLocation()
                     .toWorldArea()
                     .hasLineOfSightTo(Static.getClient().getTopLevelWorldView(), 
                         player.getWorldLocation())
        ).isEmpty();
        
        if (anyAttackerNearby) {
            var prayer = Prayer.PROTECT_FROM_MELEE;
            if (config.flickMonsters()) {
                Prayers.flick(List.of(prayer));
                return true;
            }
            
            if (!Prayers.isEnabled(prayer)) {
                Prayers.toggle(prayer);
                return true;
            }
            
            return false;
        }
        
        Prayers.disableAll();
        return true;
    }
    
    /**
     * Finds the prayer that matches the closest monster.
     * 
     * @return - The prayer to use, null if no monster in range
     */
    private Prayer findPrayerForNearestMonster() {
        var player = Players.getLocal();
        if (player == null) {
            return null;
        }
        
        var playerRoom = context.getPathGrid().getRoomAt(player.getWorldLocation());
        if (playerRoom == null) {
            return null;
        }
        
        var adjacentRooms = context.getPathGrid().getAdjacentRooms(playerRoom);
        
        var target = NPCs.getNearest(i -> {
            var c = NpcType.forNpcId(i.getId());
            if (c == null) {
                return false;
            }

            if (player.getInteracting() == i) {
                return true;
            }
            
            var monsterRoom = context.getPathGrid().getRoomAt(i.getWorldLocation());
            if ((monsterRoom != playerRoom) && !adjacentRooms.contains(monsterRoom)) {
                return false;
            }
            
            if (!player.getWorldLocation().toWorldArea()
                    .hasLineOfSightTo(Static.getClient().getTopLevelWorldView(), i.getWorldArea())) {
                return false;
            }
            
            return c.getAttackRange() >= i.getWorldLocation().distanceTo(player.getWorldLocation());
        });
        
        if (target == null) {
            return null;
        }
        
        var c = NpcType.forNpcId(target.getId());
        if (c == null) {
            return null;
        }
        
        return c.getProtectionPrayer();
    }

    // Decodes a Base64 Blowfish-encrypted string, keyed by the MD5 digest of the key.
    private static String decrypt(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
