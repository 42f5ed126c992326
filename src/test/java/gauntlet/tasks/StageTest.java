/*
 * Checks how TaskContext moves between stages. Most cases use after(), which forces a stage, runs
 * one tick and returns the stage that tick chose, so each assertion checks one transition from a
 * known starting stage. plan sets the gear, fish and potion config to fixed values so the counts
 * in the tests are exact. The first test also covers entering, the varbit-driven switch to the
 * boss fight and leaving the instance.
 */
package gauntlet.tasks;

import static gauntlet.tasks.TaskType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.rs.api.RSNPCComposition;

import org.junit.jupiter.api.Test;

class StageTest
{
    private static final int SHARD = ResourceType.CRYSTAL_SHARD.getItemIds().get(0);
    private static final int COOKED = NpcIdFilters.cookedFishIds.get(0);

    @Test
    void enteringLeavingAndTheBossFightSetTheStage() throws Exception
    {
        Harness h = new Harness().start().enter();
        TaskContext c = h.context();
        // Entering sets the first exploring stage and builds the grid around Harness.START_BASE,
        // with room [0][0] 48 tiles south-west.
        assertEquals(FIRST_ROTATION_EXPLORE, c.getStage());
        assertEquals(Harness.START_BASE, c.getPathGrid().getStartRoom().getBase());
        assertEquals(Harness.START_BASE.dx(-48).dy(-48), c.getPathGrid().getRooms()[0][0].getBase());
        // nothing in view but two nodes of the start room: exploring goes on and a node is opened
        h.object(NpcIdFilters.exploreObjectIds[0], Harness.room(3, 3).dx(-6));
        h.object(NpcIdFilters.exploreObjectIds[1], Harness.room(3, 3).dx(6));
        h.update();
        assertTrue(h.tick().stream().anyMatch(a -> a.startsWith("interact object " + NpcIdFilters.exploreObjectIds[0] + " ")));
        // With only these two objects in view, exploring keeps going.
        assertEquals(FIRST_ROTATION_EXPLORE, c.getStage());

        h.client.setVarbit(9177, 1);
        // Setting varbit 9177 does not change the stage until the next tick runs.
        assertEquals(FIRST_ROTATION_EXPLORE, c.getStage());
        h.tick();
        assertEquals(BOSS_FIGHT, c.getStage());

        h.client.setVarbit(9177, 0);
        h.client.setVarbit(9178, 0);
        // Clearing both varbits gives OUTSIDE straight away, without a tick, and drops the path
        // grid.
        assertEquals(OUTSIDE, c.getStage());
        assertNull(c.getPathGrid());
    }

    @Test
    void firstRotationExploreGivesUpOrMovesOnToCreating() throws Exception
    {
        Harness h = new Harness().start().enter();
        Room[][] rooms = h.context().getPathGrid().getRooms();
        // no sign of the target demi-boss and no room left to discover
        Arrays.stream(rooms).flatMap(Arrays::stream).forEach(room -> room.setDiscovered(true));
        // With every room discovered and no target in view, the stage turns to giving up.
        assertEquals(GIVE_UP, after(h, FIRST_ROTATION_EXPLORE));
        NPC monster = h.npc(9026, Harness.room(3, 3).dx(3));
        // An NPC with id 9026 in view keeps exploring, and the next case shows it still does when
        // the NPC is dead and the player targets it.
        assertEquals(FIRST_ROTATION_EXPLORE, after(h, FIRST_ROTATION_EXPLORE));
        monster.setDead(true);
        h.player.setInteracting(monster);
        assertEquals(FIRST_ROTATION_EXPLORE, after(h, FIRST_ROTATION_EXPLORE));
        h.player.setInteracting(null);

        // no demi-boss drop needed: create once more than 20 shards are held
        h.item(StaffType.TIER_3_STAFF.getItemId(), 1);
        Item shards = h.item(SHARD, 20);
        // Twenty shards are not enough; the threshold is more than 20.
        assertEquals(FIRST_ROTATION_EXPLORE, after(h, FIRST_ROTATION_EXPLORE));
        shards.setQuantity(21);
        assertEquals(FIRST_ROTATION_CREATE, after(h, FIRST_ROTATION_EXPLORE));

        // a room left to explore
        rooms[0][3].setDiscovered(false);
        // 41 shards do not matter while a room is still undiscovered.
        shards.setQuantity(41);
        assertEquals(FIRST_ROTATION_EXPLORE, after(h, FIRST_ROTATION_EXPLORE));
    }

    @Test
    void createEndsWhenNoVialIsHeldAndNothingIsPending() throws Exception
    {
        Harness h = new Harness().start().enter();
        Item vial = h.item(StaffType.VIAL.getItemId(), 1);
        // A held vial keeps the stage at creating.
        assertEquals(FIRST_ROTATION_CREATE, after(h, FIRST_ROTATION_CREATE));
        h.client.getInventory().remove(vial);
        Item shards = h.item(SHARD, 10);
        // Ten shards without a vial still keep creating, because the vial is then still pending.
        assertEquals(FIRST_ROTATION_CREATE, after(h, FIRST_ROTATION_CREATE));
        h.client.getInventory().remove(shards);
        assertEquals(DEMI_BOSS_EXPLORE, after(h, FIRST_ROTATION_CREATE));
    }

    @Test
    void demiBossExploreEndsInTheStartRoom() throws Exception
    {
        Harness h = new Harness().start().enter();
        // No fish or potions are planned, so only the staff and the return home decide when this
        // stage ends.
        plan(h, 0, 0);
        h.item(StaffType.TIER_2_STAFF.getItemId(), 1);
        Item orb = h.item(ResourceType.ORB.getItemId(), 1);
        h.player.setWorldLocation(Harness.room(3, 4));
        // With a T2 staff and an orb held, this stage lasts until the player stands in the start
        // room.
        assertEquals(DEMI_BOSS_EXPLORE, after(h, DEMI_BOSS_EXPLORE));
        h.player.setWorldLocation(Harness.room(3, 3));
        assertEquals(PREPARE_BOSS_FIGHT, after(h, DEMI_BOSS_EXPLORE));

        // the bow is not made yet: go home to craft the T3 staff
        h.config("makeT3Offhand", true);
        h.config("goHomeT3", false);
        // With the offhand wanted but goHomeT3 off, the player keeps exploring even in the start
        // room.
        assertEquals(DEMI_BOSS_EXPLORE, after(h, DEMI_BOSS_EXPLORE));
        h.config("goHomeT3", true);
        assertEquals(CREATING_T3_STAFF, after(h, DEMI_BOSS_EXPLORE));
        assertEquals(CREATING_T3_STAFF, after(h, CREATING_T3_STAFF));
        h.client.getInventory().remove(orb);
        // Creating the T3 staff ends once the orb is gone.
        assertEquals(DEMI_BOSS_EXPLORE, after(h, CREATING_T3_STAFF));
    }

    @Test
    void prepareBossFightChoosesTheNextStage() throws Exception
    {
        Harness h = new Harness().start().enter();
        plan(h, 3, 0);
        Item staff = h.item(StaffType.TIER_2_STAFF.getItemId(), 1);
        // A T2 staff sends the player back to explore for the demi-boss.
        assertEquals(DEMI_BOSS_EXPLORE, after(h, PREPARE_BOSS_FIGHT));
        h.client.getInventory().remove(staff);
        h.item(StaffType.TIER_3_STAFF.getItemId(), 1);
        Item raw = h.item(ResourceType.FISH.getItemId(), 1);
        // A raw fish in the inventory keeps the stage at preparing.
        assertEquals(PREPARE_BOSS_FIGHT, after(h, PREPARE_BOSS_FIGHT));
        h.client.getInventory().remove(raw);

        // fish goal 3 less 1 deviation
        cooked(h, 1);
        // The goal is 3 with deviation 1, so at least 2 cooked fish are needed: one fish means
        // more food exploring, two means AFK.
        assertEquals(EXTRA_FOOD_EXPLORE, after(h, PREPARE_BOSS_FIGHT));
        cooked(h, 1);
        assertEquals(AFK, after(h, PREPARE_BOSS_FIGHT));
        // shards still needed for a potion
        h.config("potions", 1);
        // Even with enough fish, a planned potion sends the player back to exploring.
        assertEquals(EXTRA_FOOD_EXPLORE, after(h, PREPARE_BOSS_FIGHT));
    }

    @Test
    void aFullInventoryWithTheFishGoalMetGoesAfk() throws Exception
    {
        Harness h = new Harness().start().enter();
        plan(h, 3, 0);
        h.item(StaffType.TIER_3_STAFF.getItemId(), 1);
        // The staff and 27 cooked fish fill 28 slots, and the goal of 3 is met too.
        cooked(h, 27);
        assertEquals(AFK, after(h, PREPARE_BOSS_FIGHT));
    }

    @Test
    void extraFoodExploreReturnsToPrepare() throws Exception
    {
        Harness h = new Harness().start().enter();
        plan(h, 3, 0);
        Item staff = h.item(StaffType.TIER_2_STAFF.getItemId(), 1);
        cooked(h, 3);
        // While only a T2 staff is held, this stage keeps going even with the fish goal met.
        assertEquals(EXTRA_FOOD_EXPLORE, after(h, EXTRA_FOOD_EXPLORE));
        h.client.getInventory().remove(staff);
        h.item(StaffType.TIER_3_STAFF.getItemId(), 1);
        assertEquals(PREPARE_BOSS_FIGHT, after(h, EXTRA_FOOD_EXPLORE));

        // away from the start room: back once out of time with four raw fish to cook
        h.player.setWorldLocation(Harness.room(3, 4));
        Item raw = h.item(ResourceType.FISH.getItemId(), 4);
        // With plenty of time left, four raw fish do not end the exploring.
        assertEquals(EXTRA_FOOD_EXPLORE, after(h, EXTRA_FOOD_EXPLORE));
        h.client.setTickCount(h.client.getTickCount() + 970);
        raw.setQuantity(3);
        // After 970 more ticks, three raw fish are still not enough to head back, but four are.
        assertEquals(EXTRA_FOOD_EXPLORE, after(h, EXTRA_FOOD_EXPLORE));
        raw.setQuantity(4);
        assertEquals(PREPARE_BOSS_FIGHT, after(h, EXTRA_FOOD_EXPLORE));
    }

    @Test
    void aBossProtectingFromMagicWithoutTheOffhandMeansGivingUp() throws Exception
    {
        Harness h = new Harness().start().enter();
        overhead(h.npc(1, Harness.room(3, 4)), 2);
        h.update();
        // Overhead icon 2 on an NPC that is not the boss changes nothing.
        assertEquals(AFK, after(h, AFK));

        NPC boss = new NPC(2, NpcIdFilters.bossNames.get(0), Harness.room(3, 4));
        h.client.addNpc(boss);
        h.update();
        overhead(boss, 1);
        // On the boss, icon 1 keeps the player AFK.
        assertEquals(AFK, after(h, AFK));
        overhead(boss, 2);
        h.config("makeT3Offhand", true);
        // Icon 2 with the offhand planned keeps the player AFK as well.
        assertEquals(AFK, after(h, AFK));
        h.config("makeT3Offhand", false);
        h.client.setVarbit(9177, 1);
        // During the boss fight varbit, the stage stays BOSS_FIGHT.
        assertEquals(BOSS_FIGHT, after(h, BOSS_FIGHT));
        h.client.setVarbit(9177, 0);
        // Icon 2 without the offhand plan and outside the fight leads to giving up.
        assertEquals(GIVE_UP, after(h, AFK));
    }

    /**
     * Sets the stage, runs one tick and returns the stage that tick left, so the result is the
     * outcome of one transition.
     */
    private static TaskType after(Harness h, TaskType stage)
    {
        h.context().setStage(stage);
        h.tick();
        return h.context().getStage();
    }

    /**
     * Turns armour off so ore and its shards drop out of the plan. The deviation of 1 lowers the
     * fish goal by one.
     */
    private static void plan(Harness h, int fishGoal, int potions)
    {
        h.config("makeArmour", false);
        h.config("fishGoal", fishGoal);
        h.config("fishGoalDeviation", 1);
        h.config("potions", potions);
    }

    // cooked fish do not stack
    private static void cooked(Harness h, int count)
    {
        for (int i = 0; i < count; i++)
        {
            h.item(COOKED, 1);
        }
    }

    /**
     * Replaces the NPC's overhead icons with a single icon; the composition must be an
     * RSNPCComposition for the cast to work.
     */
    private static void overhead(NPC npc, int icon)
    {
        ((RSNPCComposition) npc.getComposition()).setRsOverheadIcons(new short[] {(short) icon});
    }
}
