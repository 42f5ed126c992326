/*
 * Checks the tasks that run outside the Gauntlet, with the player in the lobby and run enabled.
 * The tests cover dialog continuing, starting a run, claiming at object 37341, depositing, world
 * hopping, turning off prayers, picking up the pet and the random walk between attempts. Each test
 * changes config, varbits, worlds or nearby players, then compares the action strings of one tick,
 * often the whole list, to show which task acted and in what order.
 */
package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.util.List;

import net.runelite.api.ChatMessageType;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.World;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.widgets.Tab;

import org.junit.jupiter.api.Test;

class OutsideTasksTest
{
    /**
     * Does not call enter(), so the player stays at the lobby tile.
     */
    private static Harness outside() throws Exception
    {
        Harness h = new Harness().start();
        h.client.setRunEnabled(true);
        return h;
    }

    /**
     * Builds a world from only the fields the hop choice is tested on.
     */
    private static World world(int id, boolean members, int location)
    {
        return World.builder().id(id).members(members).location(location).build();
    }

    private static boolean claims(List<String> actions)
    {
        return actions.stream().anyMatch(a -> a.startsWith("interact object 37341 "));
    }

    @Test
    void startsARunAndWaitsAfterAnAttempt() throws Exception
    {
        Harness h = outside();
        h.client.setDialogContinue(true);
        // An open dialog continue is the only action taken while it is shown.
        assertEquals(List.of("continue dialog"), h.tick());

        h.object(37340, Harness.LOBBY.dy(7));
        // The object seven tiles north is used with option 0, and option 1 once corrupted mode is
        // on.
        assertEquals(List.of("interact object 37340 option 0"), h.tick());
        h.config("corruptedMode", true);
        assertEquals(List.of("interact object 37340 option 1"), h.tick());

        h.config("waitAfterAttempt", true);
        h.player.setMoving(true);
        h.client.setDestination(Harness.LOBBY);
        // With waiting after attempts on and the player already moving to the lobby destination,
        // no action is taken, though starting a run is still the current task.
        assertEquals(List.of(), h.tick());
        assertEquals("Starting a gauntlet", h.plugin.getManager().getCurrentTask());
    }

    @Test
    void claimsTheRewardAfterARun() throws Exception
    {
        Harness h = outside();
        h.object(37341, Harness.LOBBY.dx(3));
        h.client.setVarbit(9179, 1);
        // no random walk while the reward waits
        h.config("waitAfterAttempt", true);
        // With varbit 9179 at 1 the claim object is used, and the random lobby walk does not run
        // first even with waiting after attempts on.
        assertTrue(claims(h.tick()));
        h.client.setVarbit(9179, 0);
        // Once the varbit is back to 0 the walk between attempts takes over.
        assertTrue(h.tick().get(0).startsWith("walk "));
    }

    @Test
    void claimWaitsWhileWalkingOrWhileOthersAreNear() throws Exception
    {
        Harness h = outside();
        h.object(37341, Harness.LOBBY.dx(3));
        h.client.setVarbit(9179, 1);
        h.player.setMoving(true);
        // While the player is moving, no action is taken at all.
        assertEquals(List.of(), h.tick());

        h.player.setMoving(false);
        h.config("hopUntilEmpty", true);
        h.client.getPlayers().add(new Player("Other", Harness.LOBBY.dx(1)));
        h.npc(1, Harness.LOBBY.dy(1)).setInteracting(h.player);
        // With hop-until-empty on, another player nearby and an NPC interacting with the player,
        // the claim object is not used.
        assertFalse(claims(h.tick()));
    }

    @Test
    void depositsAtTheOpenBox() throws Exception
    {
        Harness h = outside();
        h.config("deposit", true);
        h.item(1, 1);
        h.item(2, 1);
        h.client.setDepositBoxOpen(true);
        // An open box gets the whole inventory deposited and is then closed, in that order, in one
        // tick.
        assertEquals(List.of("deposit inventory", "close deposit box"), h.tick());
        assertTrue(h.client.getInventory().isEmpty());
    }

    @Test
    void depositFollowsTheConfigAndTheFreeSlots() throws Exception
    {
        Harness h = outside();
        h.object(36086, Harness.LOBBY.dx(2));
        for (int i = 0; i < 19; i++)
        {
            h.item(1000 + i, 1);
        }
        // Nineteen items, leaving 9 of 28 slots free, do not lead to the box while depositing is
        // off.
        assertFalse(h.tick().contains("interact object 36086 option 0"));

        h.config("deposit", true);
        assertEquals(List.of("interact object 36086 option 0"), h.tick());

        h.client.getInventory().remove(0);
        // At 18 items the box is no longer used.
        assertFalse(h.tick().contains("interact object 36086 option 0"));

        h.client.getInventory().subList(1, 18).clear();
        h.client.setDepositBoxOpen(true);
        // With one item left, even an open box is not emptied.
        assertFalse(h.tick().contains("deposit inventory"));
    }

    @Test
    void hopsAfterTheKillsAndResetsTheCount() throws Exception
    {
        Harness h = outside();
        World current = world(301, true, 0);
        h.client.getWorlds().addAll(List.of(current, world(302, true, 0), world(303, false, 0),
                world(304, true, 1), World.builder().id(305).members(true).pvpArena(true).build()));
        h.client.setCurrentWorld(current);
        h.client.setVarbit(9179, 1);
        h.config("hopAfterKills", 2);
        h.plugin.setMessageCount(2);

        // The hop takes two ticks: the hopper is opened, then the hop is made. Only 302 matches
        // the current world's members flag and location, while 303 is free, 304 lies elsewhere and
        // 305 is a PvP arena.
        assertEquals(List.of("open world hopper"), h.tick());
        assertEquals(List.of("hop world 302"), h.tick());
        assertEquals(List.of(), h.tick());
        // After the hop the kill count is reset to 0.
        assertEquals(0, h.plugin.getMessageCount());

        h.client.getWorlds().remove(current);
        h.plugin.setMessageCount(2);
        // With the current world missing from the list, no hop is made.
        assertEquals(List.of(), h.tick());
    }

    @Test
    void hopWaitsWhileBusyOrPausedAndAResetMessageHopsAgain() throws Exception
    {
        Harness h = outside();
        World current = world(301, true, 0);
        h.client.getWorlds().addAll(List.of(current, world(302, true, 0)));
        h.client.setCurrentWorld(current);
        h.client.setHopperOpen(true);
        h.client.setVarbit(9179, 1);
        h.config("hopUntilEmpty", true);
        h.client.getPlayers().add(new Player("Other", Harness.LOBBY.dx(1)));

        NPC attacker = h.npc(1, Harness.LOBBY.dy(1));
        attacker.setInteracting(h.player);
        // An NPC interacting with the player holds the hop back.
        assertFalse(h.tick().stream().anyMatch(a -> a.startsWith("hop ")));
        attacker.setInteracting(null);
        // The paused flag is set through a static method, so the finally block clears it again
        // before other tests run.
        SquireGauntlet.setPaused(true);
        try
        {
            assertFalse(h.tick().stream().anyMatch(a -> a.startsWith("hop ")));
        }
        finally
        {
            SquireGauntlet.setPaused(false);
        }

        assertEquals(List.of("hop world 302"), h.tick());
        // A game message containing the task's RESET_MESSAGE, read by reflection, sets off another
        // hop, this time to 301.
        h.client.addChatMessage(ChatMessageType.GAMEMESSAGE,
                "x " + Harness.field(WorldHopTask.class, "RESET_MESSAGE"));
        assertEquals(List.of("hop world 301"), h.tick());
    }

    @Test
    void turnsPrayersOffOutside() throws Exception
    {
        Harness h = outside();
        h.client.getActivePrayers().add(Prayer.PIETY);
        // Outside the Gauntlet all prayers go off in a single action.
        assertEquals(List.of("disable prayers"), h.tick());
        assertEquals("Turning off prayers", h.plugin.getManager().getCurrentTask());
        assertTrue(h.client.getActivePrayers().isEmpty());
    }

    @Test
    void turnsPrayersOffOneByOneInTheStartRoomWhenCreating() throws Exception
    {
        Harness h = outside();
        h.enter();
        h.context().setStage(TaskType.FIRST_ROTATION_CREATE);
        h.client.getActivePrayers().addAll(List.of(Prayer.PIETY, Prayer.PROTECT_FROM_MELEE));
        h.player.setWorldLocation(Harness.room(3, 4));
        h.client.setOpenTab(Tab.MAGIC);
        // Outside the start room only the inventory tab is opened.
        assertEquals(List.of("open tab INVENTORY"), h.tick());

        h.player.setWorldLocation(Harness.room(3, 3));
        h.client.setOpenTab(Tab.MAGIC);
        List<String> actions = h.tick();
        assertEquals("open tab INVENTORY", actions.get(0));
        assertEquals(2, actions.size());
        assertTrue(actions.get(1).startsWith("toggle prayer "));
        // In the start room one prayer is toggled per tick after the tab opens, so one of the two
        // stays on.
        assertEquals(1, h.client.getActivePrayers().size());
    }

    @Test
    void picksUpThePet() throws Exception
    {
        Harness h = outside();
        // Both action names are private constants read by reflection, so the pet is built with
        // exactly the action the task checks for.
        String required = (String) Harness.field(PetPickupTask.class, "REQUIRED_ACTION");
        NPC pet = new NPC(7, "pet", Harness.LOBBY.dx(1), "Talk-to", required);
        pet.setInteracting(h.player);
        h.client.addNpc(pet);
        assertEquals(List.of("interact npc 7 " + Harness.field(PetPickupTask.class, "INTERACT_ACTION")), h.tick());
    }

    @Test
    void walksToARandomLobbyTileBetweenAttempts() throws Exception
    {
        Harness h = outside();
        h.config("waitAfterAttempt", true);
        List<String> actions = h.tick();
        assertEquals(1, actions.size());
        String[] xy = actions.get(0).substring("walk ".length()).split(",");
        int x = Integer.parseInt(xy[0]);
        int y = Integer.parseInt(xy[1]);
        // The target stays within 5 tiles east or west of the lobby tile and 4 to 5 tiles north of
        // it, on plane 1, and becomes the client's destination.
        assertTrue(x >= 3027 && x <= 3037 && y >= 6124 && y <= 6125, actions.get(0));
        assertEquals(new WorldPoint(x, y, 1), h.client.getDestination());
    }
}
