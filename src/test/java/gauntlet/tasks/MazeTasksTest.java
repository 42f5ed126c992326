package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.api.coords.WorldPoint;

import org.junit.jupiter.api.Test;

class MazeTasksTest
{
    /**
     * NPC id the tests place as the demi-boss target.
     */
    private static final int DRAGON = 9033;
    /**
     * First weapon-frame item id, dropped on the ground as an item the loot task wants.
     */
    private static final int FRAME = ResourceType.WEAPON_FRAME.getItemIds().get(0);

    /**
     * Actions end with their option, as in "interact object 123 option 0", so tests match by
     * prefix.
     */
    private static boolean has(List<String> actions, String prefix)
    {
        return actions.stream().anyMatch(action -> action.startsWith(prefix));
    }

    /**
     * Builds the exact action a walk records, for example room (2, 5) gives "walk 1896,5704".
     */
    private static String walk(WorldPoint to)
    {
        return "walk " + to.getX() + "," + to.getY();
    }

    private static String walk(int x, int y)
    {
        return walk(Harness.room(x, y));
    }

    /**
     * Starts inside the Gauntlet, then moves the player and calls update() so the context looks at
     * the world from the new room.
     */
    private static Harness at(int x, int y) throws Exception
    {
        Harness h = new Harness().start().enter();
        h.player.setWorldLocation(Harness.room(x, y));
        h.update();
        return h;
    }

    // Every room discovered but those at the given index pairs
    private static void discoverAllBut(Harness h, int... xy)
    {
        // The predicate accepts every room, so the whole grid is visited.
        for (Room room : h.context().getPathGrid().findRooms(r -> true))
        {
            room.setDiscovered(true);
            for (int i = 0; i < xy.length; i += 2)
            {
                // A room stays discovered only while it matches none of the pairs. xy is read two
                // values at a time, so it holds an even count, and with no pairs every room ends
                // discovered.
                room.setDiscovered(room.isDiscovered() && (room.getIndexX() != xy[i] || room.getIndexY() != xy[i + 1]));
            }
        }
    }

    @Test void exploreOpensNodeTowardUndiscoveredDemiBossRoom() throws Exception
    {
        Harness h = at(1, 3);
        h.object(NpcIdFilters.exploreObjectIds[0], Harness.room(1, 3).dx(-6));
        h.object(NpcIdFilters.exploreObjectIds[1], Harness.room(1, 3).dx(1));
        h.update();
        // With no demi-boss seen, node 0, six tiles west of the centre, is opened rather than node
        // 1 beside the player.
        assertTrue(has(h.tick(), "interact object " + NpcIdFilters.exploreObjectIds[0] + " "));

        // The target demi-boss is seen: the node nearest the room's centre
        h.npc(DRAGON, Harness.room(3, 0));
        h.update();
        assertTrue(has(h.tick(), "interact object " + NpcIdFilters.exploreObjectIds[1] + " "));
    }

    @Test void exploreFurtherWalksRoomByRoomOnceNoDemiBossIsTargeted() throws Exception
    {
        Harness h = at(3, 5);
        h.context().setStage(TaskType.DEMI_BOSS_EXPLORE);
        // The grid-line room (3, 6) is nearer, but not where exploring further goes
        discoverAllBut(h, 1, 5, 3, 6);
        // With no orb in the inventory, exploring further makes no walk at all.
        assertFalse(has(h.tick(), "walk"));

        h.item(ResourceType.ORB.getItemId(), 1);
        // With the orb, the walk heads west toward the undiscovered room (1, 5), one room a tick:
        // (2, 5) first, then (1, 5) once the player stands in (2, 5).
        assertTrue(h.tick().contains(walk(2, 5)));
        h.player.setWorldLocation(Harness.room(2, 5));
        assertTrue(h.tick().contains(walk(1, 5)));
    }

    @Test void exploreFurtherWalksThroughUndiscoveredRooms() throws Exception
    {
        Harness h = at(3, 3);
        h.item(ResourceType.ORB.getItemId(), 1);
        h.context().setStage(TaskType.DEMI_BOSS_EXPLORE);
        for (int x = 4; x < 7; x++)
        {
            // Rooms (4, 3) to (6, 3) east of the start are marked seen, so the nearest unseen room
            // lies west.
            h.context().getPathGrid().getRooms()[x][3].setDiscovered(true);
        }
        // the nearest undiscovered room is (2, 2): through (2, 3) first
        assertTrue(h.tick().contains(walk(2, 3)));
        h.player.setWorldLocation(Harness.room(2, 3));
        h.update();
        assertTrue(h.tick().contains(walk(1, 3)));
    }

    @Test void exploreFurtherTeleportsWhenFarAndGoesHomeWhenAllIsSeen() throws Exception
    {
        Harness h = at(3, 6);
        h.item(ResourceType.ORB.getItemId(), 1);
        h.item(NpcIdFilters.teleportItemIds.get(0), 1);
        h.context().setStage(TaskType.DEMI_BOSS_EXPLORE);
        // Only room (3, 2) is unseen, four rows from (3, 6), and with a teleport item held the
        // item is used instead of a walk.
        discoverAllBut(h, 3, 2);
        assertTrue(has(h.tick(), "interact item " + NpcIdFilters.teleportItemIds.get(0)));

        discoverAllBut(h);
        // Once every room is seen the walk heads back toward the start room, (3, 5) first.
        // Reaching (3, 3) moves the stage on to PREPARE_BOSS_FIGHT.
        assertTrue(h.tick().contains(walk(3, 5)));
        h.player.setWorldLocation(Harness.room(3, 3));
        h.tick();
        assertEquals(TaskType.PREPARE_BOSS_FIGHT, h.context().getStage());

        // No local player, as while loading: nothing to do
        h.context().setStage(TaskType.DEMI_BOSS_EXPLORE);
        h.client.setLocalPlayer(null);
        assertFalse(h.get(ExploreFurther.class).run());
    }

    @Test void attackT1HitsBackFromTheTableOfTheRoom() throws Exception
    {
        Harness h = at(3, 3);
        h.npc(9031, Harness.room(3, 3).dx(2));
        NPC attacker = h.npc(9026, Harness.room(2, 3).dx(3));
        // 9031 in the player's room and 9026 in the room west draw no attack while neither is
        // interacting with the player.
        assertFalse(has(h.tick(), "interact npc"));

        attacker.setInteracting(h.player);
        // Once 9026 targets the player, the monster of the player's own room, 9031, is hit first.
        // With the cooldown set to 0 and the player moved into (2, 3), 9026 is attacked next.
        assertTrue(has(h.tick(), "interact npc 9031 "));
        h.get(NpcCooldownTracker.class).setCooldown(0);
        h.player.setWorldLocation(Harness.room(2, 3));
        assertTrue(has(h.tick(), "interact npc 9026 "));
    }

    @Test void attackForCrystalsTakesNearestLiveMonsterOfTheRoom() throws Exception
    {
        Harness h = at(2, 3);
        WorldPoint base = Harness.room(2, 3).dx(-8);
        h.player.setWorldLocation(base.dx(2));
        h.npc(9026, base.dx(3)).setDead(true);
        h.npc(9027, base.dx(-1));
        h.npc(9028, base.dx(8));
        // 9026 is nearest but dead. 9027 stands one tile west of the room's edge, so it is in room
        // (1, 3). That leaves 9028, six tiles away, as the only choice.
        List<String> actions = h.tick();
        assertTrue(has(actions, "interact npc 9028 "));
        assertFalse(has(actions, "interact npc 9026") || has(actions, "interact npc 9027"));
    }

    @Test void harvestDropsWhatIsNotNeededAndWalksToANeededResource() throws Exception
    {
        Harness h = at(3, 5);
        h.config("makeArmour", false);
        h.item(ResourceType.BARK.getItemId(), 1);
        h.object(36066, Harness.room(3, 5).dx(1));
        h.object(36070, Harness.room(3, 4));
        // Bark is not wanted with armour making off, so it is dropped.
        assertTrue(has(h.tick(), "interact item " + ResourceType.BARK.getItemId()));

        h.client.getInventory().clear();
        // With the inventory empty, the walk goes to room (3, 4), where object 36070 stands,
        // rather than to 36066 next to the player.
        assertTrue(h.tick().contains(walk(3, 4)));
        // Too little time left to gather
        h.client.setTickCount(970);
        assertFalse(has(h.tick(), "walk"));
    }

    @Test void harvestDropsFishOnlyWhenHuntingWithAFullInventory() throws Exception
    {
        Harness h = at(3, 5);
        h.config("fishGoal", 0);
        h.item(ResourceType.FISH.getItemId(), 1);
        String drop = "interact item " + ResourceType.FISH.getItemIds().get(0);
        // A fish is kept in the default stage and in the explore stage while slots are free.
        assertFalse(has(h.tick(), drop));
        h.context().setStage(TaskType.DEMI_BOSS_EXPLORE);
        assertFalse(has(h.tick(), drop));
        // One fish plus 27 teleport items fills all 28 inventory slots, and only then is the fish
        // dropped.
        for (int i = 0; i < 27; i++)
        {
            h.item(NpcIdFilters.teleportItemIds.get(0), 1);
        }
        assertTrue(has(h.tick(), drop));
    }

    @Test void harvestKeepsCrystalDustForUnbrewedPotions() throws Exception
    {
        Harness h = at(3, 5);
        h.item(ResourceType.CRYSTAL_DUST.getItemId(), 20);
        // Twenty crystal dust stay in the inventory while potions are still unbrewed.
        assertFalse(has(h.tick(), "interact item " + ResourceType.CRYSTAL_DUST.getItemId()));
    }

    @Test void lootPicksUpInTheSameRoomElseWalksThere() throws Exception
    {
        Harness h = at(2, 3);
        TileItem near = new TileItem(FRAME, 1, Harness.room(2, 3).dx(2));
        h.client.addGroundItem(near);
        // A frame two tiles from the player in the same room is picked up directly.
        assertTrue(has(h.tick(), "interact ground item " + FRAME));

        h.client.removeGroundItem(near);
        h.client.addGroundItem(new TileItem(FRAME, 1, Harness.room(1, 3).dx(2)));
        // The same frame one room west is reached by walking to that room's centre first.
        assertTrue(h.tick().contains(walk(1, 3)));
    }

    @Test void lootIgnoresUnneededItemsAndTheStartRoom() throws Exception
    {
        Harness h = at(2, 3);
        h.config("makeArmour", false);
        h.client.addGroundItem(new TileItem(ResourceType.BARK.getItemId(), 1, Harness.room(2, 3).dx(2)));
        h.client.addGroundItem(new TileItem(FRAME, 1, Harness.room(3, 3).dx(-6)));
        List<String> actions = h.tick();
        // Unwanted bark in the player's room and a frame lying in the start room are both left
        // alone.
        assertFalse(has(actions, "interact ground item") || has(actions, "walk"));

        h.player.setWorldLocation(Harness.room(3, 3));
        h.client.addGroundItem(new TileItem(FRAME, 1, Harness.room(2, 3)));
        actions = h.tick();
        // Standing in the start room, even a wanted frame in the next room is neither picked up
        // nor walked to.
        assertFalse(has(actions, "interact ground item") || has(actions, "walk"));
    }

    @Test void attackDemibossAttacksWithinReachElseWalksToItsRoom() throws Exception
    {
        Harness h = new Harness().start().enter();
        h.context().setStage(TaskType.DEMI_BOSS_EXPLORE);
        h.npc(DRAGON, Harness.room(3, 4).dy(4));
        // A demi-boss seen in room (3, 4) is approached by walking to that room's centre.
        assertTrue(h.tick().contains(walk(3, 4)));

        h.player.setWorldLocation(Harness.room(3, 4));
        assertTrue(has(h.tick(), "interact npc " + DRAGON));
    }

    @Test void attackDemibossKeepsItsFightingSpotInTheTargetRoom() throws Exception
    {
        Harness h = new Harness().start().enter();
        h.context().setStage(TaskType.DEMI_BOSS_EXPLORE);
        h.player.setWorldLocation(Harness.room(3, 4).dy(-3));
        h.player.setInteracting(h.npc(DRAGON, Harness.room(3, 4)));
        // Room (3, 4) spans x 1904 to 1919 and y 5680 to 5695, so the expected spot, (1904, 5695),
        // is its north-west corner tile, three rows above where the player stands.
        assertTrue(h.tick().contains(walk(Harness.room(3, 4).dx(-8).dy(7))));

        // A target in no room of the grid: no spot to keep, the fight goes on
        h.player.setWorldLocation(Harness.room(3, 6).dy(6));
        h.player.setInteracting(h.npc(DRAGON, Harness.room(3, 6).dy(10)));
        assertFalse(has(h.tick(), "walk"));
        assertEquals("Attacking Demiboss", h.plugin.getManager().getCurrentTask());
    }
}
