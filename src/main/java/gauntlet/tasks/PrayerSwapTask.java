package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Skill;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Swapping prayers", priority = 250, register = true)
public class PrayerSwapTask extends PrayerTask {

    private static final String ITEM_ACTION = decrypt("D0K73TH1fOI=", "TOrmv");

    private int ticks = 0;
    private Projectile projectile;

    @Inject
    public PrayerSwapTask(TaskContext context) {
        super(context, TaskType.BOSS_FIGHT);
    }

    @Override
    public boolean execute() {

        if (Prayers.getPoints() == 0) {
            Item potion = Inventory.getFirst(item -> NpcIdFilters.potionIds.contains(item.getId()));
            if (potion == null) {
                return false;
            }

            potion.interact(ITEM_ACTION);
        }

        NpcPrayerState state = context.getPrayerState();
        Player p = Players.getLocal();
        if (state == null || state.getNpc() == null || state.getNpc().isDead() ||
                p == null || p.isDead() || state.getNpc().getAnimation() == 8422) {
            // boss or player missing or dead, or boss in animation 8422: turn all prayers off
            Prayers.disableAll();
            return true;
        }

        if (projectile != null && (ticks + 2) <= getPrayerThreshold() && shouldUseRedemption()) {
            return true;
        }

        List<Prayer> prayers = new ArrayList<>();

        Prayer prayer = state.getPrayer();
        prayers.add(prayer);

        List<Prayer> weaponPrayers = getWeaponPrayers();
        if (weaponPrayers != null && !weaponPrayers.isEmpty()) {
            prayers.addAll(weaponPrayers);
        }

        if (context.getConfig().flickBossFight()) {
            Prayers.flick(prayers);
            return true;
        } else {
            for (Prayer toggler : prayers) {
                if (!Prayers.isEnabled(toggler)) {
                    Prayers.toggle(toggler);
                }
            }
        }

        return false;
    }

    private boolean shouldUseRedemption() {
        if (context.getConfig().flickRedemption()) {

            if (Prayers.getPoints() > 30 && Inventory.contains(c -> NpcIdFilters.cookedFishIds.contains(c.getId()))) {
                return false;
            }

            int threshold = Skills.getLevel(Skill.HITPOINTS) / 10;

            if (Skills.getBoostedLevel(Skill.HITPOINTS) > threshold +
                    (context.getConfig().makeArmour() ? 13 : 16)) {
                return false;
            }

            if (countPrayerItems() > 0 && !Prayers.isEnabled(Prayer.REDEMPTION)) {
                Prayers.toggle(Prayer.REDEMPTION);
            }

            return true;
        }

        return false;
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event) {

        Actor actor = event.getActor();
        NpcPrayerState state = context.getPrayerState();

        if (actor != null && state != null) {
            if (actor.getAnimation() == 8418) {
                projectile = null;
                state.update(this.ticks);
            }

            if (actor.getAnimation() == 8754) {
                state.setPrayer(Prayer.PROTECT_FROM_MAGIC);
            } else if (actor.getAnimation() == 8755) {
                state.setPrayer(Prayer.PROTECT_FROM_MISSILES);
            }
        }
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned event) {
        NpcPrayerState state = context.getPrayerState();
        if (state != null && NpcIdFilters.projectileIds.contains(event.getProjectile().getId())) {
            state.update(this.ticks);
            projectile = event.getProjectile();
        }
    }

    @Subscribe
    public void onGameTick(GameTick event) {
        ticks++;
    }

    @Override
    public boolean isSkipped() {
        return true;
    }

    private int getPrayerThreshold() {
        NpcPrayerState state = context.getPrayerState();

        return state.getLastValue() + 3;
    }

    private int countPrayerItems() {
        int count = 0;

        for (int id : NpcIdFilters.potionIds) {
            count += Inventory.getCount(id) * (1 + id - NpcIdFilters.potionIds.get(0));
        }

        return count;
    }

    // Decodes an encrypted string constant (DES, key derived from the MD5 of the given key).
    private static String decrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
