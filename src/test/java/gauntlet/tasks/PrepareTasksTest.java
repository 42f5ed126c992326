/*
 * Runs the task loop through Harness for the preparation stages and checks the actions it issues.
 * Each test builds a harness already inside the instance with a forced stage. It then places
 * items, equipment, objects, NPCs and config, and calls tick, which returns that tick's action
 * strings. The expected menu texts are read by reflection from the tasks' own static string
 * arrays, so the tests match whatever text the tasks use. The cases cover equipping gear, vials
 * and brewing, dropping and cooking fish, the boss room, run energy, giving up, walking home and
 * the inventory tab.
 */
package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.widgets.Tab;

import org.junit.jupiter.api.Test;

class PrepareTasksTest
{
    /**
     * A tile in room (3,3), the start room, where fish are dropped and objects are placed.
     */
    private static final WorldPoint HOME = Harness.room(3, 3);
    private static final int VIAL = StaffType.VIAL.getItemIds().get(0);
    private static final int FISH = ResourceType.FISH.getItemIds().get(0);
    private static final int COOKED = NpcIdFilters.cookedFishIds.get(0);
    private static final int PUMP = NpcIdFilters.fillObjectIds.get(0);
    private static final int EXIT = NpcIdFilters.tagNpcIds.get(0);
    private static final int DOOR = NpcIdFilters.bossEntranceIds.get(0);

    /**
     * Reads a static String[] field by name through Harness.field and returns one entry; the cast
     * fails if the field is not a String array.
     */
    private static String text(Class<?> owner, String name, int index) throws ReflectiveOperationException
    {
        return ((String[]) Harness.field(owner, name))[index];
    }

    /**
     * Starts and enters first, then overwrites the stage the entry chose, so the tick runs the
     * tasks of the given stage.
     */
    private static Harness inside(TaskType stage) throws Exception
    {
        Harness h = new Harness();
        h.start().enter().context().setStage(stage);
        return h;
    }

    /**
     * Matches on a prefix because the trailing menu text or target can differ between the cases
     * being excluded.
     */
    private static boolean acted(List<String> actions, String prefix)
    {
        return actions.stream().anyMatch(action -> action.startsWith(prefix));
    }

    /**
     * Must match the harness's "walk x,y" action format exactly, since tests compare with
     * contains.
     */
    private static String walk(WorldPoint to)
    {
        return "walk " + to.getX() + "," + to.getY();
    }

    private static void pump(Harness h) throws ReflectiveOperationException
    {
        // The pump is placed two tiles east of HOME and named after FillVials' first object name.
        h.client.getObjects().add(new GameObject(PUMP, text(FillVials.class, "objectNames", 0), HOME.dx(2)));
    }

    /**
     * Calls h.item once per slot with quantity 1, so the inventory gets separate entries rather
     * than one stack.
     */
    private static void items(Harness h, int id, int slots)
    {
        for (int i = 0; i < slots; i++)
        {
            h.item(id, 1);
        }
    }

    @Test
    void gearIsEquippedWhileMoving() throws Exception
    {
        Harness h = inside(TaskType.DEMI_BOSS_EXPLORE);
        int staff = StaffType.TIER_1_STAFF.getItemId();
        h.item(staff, 1);
        // While the player stands still, no equip action is issued even though a better staff is
        // held.
        assertFalse(acted(h.tick(), "interact item " + staff));
        h.player.setMoving(true);
        assertTrue(h.tick().contains("interact item " + staff + " " + text(EquipGearTask.class, "s", 2)));

        // Corrupted mode: the corrupted body, then the corrupted staff
        h = inside(TaskType.DEMI_BOSS_EXPLORE);
        h.config("corruptedMode", true);
        h.player.setMoving(true);
        // Index 1 of the item ids is the corrupted variant, while getItemId gives the normal one.
        int body = StaffType.TIER_1_BODY.getItemIds().get(1);
        Item held = h.item(body, 1);
        h.item(StaffType.TIER_1_STAFF.getItemIds().get(1), 1);
        assertTrue(acted(h.tick(), "interact item " + body));
        // Moving the body from the inventory into the BODY slot is what lets the next tick move on
        // to the staff.
        h.client.getInventory().remove(held);
        h.client.getEquipment().put(EquipmentInventorySlot.BODY, held);
        assertTrue(acted(h.tick(), "interact item " + StaffType.TIER_1_STAFF.getItemIds().get(1)));
    }

    @Test
    void wearablePieceIsWornOnceOnly() throws Exception
    {
        Harness h = inside(TaskType.DEMI_BOSS_EXPLORE);
        h.player.setMoving(true);
        int body = StaffType.TIER_1_BODY.getItemId();
        h.item(body, 1).setActions(new String[] {text(EquipGearTask.class, "s", 0)});
        assertTrue(h.tick().contains("interact item " + body + " " + text(EquipGearTask.class, "s", 1)));
        h.client.getEquipment().put(EquipmentInventorySlot.BODY, new Item(body, 1));
        // Once the BODY slot holds the piece, later ticks leave the item alone.
        assertFalse(acted(h.tick(), "interact item " + body));
    }

    @Test
    void vialIsFilledAtThePumpAndHerbBrewed() throws Exception
    {
        Harness h = inside(TaskType.FIRST_ROTATION_CREATE);
        h.item(VIAL, 1);
        pump(h);
        // With a pump in view, the empty vial is used on the pump object.
        assertTrue(h.tick().contains("use item " + VIAL + " on object " + PUMP));

        h = inside(TaskType.FIRST_ROTATION_CREATE);
        int herb = ResourceType.HERB.getItemIds().get(0);
        h.item(herb, 1);
        h.item(VIAL + 1, 1);
        assertTrue(h.tick().contains("use item " + herb + " on item " + (VIAL + 1)));

        // Corrupted shards are ground as normal ones
        h = inside(TaskType.FIRST_ROTATION_CREATE);
        int shard = ResourceType.CRYSTAL_SHARD.getItemIds().get(1);
        // 200 corrupted shards are added; the test expects them to be used on an item just as
        // normal shards would be.
        h.item(shard, 200);
        h.item(EXIT, 1);
        assertTrue(h.tick().contains("use item " + shard + " on item " + EXIT));
    }

    @Test
    void vialWaitsForPendingItemsAndCooldown() throws Exception
    {
        Harness h = inside(TaskType.FIRST_ROTATION_CREATE);
        h.item(VIAL, 1);
        Item shards = h.item(ResourceType.CRYSTAL_SHARD.getItemId(), 10);
        pump(h);
        // Ten shards are held, and VIAL shows up among the pending items.
        assertEquals(List.of(StaffType.VIAL), h.context().getPendingItems());
        // While those shards are held, the vial is not filled.
        assertFalse(acted(h.tick(), "use item " + VIAL));
        h.client.getInventory().remove(shards);
        assertTrue(acted(h.tick(), "use item " + VIAL));
        // Right after a fill, the next tick does not fill again.
        assertFalse(acted(h.tick(), "use item " + VIAL));
    }

    @Test
    void fishIsDroppedAtHomeThenTakenAndCooked() throws Exception
    {
        Harness h = inside(TaskType.FIRST_ROTATION_CREATE);
        h.item(VIAL, 1);
        items(h, FISH, 7);
        String drop = "interact item " + FISH + " " + text(DropFish.class, "actions", 0);
        // Of seven fish only six are dropped, so one stays in the inventory; the start room's
        // counter records the six dropped.
        assertEquals(6, h.tick().stream().filter(drop::equals).count());
        assertEquals(6, h.context().getPathGrid().getStartRoom().getCounter());

        h.context().setStage(TaskType.PREPARE_BOSS_FIGHT);
        TileItem ground = new TileItem(FISH, 1, HOME.dx(1));
        h.client.addGroundItem(ground);
        int range = NpcIdFilters.rangeObjectIds.get(0);
        h.object(range, HOME.dx(3));
        // The ground fish is picked up first with CookFish's first action.
        assertTrue(h.tick().contains("interact ground item " + FISH + " " + text(CookFish.class, "actions", 0)));
        h.client.removeGroundItem(ground);
        String cook = "interact object " + range + " " + text(CookFish.class, "actions", 2);
        // Cooking waits one tick after the ground item is gone and happens on the tick after.
        assertFalse(h.tick().contains(cook));
        assertTrue(h.tick().contains(cook));
    }

    @Test
    void fishStaysHeldWhileMovingOrAwayFromHome() throws Exception
    {
        Harness h = inside(TaskType.FIRST_ROTATION_CREATE);
        h.item(VIAL, 1);
        h.item(FISH, 1);
        h.player.setMoving(true);
        // Fish are not dropped while the player moves.
        assertFalse(acted(h.tick(), "interact item " + FISH));
        h.player.setMoving(false);
        h.player.setWorldLocation(Harness.room(3, 4));
        // Fish are not dropped outside the start room either, here in room (3,4).
        assertFalse(acted(h.tick(), "interact item " + FISH));
    }

    @Test
    void hurtCookEatsFirst() throws Exception
    {
        Harness h = inside(TaskType.PREPARE_BOSS_FIGHT);
        h.item(FISH, 1);
        h.item(COOKED, 1);
        h.object(NpcIdFilters.rangeObjectIds.get(0), HOME.dx(3));
        // Hitpoints are boosted to 70. The first tick's actions are not checked; the second tick
        // must eat the cooked fish with CookFish's action 1.
        h.client.getBoostedLevels().put(Skill.HITPOINTS, 70);
        h.tick();
        assertTrue(h.tick().contains("interact item " + COOKED + " " + text(CookFish.class, "actions", 1)));
    }

    @Test
    void bossRoomIsEnteredWithFishElseLeft() throws Exception
    {
        Harness h = inside(TaskType.AFK);
        h.object(EXIT, HOME.dx(3));
        h.object(DOOR, HOME.dy(4));
        items(h, COOKED, 5);
        // With five cooked fish the exit is used.
        assertTrue(h.tick().contains("interact object " + EXIT + " " + text(EnterBossRoomTask.class, "labels", 0)));
        h.item(COOKED, 1);
        // A sixth cooked fish switches the choice to entering the boss door with label 2.
        assertTrue(h.tick().contains("interact object " + DOOR + " " + text(EnterBossRoomTask.class, "labels", 2)));
    }

    @Test
    void bossDoorIsWalkedToWhenFarAndLeftWhenAdjacent() throws Exception
    {
        Harness h = inside(TaskType.AFK);
        items(h, COOKED, 6);
        GameObject far = h.object(DOOR, HOME.dy(8));
        // A door eight tiles north is walked to, to the door's own tile.
        assertTrue(h.tick().contains(walk(HOME.dy(8))));
        h.client.getObjects().remove(far);
        h.object(DOOR, HOME.dy(1));
        // With the door one tile away, no interaction with it is issued.
        assertFalse(acted(h.tick(), "interact object " + DOOR));
    }

    @Test
    void lowEnergyDrinksAndRunIsSwitchedOn() throws Exception
    {
        Harness h = inside(TaskType.DEMI_BOSS_EXPLORE);
        int potion = NpcIdFilters.potionIds.get(0);
        h.item(potion, 1);
        h.client.setRunEnergy(10);
        // At 10 run energy with no stamina boost, the potion is drunk with EnableRunTask's first
        // string.
        assertTrue(h.tick().contains("interact item " + potion + " " + text(EnableRunTask.class, "stringConstants", 0)));
        h.client.setRunEnergy(50);
        // At 50 energy with run off, run is toggled.
        assertTrue(h.tick().contains("toggle run"));
    }

    @Test
    void noDrinkWhenBoostedNoToggleWhenLowOrOn() throws Exception
    {
        Harness h = inside(TaskType.DEMI_BOSS_EXPLORE);
        int potion = NpcIdFilters.potionIds.get(0);
        h.item(potion, 1);
        h.client.setRunEnergy(10);
        h.client.setStaminaBoosted(true);
        List<String> actions = h.tick();
        // A stamina boost stops the drink, and at 10 energy run is not toggled either.
        assertFalse(acted(actions, "interact item " + potion));
        assertFalse(actions.contains("toggle run"));
        h.client.setRunEnergy(50);
        h.client.setRunEnabled(true);
        // At 50 energy run is not toggled again if it is already enabled.
        assertFalse(h.tick().contains("toggle run"));
    }

    @Test
    void givingUpLeavesFromTheStartRoom() throws Exception
    {
        Harness h = inside(TaskType.GIVE_UP);
        h.object(EXIT, HOME.dx(3));
        assertTrue(h.tick().contains("interact object " + EXIT + " " + text(GiveUpTask.class, "stringConstants", 0)));
        // Leaving through the exit raises the plugin's give-up count by one.
        assertEquals(1, h.plugin.getGiveUpCount());
    }

    @Test
    void givingUpElsewhereTeleportsOrWalksHome() throws Exception
    {
        Harness h = inside(TaskType.GIVE_UP);
        h.player.setWorldLocation(Harness.room(3, 4));
        assertTrue(acted(h.tick(), "walk "));
        // Outside the start room without a teleport item, the walk goes to a tile inside the start
        // room.
        assertTrue(h.context().getPathGrid().getStartRoom().isInRoom(h.client.getDestination()));
        int crystal = NpcIdFilters.teleportItemIds.get(0);
        h.item(crystal, 1);
        // Once a teleport item is held, it is used instead of walking.
        assertTrue(h.tick().contains("interact item " + crystal + " " + text(GiveUpTask.class, "stringConstants", 1)));
        h.player.setMoving(true);
        // While moving, the teleport item is not used.
        assertFalse(acted(h.tick(), "interact item " + crystal));
    }

    @Test
    void hurtPlayerWalksHomeOnceTheFishAreCollected() throws Exception
    {
        Harness h = inside(TaskType.EXTRA_FOOD_EXPLORE);
        h.player.setWorldLocation(Harness.room(3, 4));
        // Moving keeps ExploreFurther from walking
        h.player.setMoving(true);
        h.client.getBoostedLevels().put(Skill.HITPOINTS, 40);
        // At 40 hitpoints with the default fish goal the player does not walk home yet.
        assertFalse(h.tick().contains(walk(HOME)));
        h.config("fishGoal", 0);
        // With a fish goal of 0 the player walks home, and the start room becomes the context's
        // destination.
        assertTrue(h.tick().contains(walk(HOME)));
        assertEquals(h.context().getPathGrid().getStartRoom(), h.context().getDestination());
    }

    @Test
    void healthyPlayerWalksHomeOnlyWhenAttacked() throws Exception
    {
        Harness h = inside(TaskType.EXTRA_FOOD_EXPLORE);
        h.player.setWorldLocation(Harness.room(3, 4));
        h.player.setMoving(true);
        h.config("fishGoal", 0);
        // At full health a met fish goal alone does not send the player home.
        assertFalse(h.tick().contains(walk(HOME)));
        NPC attacker = h.npc(1, Harness.room(3, 4).dx(2));
        attacker.setInteracting(h.player);
        // An NPC targeting the player sends the player home.
        assertTrue(h.tick().contains(walk(HOME)));
    }

    @Test
    void inventoryTabIsReopenedOnlyInside() throws Exception
    {
        Harness h = new Harness().start();
        h.client.setOpenTab(Tab.PRAYER);
        // Before entering, an open prayer tab is left as it is.
        assertFalse(h.tick().contains("open tab INVENTORY"));
        h.enter();
        assertTrue(h.tick().contains("open tab INVENTORY"));
    }
}
