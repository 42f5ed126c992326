/*
 * Checks TaskContext's planning queries on an entered harness: required resources, pending items,
 * the target demi-boss, the restriction flag and time remaining. Each query is recomputed from the
 * current config, inventory, equipment, grid and tick count, because the tests change these
 * between calls on the same context.
 */
package gauntlet.tasks;

import static gauntlet.tasks.ResourceType.*;
import static gauntlet.tasks.StaffType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;

import org.junit.jupiter.api.Test;

class TaskContextPlanTest
{
    @Test
    void requiredResourcesFollowTheConfiguredGear() throws Exception
    {
        Harness h = new Harness().start().enter();
        h.config("makeArmour", false);
        // Without armour the plan needs no ore, one weapon frame, one orb and no bowstring.
        Map<ResourceType, Integer> plain = h.context().getRequiredResources();
        assertEquals(0, plain.get(ORE));
        assertEquals(1, plain.get(WEAPON_FRAME));
        assertEquals(1, plain.get(ORB));
        assertEquals(0, plain.get(BOWSTRING));

        h.config("makeArmour", true);
        Map<ResourceType, Integer> armour = h.context().getRequiredResources();
        assertEquals(3, armour.get(ORE));
        // Armour adds 3 ore and 120 shards to the plain plan.
        assertEquals(plain.get(CRYSTAL_SHARD) + 120, armour.get(CRYSTAL_SHARD));

        h.config("makeArmour", false);
        h.config("makeT3Offhand", true);
        Map<ResourceType, Integer> bow = h.context().getRequiredResources();
        assertEquals(2, bow.get(WEAPON_FRAME));
        assertEquals(1, bow.get(BOWSTRING));
        // The offhand adds a second frame, a bowstring and 80 shards.
        assertEquals(plain.get(CRYSTAL_SHARD) + 80, bow.get(CRYSTAL_SHARD));

        // a held T2 staff leaves T1 and T2 out
        h.config("makeT3Offhand", false);
        h.item(TIER_2_STAFF.getItemId(), 1);
        // The T1 and T2 staffs together account for 80 shards and the only weapon frame.
        assertEquals(plain.get(CRYSTAL_SHARD) - 80, h.context().getRequiredResources().get(CRYSTAL_SHARD));
        assertEquals(0, h.context().getRequiredResources().get(WEAPON_FRAME));
    }

    @Test
    void potionsAndFishHeldLowerWhatIsRequired() throws Exception
    {
        Harness h = new Harness().start().enter();
        h.config("potions", 0);
        int gearShards = h.context().getRequiredResources().get(CRYSTAL_SHARD);
        h.config("potions", 2);
        assertEquals(2, h.context().getRequiredResources().get(HERB));
        h.item(NpcIdFilters.ingredientIds.get(0), 1);
        // A held ingredient counts toward a potion, so herbs needed go from 2 to 1.
        assertEquals(1, h.context().getRequiredResources().get(HERB));
        h.client.getInventory().clear();
        h.item(NpcIdFilters.potionIds.get(0), 1);
        h.item(NpcIdFilters.potionIds.get(1), 1);
        assertEquals(0, h.context().getRequiredResources().get(HERB));
        // Once both potions are made, no herbs are needed and their shards leave the count, which
        // falls back to the gear-only figure.
        assertEquals(gearShards, h.context().getRequiredResources().get(CRYSTAL_SHARD));

        h.config("fishGoal", 20);
        h.item(NpcIdFilters.cookedFishIds.get(0), 1);
        h.context().getPathGrid().getStartRoom().setCounter(3);
        // Fish still needed are the goal less those held and those dropped at the start room: 20 −
        // 1 − 3 = 16.
        assertEquals(16, h.context().getRequiredResources().get(FISH));
    }

    @Test
    void pendingItemsNeedTheirMaterialsAndTheTierBefore() throws Exception
    {
        Harness h = new Harness().start().enter();
        h.config("makeArmour", false);
        h.item(WEAPON_FRAME.getItemId(), 1);
        Item shards = h.item(CRYSTAL_SHARD.getItemId(), 19);
        // With a frame and 19 shards the T1 staff is not pending yet, and only the vial is.
        assertEquals(List.of(VIAL), h.context().getPendingItems());
        shards.setQuantity(60);
        // At 60 shards the T1 staff becomes pending and is listed before the vial.
        assertEquals(List.of(TIER_1_STAFF, VIAL), h.context().getPendingItems());

        h.item(TIER_1_STAFF.getItemId(), 1);
        // Once T1 is held, T2 becomes the pending staff.
        assertEquals(List.of(TIER_2_STAFF, VIAL), h.context().getPendingItems());
        // two vials cover the two potions
        h.item(VIAL.getItemId(), 1);
        assertEquals(List.of(TIER_2_STAFF, VIAL), h.context().getPendingItems());
        h.item(VIAL.getItemId(), 1);
        assertEquals(List.of(TIER_2_STAFF), h.context().getPendingItems());
        h.client.getEquipment().put(EquipmentInventorySlot.WEAPON, new Item(TIER_2_STAFF.getItemId(), 1));
        // A T2 staff in the weapon slot counts the same as one in the inventory, so nothing is
        // left pending.
        assertEquals(List.of(), h.context().getPendingItems());
    }

    @Test
    void theTargetDemiBossAndTheRestriction() throws Exception
    {
        Harness h = new Harness().start().enter();
        TaskContext c = h.context();
        assertEquals(NpcType.DRAGON, c.getMonsterType());
        // on entry the rooms around the start room are left to discover
        assertFalse(c.isRestricted());
        c.getPathGrid().findRooms(room -> true).forEach(room -> room.setDiscovered(true));
        // With every room discovered and the dragon unseen, the context is restricted.
        assertTrue(c.isRestricted());

        h.npc(NpcType.DRAGON.getNpcIds().get(0), Harness.room(2, 2));
        h.update();
        // Once a dragon is seen on the grid, the restriction lifts.
        assertFalse(c.isRestricted());

        h.item(ORB.getItemId(), 1);
        // Holding the orb removes the target, until the offhand plan makes the dark beast the next
        // one, which is unseen, so the restriction returns.
        assertNull(c.getMonsterType());
        h.config("makeT3Offhand", true);
        assertEquals(NpcType.DARK_BEAST, c.getMonsterType());
        assertTrue(c.isRestricted());
    }

    @Test
    void timeRemainingCountsFromTheTickOfEntering() throws Exception
    {
        Harness h = new Harness();
        h.client.setTickCount(50);
        h.start().enter();
        // Entering at tick 50 starts the count at 600.
        assertEquals(600, h.context().getTimeRemaining());
        h.client.setTickCount(150);
        // It drops 0.6 per tick: 100 ticks later it reads 540.
        assertEquals(540, h.context().getTimeRemaining());
        h.client.setTickCount(1200);
        // 1150 ticks after entry would give −90, which is clamped to 0.
        assertEquals(0, h.context().getTimeRemaining());
    }
}
