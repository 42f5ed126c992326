package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.runelite.api.HeadIcon;
import net.runelite.api.Player;
import net.runelite.rs.api.RSClient;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(
	name = "Updating stage",
	priority = 20
)
public class UpdateStageTask extends Task

{
    private final LootItemsTask lootItemsTask;
    private final TaskContext context;
    
    @Inject
    public UpdateStageTask(final TaskContext context, final LootItemsTask lootItemsTask) {
        this.context = context;
        this.lootItemsTask = lootItemsTask;
    }

    /**
     * Most stage changes return true. The switch to CREATING_T3_STAFF, and to GIVE_UP within
     * FIRST_ROTATION_EXPLORE, break out of the switch and end up returning false.
     */
    public boolean run() {
        final TaskType stage = this.context.getStage();

        // This check runs before the stage switch, so it overrides every other stage. The stage
        // guard stops it from reporting a change again on later calls once the stage is already
        // BOSS_FIGHT.
        if (stage != TaskType.BOSS_FIGHT && Vars.getBit(UpdateStageTask.BOSS_PRESENT_FLAG) == UpdateStageTask.TRUE) {
            this.context.setStage(TaskType.BOSS_FIGHT);

            return UpdateStageTask.TRUE != 0;
        }

        // This applies only when the attacked flag is set and the present flag is clear. It gives
        // up only when no offhand is configured and the stored prayer state shows a magic head
        // icon. Otherwise the stage switch below still runs.
        if (Vars.getBit(UpdateStageTask.BOSS_ATTACKED_FLAG) == UpdateStageTask.TRUE && Vars.getBit(UpdateStageTask.BOSS_PRESENT_FLAG) != UpdateStageTask.TRUE) {
            final NpcPrayerState prayerState = this.context.getPrayerState();

            if (!this.context.getConfig().makeT3Offhand() && !isNull(prayerState) && this.context.getPrayerState().getHeadIcon() == HeadIcon.MAGIC) {
                this.context.setStage(TaskType.GIVE_UP);

                return UpdateStageTask.TRUE != 0;
            }
        }

        final GauntletConfig config = this.context.getConfig();
        // For example, a goal of 25 with a deviation of 5 gives a target of 20 fish.
        final int fishTarget = config.fishGoal() - config.fishGoalDeviation();

        switch (stage) {
            case FIRST_ROTATION_EXPLORE: {
                // The stage stays unchanged unless the required items are held, the area is ready
                // to finish, or there are excess shards.
                if (isZero((this.hasRequiredItems() ? 1 : 0)) && isZero((this.readyToFinish() ? 1 : 0)) && !isNonZero((this.hasExcessCrystalShards() ? 1 : 0))) {
                    break;
                }

                // Giving up needs all three conditions: no live target nearby, a restricted
                // context, and a local player that is not interacting.
                if (isNonZero((this.hasNoLiveTargetNearby() ? 1 : 0)) && isNonZero((this.context.isRestricted() ? 1 : 0)) && isNull(Players.getLocal().getInteracting())) {
                    this.context.setStage(TaskType.GIVE_UP);

                    break;
                }

                // Creation needs an unrestricted context, no pending rooms, and at least 21
                // shards.
                if (isZero((this.context.isRestricted() ? 1 : 0)) && isNonZero((this.isAreaEmpty() ? 1 : 0)) && greaterThan(ResourceType.CRYSTAL_SHARD.getCount(), UpdateStageTask.MIN_CRYSTAL_SHARDS_FOR_CREATE)) {
                    this.context.setStage(TaskType.FIRST_ROTATION_CREATE);
                    // Each call schedules another exit task, and the earliest one to fire ends the
                    // process.
                    this.scheduleShutdown();

                    return UpdateStageTask.TRUE != 0;
                }

                return UpdateStageTask.FALSE != 0;
            }
            case FIRST_ROTATION_CREATE: {
                if (isNonZero((this.hasNoVialAndNoItems() ? 1 : 0)) && isNonZero((this.hasNoVial() ? 1 : 0))) {
                    this.context.setStage(TaskType.DEMI_BOSS_EXPLORE);

                    return UpdateStageTask.TRUE != 0;
                }
                break;
            }
            case DEMI_BOSS_EXPLORE: {
                if (isNonZero((this.isPlayerInArea() ? 1 : 0))) {
                    if(isNonZero((this.hasRequiredItems() ? 1 : 0))) {
                        this.context.setStage(TaskType.PREPARE_BOSS_FIGHT);
                        return UpdateStageTask.TRUE != 0;
                    }
                    // The new stage is set, but the break makes run return false.
                    if (isNonZero((config.goHomeT3() ? 1 : 0)) && isNonZero((config.makeT3Offhand() ? 1 : 0)) && isNonZero((this.context.canCreate(StaffType.TIER_3_STAFF) ? 1 : 0))) {
                        this.context.setStage(TaskType.CREATING_T3_STAFF);

                        break;
                    }
                }
                break;
            }
            case CREATING_T3_STAFF: {
                // Control goes back to exploring as soon as the staff can no longer be created.
                if (isZero((this.context.canCreate(StaffType.TIER_3_STAFF) ? 1 : 0))) {
                    this.context.setStage(TaskType.DEMI_BOSS_EXPLORE);

                    return UpdateStageTask.TRUE != 0;
                }
                break;
            }
            case PREPARE_BOSS_FIGHT: {
                // This acts only in the start room with no vial, no pending items, no fish in the
                // inventory and a start-room counter of zero.
                if (isNonZero((this.isPlayerInArea() ? 1 : 0)) && isNonZero((this.hasNoVialAndNoItems() ? 1 : 0)) && !isZero((this.isOutOfFish() ? 1 : 0))) {
                    // Both tier-3 materials must already be held; otherwise control returns to
                    // DEMI_BOSS_EXPLORE.
                    if (isZero((this.context.needsMaterial(StaffType.TIER_3_STAFF.getMaterial()) ? 1 : 0)) && !isNonZero((this.context.needsMaterial(StaffType.TIER_3_BOW.getMaterial()) ? 1 : 0))) {
                        // A missing shard entry defaults to 0, so it counts as nothing required.
                        if (greaterThan(this.context.getTimeRemaining(), UpdateStageTask.MIN_CRYSTAL_SHARDS_FOR_CREATE) && isPositive(this.context.getRequiredResources().getOrDefault(ResourceType.CRYSTAL_SHARD, UpdateStageTask.FALSE))) {
                            this.context.setStage(TaskType.EXTRA_FOOD_EXPLORE);

                            return UpdateStageTask.TRUE != 0;
                        }

                        final boolean belowFishGoal = greaterThan(fishTarget, this.context.getFishCount());

                        // A full inventory holding fish goes to AFK. A full inventory without fish
                        // returns false and keeps the stage.
                        if (isZero(Inventory.getFreeSlots()) && isNonZero((this.context.hasResource(resource -> isSame(resource, ResourceType.FISH)) ? 1 : 0))) {
                            this.context.setStage(TaskType.AFK);

                            return UpdateStageTask.TRUE != 0;
                        }

                        if (isZero(Inventory.getFreeSlots())) {
                            return UpdateStageTask.FALSE != 0;
                        }

                        // Exploring for food needs both fewer fish than the target and more than
                        // 20 time remaining.
                        final boolean canExploreForFood = belowFishGoal && greaterThan(this.context.getTimeRemaining(), UpdateStageTask.MIN_CRYSTAL_SHARDS_FOR_CREATE);

                        if (canExploreForFood) {
                            final PathGrid grid = this.context.getPathGrid();

                            // an unexplored room next to an unlocked one, or a destination still set
                            if (!isZero((grid.findRooms(room -> isZero((room.isDiscovered()) ? 1 : 0))).stream().filter(room -> grid.getAdjacentRooms(room).stream().anyMatch(neighbour -> isZero((!neighbour.isDiscovered()) ? 1 : 0))).min(Comparator.comparing(Room::getManhattanDistance)).isPresent() ? 1 : 0) || isNotNull(this.context.getDestination())) {
                                this.context.setStage(TaskType.EXTRA_FOOD_EXPLORE);

                                return UpdateStageTask.TRUE != 0;
                            }
                        }

                        // This is the fallback when no room qualifies and no destination is set.
                        this.context.setStage(TaskType.AFK);

                        return UpdateStageTask.TRUE != 0;
                    } else {
                        this.context.setStage(TaskType.DEMI_BOSS_EXPLORE);

                        return UpdateStageTask.TRUE != 0;
                    }
                }

                return UpdateStageTask.FALSE != 0;
            }
            case EXTRA_FOOD_EXPLORE: {
                // With 20 or less time remaining, control returns to preparation if a vial or
                // pending item remains, or if at least 4 fish are counted.
                if (lessOrEqual(this.context.getTimeRemaining(), UpdateStageTask.MIN_CRYSTAL_SHARDS_FOR_CREATE) && (!isNonZero((this.hasNoVialAndNoItems() ? 1 : 0)) || greaterOrEqual(ResourceType.FISH.getCount(), UpdateStageTask.MIN_FISH_COUNT_FOR_BOSS_FISHING))) {
                    this.context.setStage(TaskType.PREPARE_BOSS_FIGHT);

                    return UpdateStageTask.TRUE != 0;
                }

                // Control also returns from the start room when the required items are held and
                // either no slot is free or the fish target is met.
                if (isNonZero((this.isPlayerInArea() ? 1 : 0)) && !isZero((this.hasRequiredItems() ? 1 : 0)) && (!isNonZero(Inventory.getFreeSlots()) || lessOrEqual(fishTarget, this.context.getFishCount()))) {
                    this.context.setStage(TaskType.PREPARE_BOSS_FIGHT);

                    return UpdateStageTask.TRUE != 0;
                }

                return UpdateStageTask.FALSE != 0;
            }
            default: {
                break;
            }
        }

        return UpdateStageTask.FALSE != 0;
    }

    private boolean isAreaEmpty() {
        return this.context.getPathGrid().getPendingRooms().isEmpty();
    }

    private boolean hasRequiredItems() {
        // An empty requirement map yields true. The loop stops at the first resource that falls
        // short.
        for (final Map.Entry<ResourceType, Integer> entry : this.context.getRequiredResources().entrySet()) {
            final ResourceType resource = entry.getKey();
            final int requiredCount = entry.getValue();

            if (lessThan(Inventory.getCount(true, resource.getItemIds()), requiredCount)) {
                return UpdateStageTask.FALSE != 0;
            }
        }

        return UpdateStageTask.TRUE != 0;
    }

    private boolean hasExcessCrystalShards() {
        // This holds only when unrestricted and with more than 40 shards.
        return isZero((this.context.isRestricted() ? 1 : 0)) && greaterThan(ResourceType.CRYSTAL_SHARD.getCount(), UpdateStageTask.MIN_ALLOWED_CRYSTAL_SHARDS_BEFORE_BOSS);
    }

    private boolean hasNoVialAndNoItems() {
        final List<?> pendingItems = this.context.getPendingItems();

        return isNull(Inventory.getFirst(item -> StaffType.VIAL.getItemIds().contains(item.getId()))) && isNonZero((pendingItems.isEmpty() ? 1 : 0));
    }

    private boolean hasNoVial() {
        return isNull(Inventory.getFirst(item -> StaffType.VIAL.getItemIds().contains(item.getId())));
    }

    private boolean isOutOfFish() {
        // Having no fish in the inventory is not enough; the start-room counter must also be zero.
        return isZero(Inventory.contains(ResourceType.FISH.getItemIds()) ? 1 : 0) && isZero(this.context.getPathGrid().getStartRoom().getCounter());
    }

    private boolean isPlayerInArea() {
        final Player localPlayer = Players.getLocal();

        // A null local player counts as outside the area.
        return !isNull(localPlayer) && this.context.getPathGrid().getStartRoom().isInRoom(localPlayer.getWorldLocation());
    }

    private boolean readyToFinish() {
        return isNonZero((this.isAreaEmpty() ? 1 : 0)) && isNonZero((this.hasNoLiveTargetNearby() ? 1 : 0)) && isNonZero((this.lootItemsTask.getLootItems().isEmpty() ? 1 : 0)) && isNull(this.context.getDestination());
    }

    private boolean hasNoLiveTargetNearby() {
        final Player me = Players.getLocal();

        // A null local player yields false, which blocks both readyToFinish and the give-up path.
        return !isNull(me) && isNull(NPCs.getNearest(npc -> isNonZero((NpcIdFilters.npcIdInFirstRange.or(NpcIdFilters.npcIdInSecondRange).test(npc)) ? 1 : 0) && isZero((npc.isDead() ? 1 : 0))));
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    private static boolean lessOrEqual(final int value, final int limit) {
        return value <= limit;
    }

    private static boolean greaterOrEqual(final int value, final int limit) {
        return value >= limit;
    }

    private static boolean greaterThan(final int value, final int limit) {
        return value > limit;
    }

    private static boolean lessThan(final int value, final int limit) {
        return value < limit;
    }

    private static boolean isSame(final Object object, final Object other) {
        return object == other;
    }

    private static boolean isPositive(final int value) {
        return value > 0;
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isNull(final Object object) {
        return object == null;
    }

    private static boolean isNotNull(final Object object) {
        return object != null;
    }

	private static final int MIN_FISH_COUNT_FOR_BOSS_FISHING = 4;
	private static final int BOSS_PRESENT_FLAG = 9177;
	private static final int MIN_CRYSTAL_SHARDS_FOR_CREATE = 20;
	private static final int BOSS_ATTACKED_FLAG = 9178;
	private static final int FALSE = 0;
	private static final int MIN_SHUTDOWN_INTERVAL = 5;
	private static final int MIN_ALLOWED_CRYSTAL_SHARDS_BEFORE_BOSS = 40;
	private static final int MAX_SHUTDOWN_INTERVAL = 35;
	private static final int TRUE = 1;

    // in testing mode the client exits after a random number of minutes
    private void scheduleShutdown() {
        if (isNonZero(((RSClient) Static.getClient()).isTesting() ? 1 : 0)) {
            // The delay is a random number of minutes between 5 and 35.
            final int shutdownInterval = Rand.nextInt(
                    UpdateStageTask.MIN_SHUTDOWN_INTERVAL,
                    UpdateStageTask.MAX_SHUTDOWN_INTERVAL);

            Executors.newSingleThreadScheduledExecutor().schedule(() -> {
                // The process exits with status 0.
                System.exit(UpdateStageTask.FALSE);
            }, shutdownInterval, TimeUnit.MINUTES);
        }
    }
}
