package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.NPC;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Enabling offensive prayers", priority = 100, register = true)
public class OffensivePrayerTask extends PrayerTask {
    private static final int TICKS_FOR_PREDICTION = 4;

    private int blockUntilTick = 0;
    private int tickCounter = 0;
    
    @Inject
    public OffensivePrayerTask(TaskContext context) {
        super(context, 
                TaskType.FIRST_ROTATION_EXPLORE, 
                TaskType.DEMI_BOSS_EXPLORE, 
                TaskType.EXTRA_FOOD_EXPLORE);
    }
    
    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned e) {
        if (Equipment.contains(NpcIdFilters.hitsplatWeaponIds)) {
            return;
        }
        
        var interactingWith = e.getProjectile().getInteracting();
        if (interactingWith == null) {
            return;
        }
        
        var player = Players.getLocal();
        if (player != null && interactingWith == player.getInteracting()) {
            blockUntilTick = tickCounter + TICKS_FOR_PREDICTION;
        }
    }
    
    @Subscribe
    public void onHitsplatApplied(HitsplatApplied e) {
        if (!Equipment.contains(NpcIdFilters.hitsplatWeaponIds)) {
            return;
        }
        
        var player = Players.getLocal();
        if (player == null) {
            return;
        }
        
        var interactingWith = (NPC) player.getInteracting();
        if (e.getActor() == interactingWith && !interactingWith.isDead()) {
            blockUntilTick = tickCounter + TICKS_FOR_PREDICTION;
        }
    }
    
    @Override
    public boolean execute() {
        tickCounter++;
        return enableNextPrayer();
    }
    
    private boolean enableNextPrayer() {
        var prayers = getWeaponPrayers();
        if (prayers == null || prayers.isEmpty()) {
            return disablePrayers();
        }
        
        var interactingWith = false; // true when the local player is interacting with something.
        if (Players.getLocal().getInteracting() != null) {
            interactingWith = true;
        }
        
        if (!interactingWith && Prayers.anyActive()) {
            return disablePrayers();
        } 
        
        if (interactingWith && (tickCounter == blockUntilTick || tickCounter > blockUntilTick)) {
            for (var prayer : prayers) {
                if (!Prayers.isEnabled(prayer)) {
                    Prayers.toggle(prayer);
                    return true;
                }
            }
        }
        
        return false;
    }
    
    private boolean disablePrayers() {
        if (!Prayers.anyActive()) {
            return false;
        }
        
        Prayers.disableAll();
        return true;
    }
}
