package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(name = "Attacking for Crystals", priority = 2, blocking = true)
public class AttackForCrystalsTask extends PrayerTask {
    private static String[] stringConstants;

    static {
        initStringConstants();
    }

    private final NpcCooldownTracker tracker;
    private int lastInteractTick = 0;

    @Inject
    public AttackForCrystalsTask(TaskContext ctx, NpcCooldownTracker tracker) {
        super(ctx, new TaskType[] {
                TaskType.FIRST_ROTATION_EXPLORE,
                TaskType.DEMI_BOSS_EXPLORE,
                TaskType.EXTRA_FOOD_EXPLORE
        });
        this.tracker = tracker;
    }

    @Override
    public boolean execute() {
        final Player local = Players.getLocal();
        if (local == null)
            return false;

        final int currentTick = Static.getClient().getTickCount();

        if (context.isActive() == true && !context.isBusy() == true) {
            if (context.getMonsterType() != null && local.getInteracting() != null)
                return false;

            if (lastInteractTick > 0 && currentTick - lastInteractTick < 5)
                return false;

            if (local.getInteracting() != null && notSame(context.getStage(), TaskType.FIRST_ROTATION_EXPLORE)) {
                lastInteractTick = currentTick;
                return true;
            }

            final Map<ResourceType, Integer> resourceCounts = context.getRequiredResources();
            if (resourceCounts.containsKey(ResourceType.CRYSTAL_SHARD) == false)
                return false;

            final int crystalShardCount = resourceCounts.get(ResourceType.CRYSTAL_SHARD);
            if (crystalShardCount < 0)
                return false;

            final int crystalShardsHeld = ResourceType.CRYSTAL_SHARD.getCount();
            final Room currentRoom = context.getPathGrid().findCurrentRoom().orElse(null);
            boolean canBoostCrystalShard = refEquals(context.getStage(), TaskType.DEMI_BOSS_EXPLORE);
            boolean canEat = canBoostCrystalShard == true || refEquals(context.getStage(), TaskType.EXTRA_FOOD_EXPLORE);
            NPC finalTarget = null;
            if (canBoostCrystalShard == true) {
                if (context.getRequiredResources().entrySet().stream().anyMatch(entry -> entry.getValue() > 0 && notSame(entry.getKey(), ResourceType.CRYSTAL_SHARD))) {
                    if (crystalShardCount < 80)
                        return false;

                    final NPC crystal = NPCs.getNearest(Predicates.ids(NpcIdFilters.npcTableRows[1]));
                    if (crystal == null)
                        return false;

                    final int crystalDist = crystal.distanceTo(local);
                    if (crystalDist > 18)
                        return false;

                    if (Players.getLocal().isMoving() == false)
                        return false;

                    finalTarget = crystal;
                }
            } else {
                if (context.isCombatReady() == false && greaterThan(crystalShardsHeld, 40))
                    return false;
            }

            if (finalTarget == null && refEquals(context.getStage(), TaskType.FIRST_ROTATION_EXPLORE)) {
                finalTarget = NPCs.getNearest(npc ->
                        npc.isDead() == false
                                && Predicates.ids(NpcIdFilters.npcTableRows[0]).test(npc) == true
                                && (currentRoom == null || currentRoom.isInRoom(npc.getWorldLocation()) == true)
                );
            }

            if (finalTarget == null && canEat == true) {
                finalTarget = NPCs.getNearest(npc -> npc.isDead() == false && (Predicates.ids(NpcIdFilters.npcTableRows[1]).test(npc) == true || Predicates.ids(NpcIdFilters.npcTableRows[0]).test(npc) == true));
                if (finalTarget == null && Equipment.contains(StaffType.TIER_3_STAFF.getItemId()) == true) {
                    finalTarget = NPCs.getNearest(npc -> npc.isDead() == false && Arrays.stream(NpcType.values()).anyMatch(npcType -> npcType.matches(npc)));
                }
            }

            if (finalTarget != null) {
                final WorldPoint localLoc = local.getWorldLocation();
                int finalTargetToPlayerDist = finalTarget.distanceTo(localLoc);
                if (greaterThan(finalTargetToPlayerDist, 10)) {
                    // Target is out of reach, move towards it first
                    PathGrid grid = context.getPathGrid();
                    // Prefer an undiscovered room at the player's position if it is closer than the target
                    final Room undiscoveredRoom = grid.findRooms(r -> r.isDiscovered() == false && r.isInRoom(localLoc)).stream()
                            .min(Comparator.comparingInt(a -> (int) a.getCenter().distanceToHypotenuse(localLoc)))
                            .orElse(null);
                    if (undiscoveredRoom != null && lessThan(undiscoveredRoom.getCenter().distanceTo(localLoc), finalTargetToPlayerDist)) {
                        return context.walkTo(undiscoveredRoom, localLoc);
                    }

                    if (greaterThan(finalTargetToPlayerDist - finalTarget.distanceTo(grid.getStartRoom().getCenter()), 18)) {
                        final Item tool = Inventory.getFirst(item -> NpcIdFilters.teleportItemIds.contains(item.getId()));
                        if (tool != null) {
                            tool.interact(stringConstants[0]);
                            return true;
                        }
                    }

                    // Otherwise walk to the neighbouring room closest to the target
                    final WorldPoint finalTargetLoc = finalTarget.getWorldLocation();
                    final Room nearestRoom = grid.getAdjacentRooms(grid.getRoomAt(localLoc)).stream()
                            .min(Comparator.comparingInt(a -> (int) a.getCenter().distanceToHypotenuse(finalTargetLoc)))
                            .orElse(grid.getStartRoom());
                    return context.walkTo(nearestRoom, localLoc);
                }

                if (tracker.isOnCooldown() == false)
                    finalTarget.interact(stringConstants[1]);
                return true;
            }

            return false;
        }

        return false;
    }

    private static boolean refEquals(Object x, Object y) {
        return x == y;
    }

    private static boolean notSame(Object x, Object y) {
        return x != y;
    }

    private static boolean greaterThan(int x, int y) {
        return x > y;
    }

    private static boolean lessThan(int x, int y) {
        return x < y;
    }

    private static void initStringConstants() {
        stringConstants = new String[2];
        stringConstants[0] = decryptCipher("", "");
        stringConstants[1] = decryptXor("", "");
    }

    private static String decryptXor(String source, String key) {
        source = new String(Base64.getDecoder().decode(source.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char sourceChar : source.toCharArray()) {
            result.append((char) (sourceChar ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static String decryptCipher(final String source, final String key) {
        try {
            final SecretKeySpec sk = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, sk);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(source.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
