package gauntlet.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.VarbitChanged;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.client.Static;

/**
 * What the tasks share about a run: the stage, the maze, the boss's prayers, the way being
 * walked, and the plan of what to craft from the config and what that still needs.
 */
@Singleton
public class TaskContext
{
    private static final int IN_GAUNTLET_VARBIT = 9178;
    private static final int BOSS_FIGHT_VARBIT = 9177;
    // Ten minutes of preparation before the boss
    private static final int PREPARATION_TICKS = 1000;

    private final EventBus eventBus;
    @Getter
    private final GauntletConfig config;
    @Getter
    @Setter
    private TaskType stage = TaskType.OUTSIDE;
    @Getter
    private PathGrid pathGrid;
    @Getter
    private NpcPrayerState prayerState;
    @Getter
    private List<Room> path;
    @Getter
    private Room destination;
    private int enteredTick;

    @Inject
    public TaskContext(EventBus eventBus, GauntletConfig config)
    {
        this.eventBus = eventBus;
        this.config = config;
    }

    public void start()
    {
        eventBus.register(this);
        // Left while stopped: the run left from before is over
        if (pathGrid != null && Vars.getBit(IN_GAUNTLET_VARBIT) == 0)
        {
            leave();
        }
    }

    public void stop()
    {
        eventBus.unregister(this);
    }

    @Subscribe
    public void onVarbitChanged(VarbitChanged event)
    {
        if (event.getVarbitId() == IN_GAUNTLET_VARBIT && event.getValue() == 1 && pathGrid == null)
        {
            pathGrid = new PathGrid(Players.getLocal().getWorldLocation());
            stage = TaskType.FIRST_ROTATION_EXPLORE;
            enteredTick = Static.getClient().getTickCount();
        }
        else if (event.getVarbitId() == IN_GAUNTLET_VARBIT && event.getValue() == 0 && pathGrid != null)
        {
            leave();
        }
        update();
    }

    private void leave()
    {
        pathGrid = null;
        prayerState = null;
        path = null;
        destination = null;
        stage = TaskType.OUTSIDE;
    }

    @Subscribe
    public void onGameTick(GameTick event)
    {
        update();
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned event)
    {
        update();
    }

    private void update()
    {
        if (pathGrid == null)
        {
            return;
        }
        pathGrid.update();

        NPC boss = NPCs.getNearest(npc -> NpcIdFilters.bossNames.contains(npc.getName()));
        if (boss == null && Vars.getBit(BOSS_FIGHT_VARBIT) == 0)
        {
            prayerState = null;
        }
        else if (prayerState == null || prayerState.getNpc() != boss)
        {
            prayerState = new NpcPrayerState(boss);
        }

        Player local = Players.getLocal();
        if (destination != null && local != null && destination.isInRoom(local.getWorldLocation()))
        {
            destination = null;
            path = null;
        }
    }

    public boolean isActive()
    {
        return stage != TaskType.OUTSIDE;
    }

    /**
     * An NPC is attacking the local player; a follower, with no combat level, is not.
     */
    public boolean isBusy()
    {
        Player local = Players.getLocal();
        return local != null && !NPCs.getAll(npc -> local.equals(npc.getInteracting()) && npc.getCombatLevel() > 0
                && !npc.isDead()).isEmpty();
    }

    /**
     * The player is walking.
     */
    public boolean isBlocked()
    {
        Player local = Players.getLocal();
        return local != null && local.isMoving();
    }

    public boolean isHealthLow()
    {
        return Skills.getBoostedLevel(Skill.HITPOINTS) * 2 < Skills.getLevel(Skill.HITPOINTS);
    }

    /**
     * Seconds left to prepare before the boss.
     */
    public int getTimeRemaining()
    {
        return Math.max(0, PREPARATION_TICKS - (Static.getClient().getTickCount() - enteredTick)) * 6 / 10;
    }

    public List<StaffType> getStaffTypes()
    {
        List<StaffType> types = new ArrayList<>();
        if (config.makeArmour())
        {
            types.addAll(List.of(StaffType.TIER_1_HELM, StaffType.TIER_1_BODY, StaffType.TIER_1_LEGS));
        }
        types.addAll(List.of(StaffType.TIER_1_STAFF, StaffType.TIER_2_STAFF, StaffType.TIER_3_STAFF));
        if (config.makeT3Offhand())
        {
            types.add(StaffType.TIER_3_BOW);
        }
        return types;
    }

    public int getTargetCount()
    {
        return config.potions();
    }

    private int getVialCount()
    {
        return Inventory.getCount(item -> StaffType.VIAL.getItemIds().contains(item.getId())
                || StaffType.VIAL.getItemIds().contains(item.getId() - 1)
                || NpcIdFilters.ingredientIds.contains(item.getId())
                || NpcIdFilters.potionIds.contains(item.getId()));
    }

    private boolean isOwned(StaffType type)
    {
        if (type == StaffType.VIAL)
        {
            return getVialCount() >= getTargetCount();
        }
        Predicate<Item> held = item -> type.getItemIds().contains(item.getId());
        return Inventory.contains(held) || Equipment.contains(held)
                || Arrays.stream(StaffType.values()).anyMatch(next -> next.getBase() == type && isOwned(next));
    }

    public boolean isCombatReady()
    {
        return getStaffTypes().stream().allMatch(this::isOwned);
    }

    public boolean canCreate(StaffType type)
    {
        return !isOwned(type) && (type.getBase() == null || isOwned(type.getBase()))
                && type.getCost().entrySet().stream().allMatch(cost -> cost.getKey().getCount() >= cost.getValue());
    }

    /**
     * The planned items not owned yet whose materials are all held, in the order they are made.
     */
    public List<StaffType> getPendingItems()
    {
        List<StaffType> types = getStaffTypes();
        types.add(StaffType.VIAL);
        return types.stream().filter(this::canCreate).collect(Collectors.toList());
    }

    /**
     * What the unmade part of the plan takes in all: gear, vials, potions and fish.
     */
    public Map<ResourceType, Integer> getRequiredResources()
    {
        Map<ResourceType, Integer> required = new EnumMap<>(ResourceType.class);
        for (ResourceType type : ResourceType.values())
        {
            required.put(type, 0);
        }
        for (StaffType type : getStaffTypes())
        {
            if (!isOwned(type))
            {
                type.getCost().forEach((resource, amount) -> required.merge(resource, amount, Integer::sum));
            }
        }

        int brewed = Inventory.getCount(item -> NpcIdFilters.potionIds.contains(item.getId()));
        int unfinished = Inventory.getCount(item -> NpcIdFilters.ingredientIds.contains(item.getId()));
        int vials = Math.max(0, getTargetCount() - getVialCount());
        required.put(ResourceType.CRYSTAL_DUST, 10 * Math.max(0, getTargetCount() - brewed));
        int dust = Math.max(0, required.get(ResourceType.CRYSTAL_DUST) - ResourceType.CRYSTAL_DUST.getCount());
        required.merge(ResourceType.CRYSTAL_SHARD, vials * 10 + dust, Integer::sum);
        required.put(ResourceType.HERB, Math.max(0, getTargetCount() - brewed - unfinished));

        int cooked = Inventory.getCount(item -> NpcIdFilters.cookedFishIds.contains(item.getId()));
        int stored = pathGrid == null ? 0 : pathGrid.getStartRoom().getCounter();
        required.put(ResourceType.FISH, Math.max(0, config.fishGoal() - cooked - stored));
        return required;
    }

    /**
     * The resources the plan needs more of than is held.
     */
    private Set<ResourceType> getMissingResources()
    {
        Map<ResourceType, Integer> required = getRequiredResources();
        return Arrays.stream(ResourceType.values()).filter(type -> required.get(type) > type.getCount())
                .collect(Collectors.toCollection(() -> EnumSet.noneOf(ResourceType.class)));
    }

    public boolean needsMaterial(ResourceType type)
    {
        return getMissingResources().contains(type);
    }

    /**
     * Enough of some such resource is collected for the plan.
     */
    public boolean hasResource(Predicate<ResourceType> filter)
    {
        Set<ResourceType> missing = getMissingResources();
        return Arrays.stream(ResourceType.values()).anyMatch(type -> filter.test(type) && !missing.contains(type));
    }

    /**
     * Nothing that is harvested is still needed.
     */
    public boolean shouldSkipGathering()
    {
        return getMissingResources().stream().allMatch(type -> type.getObjectIds().isEmpty());
    }

    public GameObject getResourceObject()
    {
        List<Integer> ids = getMissingResources().stream()
                .flatMap(type -> type.getObjectIds().stream()).collect(Collectors.toList());
        return (GameObject) TileObjects.getNearest(object -> object instanceof GameObject && ids.contains(object.getId()));
    }

    public int getFishCount()
    {
        int stored = pathGrid == null ? 0 : pathGrid.getStartRoom().getCounter();
        return ResourceType.FISH.getCount() + stored
                + Inventory.getCount(item -> NpcIdFilters.cookedFishIds.contains(item.getId()));
    }

    public List<Item> getItems(ResourceType type)
    {
        return Inventory.getAll(item -> type.getItemIds().contains(item.getId()));
    }

    /**
     * The demi-boss whose drop the plan still needs.
     */
    public NpcType getMonsterType()
    {
        Set<ResourceType> missing = getMissingResources();
        return Arrays.stream(NpcType.values()).filter(type -> missing.contains(type.getItemRequirement()))
                .findFirst().orElse(null);
    }

    public boolean isLootable(int itemId)
    {
        return getMissingResources().stream().anyMatch(type -> type.getItemIds().contains(itemId));
    }

    public boolean isKeyItem(int itemId)
    {
        NpcType type = getMonsterType();
        return type != null && type.getItemRequirement().getItemIds().contains(itemId);
    }

    /**
     * The target demi-boss is in no discovered room and no room is left to discover.
     */
    public boolean isRestricted()
    {
        NpcType type = getMonsterType();
        return type != null && pathGrid != null
                && pathGrid.findRooms(room -> room.isDiscovered() && room.getDemiBoss() == type).isEmpty()
                && pathGrid.findRooms(room -> !room.isDiscovered()
                        && pathGrid.getAdjacentRooms(room).stream().anyMatch(Room::isDiscovered)).isEmpty();
    }

    /**
     * Walks toward the room, one room of the path at a time.
     */
    public boolean walkTo(Room room, WorldPoint from)
    {
        destination = room;
        path = pathGrid.findPath(from, room);
        if (path.isEmpty())
        {
            return false;
        }
        Movement.walkTo(path.get(0).getCenter());
        return true;
    }
}
