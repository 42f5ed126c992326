package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(name = "Tick-eating boss trample", priority = 10)
public class TrampleTask extends PrayerTask {

    private static final String ITEM_ACTION = decrypt("qMhRNysLPOY=", "neTSA");

    private int lastTrampleTick;

    private final NpcCooldownTracker tracker;

    @Inject
    public TrampleTask(TaskContext context,
                       NpcCooldownTracker tracker) {
        super(context, TaskType.BOSS_FIGHT);

        this.tracker = tracker;
    }

    @Override
    public boolean execute() {

        Player p = Players.getLocal();
        if (p == null) {
            return false;
        }

        Item food = Inventory.getFirst(item -> NpcIdFilters.cookedFishIds.contains(item.getId()));
        if (food == null) {
            return false;
        }

        NPC npc = context.getPrayerState() == null ? null : context.getPrayerState().getNpc();

        if (npc == null) {
            return false;
        }

        if (npc.getWorldArea().contains(p.getWorldLocation())) {
            lastTrampleTick = Static.getClient().getTickCount();
            return false;
        }

        if (npc.getAnimation() != 8418) {
            return false;
        }

        if (Static.getClient().getTickCount() - lastTrampleTick <= 10) {
            food.interact(ITEM_ACTION);
            tracker.resetShortTimers();
            return true;
        }

        return false;
    }

    // Decodes an encrypted string constant (Blowfish, key is the MD5 of the given key).
    private static String decrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
