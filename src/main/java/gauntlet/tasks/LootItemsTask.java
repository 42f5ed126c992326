package gauntlet.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileItem;
import net.runelite.api.events.ItemDespawned;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.events.VarbitChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@Singleton
@TaskDesc(name = "Looting items", priority = 6, blocking = true, register = true)
public class LootItemsTask extends PrayerTask {
    private static int[] constants;
    private static String[] encryptedStrings;

    static {
        initIntConstants();
        initEncryptedStrings();
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isGreater(int left, int right) {
        return left > right;
    }

    private static boolean isSame(Object left, Object right) {
        return left == right;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static void initEncryptedStrings() {
        encryptedStrings = new String[constants[3]];
        encryptedStrings[constants[1]] = xorDecode("", "");
        encryptedStrings[constants[2]] = decryptCipher("", "");
    }

    private static boolean isNotSame(Object left, Object right) {
        return left != right;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static void initIntConstants() {
        constants = new int[7];
        constants[0] = "   ".length();
        constants[1] = "   ".length() & ~"   ".length();
        constants[2] = " ".length();
        constants[3] = "  ".length();
        constants[4] = 189 ^ 181;
        constants[5] = 191 ^ 184;
        constants[6] = 56 ^ 40;
    }

    private final NpcCooldownTracker tracker;
    private final Set<TileItem> lootItems = new HashSet<>();

    @Inject
    public LootItemsTask(TaskContext ctx, NpcCooldownTracker tracker) {
        super(ctx,
                TaskType.FIRST_ROTATION_EXPLORE, TaskType.DEMI_BOSS_EXPLORE, TaskType.EXTRA_FOOD_EXPLORE);
        this.tracker = tracker;
    }

    @Subscribe
    public void onVarbitChanged(VarbitChanged e) {
        if (isZero(context.isActive() ? 1 : 0))
            lootItems.clear();
    }

    @Subscribe
    public void onItemSpawned(ItemSpawned e) {
        if (isZero(context.isActive() ? 1 : 0))
            return;

        final TileItem item = e.getItem();

        if (isNonZero(context.isLootable(item.getId()) ? 1 : 0)) {
            lootItems.add(item);
        }
    }

    @Subscribe
    public void onItemDespawned(ItemDespawned e) {
        lootItems.remove(e.getItem());
    }

    public Set<TileItem> getLootItems() {
        return lootItems;
    }

    private static String decryptCipher(String data, String pass) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(pass.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isLess(int left, int right) {
        return left < right;
    }

    private static String xorDecode(String data, String pass) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] passChars = pass.toCharArray();
        int passIndex = constants[1];
        for (char c : data.toCharArray()) {
            out.append((char) (c ^ passChars[passIndex % passChars.length]));
            passIndex++;
        }
        return String.valueOf(out);
    }

    @Override
    public boolean execute() {
        Player local = Players.getLocal();
        if (isNonZero(context.getPathGrid().getStartRoom().isInRoom(local.getWorldLocation()) ? 1 : 0) && isNotSame(TaskType.EXTRA_FOOD_EXPLORE, context.getStage())) {
            return constants[1] != 0;
        }

        // Drop items that are no longer lootable, gone from their tile or too far away
        lootItems.removeIf(i -> isZero(isNonZero(context.isLootable(i.getId()) ? 1 : 0) && isNotNull(i.getTile()) && !isGreater(i.getWorldLocation().distanceTo(local.getWorldLocation()), constants[6]) ? 1 : 0));
        if (isNonZero(lootItems.isEmpty() ? 1 : 0)) {
            return constants[1] != 0;
        }

        List<TileItem> validLoot = lootItems.stream()
                .filter(item -> isZero(context.getPathGrid().getStartRoom().isInRoom(item.getWorldLocation()) ? 1 : 0))
                .collect(Collectors.toList());

        if (isNonZero(validLoot.isEmpty() ? 1 : 0)) {
            return constants[1] != 0;
        }

        if (isNonZero(tracker.isOnCooldown() ? 1 : 0)) {
            return constants[1] != 0;
        }

        final NpcType monsterType = context.getMonsterType();
        boolean noTargetDemiBossAlive = isNotNull(monsterType) && isZero(monsterType.getStatus());

        TileItem lootItem = null;

        if (isSame(context.getStage(), TaskType.DEMI_BOSS_EXPLORE) && isNonZero(noTargetDemiBossAlive ? 1 : 0)) {
            for (TileItem item : validLoot) {
                if (isNonZero(context.isKeyItem(item.getId()) ? 1 : 0)) {
                    lootItem = item;
                    break;
                }

                if (isNonZero(ResourceType.CRYSTAL_SHARD.getItemIds().contains(item.getId()) ? 1 : 0)
                        && isLess(item.distanceTo(local), constants[4])) {
                    lootItem = item;
                    break;
                }
            }
        } else {
            lootItem = validLoot.stream()
                    .filter(i -> isSame(context.getStage(), TaskType.DEMI_BOSS_EXPLORE) && !isLess(i.distanceTo(local.getWorldLocation()), constants[5]) ? constants[1] != 0 : constants[2] != 0)
                    .min(Comparator.comparingInt(i -> i.distanceTo(local.getWorldLocation())))
                    .orElse(null);
        }

        if (isNull(lootItem)) {
            return constants[1] != 0;
        }

        if (isZero(ResourceType.FISH.getItemIds().contains(lootItem.getId()) ? 1 : 0) && isZero(ResourceType.CRYSTAL_SHARD.getItemIds().contains(lootItem.getId()) ? 1 : 0)) {
            if (isNonZero(Inventory.isFull() ? 1 : 0)) {
                Item fish = Inventory.getFirst(ResourceType.FISH.getItemIds());
                if (isNull(fish)) {
                    return constants[1] != 0;
                }
                fish.interact(encryptedStrings[constants[1]]);
                return constants[2] != 0;
            }
        } else {
            if (isNonZero(Inventory.isFull() ? 1 : 0) && isZero(ResourceType.CRYSTAL_SHARD.getItemIds().contains(lootItem.getId()) ? 1 : 0)) {
                return constants[1] != 0;
            }
        }

        Room currRoom = context.getPathGrid().getRoomAt(lootItem.getWorldLocation());
        if (isZero(currRoom.isInRoom(local.getWorldLocation()) ? 1 : 0)) {
            return context.walkTo(currRoom, local.getWorldLocation());
        }

        lootItem.interact(encryptedStrings[constants[2]]);
        return constants[2] != 0;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }
}
