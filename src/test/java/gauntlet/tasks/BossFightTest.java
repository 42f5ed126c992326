package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.runelite.api.GroundObject;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.client.eventbus.EventBus;

import org.junit.jupiter.api.Test;

class BossFightTest
{
    private static final WorldPoint C = Harness.room(3, 3);
    private static final int HAZARD = 36048;
    private static final int DRAGON = 9033;

    // Varbit 9177, then the boss spawning in the start room, and one round bring the boss fight,
    // more than three ticks after the boss's last projectile
    private static NPC boss(Harness h, WorldPoint at)
    {
        h.get(NpcCooldownTracker.class).setGameTicks(4);
        NPC boss = new NPC(9021, NpcIdFilters.bossNames.get(0), at);
        h.client.setVarbit(9177, 1);
        h.client.addNpc(boss);
        assertEquals(boss, h.context().getPrayerState().getNpc());
        h.tick();
        return boss;
    }

    private static void floor(Harness h, int id, WorldPoint at)
    {
        h.client.getObjects().add(new GroundObject(id, "floor", at));
    }

    private static Harness maze() throws Exception
    {
        Harness h = new Harness().start().enter();
        h.player.setWorldLocation(Harness.room(4, 3));
        return h;
    }

    private static String walk(WorldPoint p)
    {
        return "walk " + p.getX() + "," + p.getY();
    }

    @Test
    void bossFightSwapsPrayersOnTheBossAttacks() throws Exception
    {
        Harness h = new Harness().start().enter();
        NPC boss = boss(h, C.dx(3));
        assertEquals(TaskType.BOSS_FIGHT, h.context().getStage());
        assertTrue(h.tick().containsAll(List.of("toggle prayer PROTECT_FROM_MISSILES", "toggle prayer PIETY")));
        assertEquals("Idle", h.plugin.getManager().getCurrentTask());

        boss.setAnimation(8754);
        h.get(EventBus.class).post(new AnimationChanged(boss));
        assertTrue(h.tick().contains("toggle prayer PROTECT_FROM_MAGIC"));
        boss.setAnimation(8755);
        h.get(EventBus.class).post(new AnimationChanged(boss));
        assertTrue(h.tick().contains("toggle prayer PROTECT_FROM_MISSILES"));
        assertEquals(Set.of(Prayer.PROTECT_FROM_MISSILES, Prayer.PIETY), h.client.getActivePrayers());

        // The boss gone from the scene, food held, on a hazard: no eating, prayers off, off the hazard
        h.client.getNpcs().remove(boss);
        h.update();
        assertNull(h.context().getPrayerState().getNpc());
        int fish = NpcIdFilters.cookedFishIds.get(0);
        h.item(fish, 1);
        floor(h, HAZARD, C);
        List<String> round = h.tick();
        assertTrue(round.containsAll(List.of("disable prayers", walk(C.dx(-1).dy(-1)))));
        assertFalse(round.stream().anyMatch(a -> a.startsWith("interact item " + fish)));
        h.client.getObjects().clear();
        // A hazard NPC next to the player, with the boss out of the scene and then its prayer state gone
        NPC hazard = h.npc(NpcIdFilters.hazardNpcIds.get(0), C.dx(1));
        assertTrue(h.tick().stream().anyMatch(a -> a.startsWith("walk")));
        h.client.setVarbit(9177, 0);
        assertNull(h.context().getPrayerState());
        assertTrue(h.tick().stream().anyMatch(a -> a.startsWith("walk")));
        h.client.getNpcs().remove(hazard);
        h.client.setVarbit(9177, 1);
        h.client.addNpc(boss);
        assertEquals(boss, h.context().getPrayerState().getNpc());
        assertTrue(h.tick().contains("toggle prayer PROTECT_FROM_MISSILES"));

        boss.setDead(true);
        assertTrue(h.tick().contains("disable prayers"));
    }

    @Test
    void standingInAHazardWalksToTheNearestSafeTile() throws Exception
    {
        Harness h = new Harness().start().enter();
        boss(h, C.dx(4));
        floor(h, HAZARD, C);
        assertTrue(h.tick().contains(walk(C.dx(-1).dy(-1))));

        // Already walking there: the click is not sent again
        h.player.setMoving(true);
        assertFalse(h.tick().stream().anyMatch(a -> a.startsWith("walk")));
    }

    @Test
    void safeTileAndPathRules() throws Exception
    {
        Harness h = new Harness().start().enter();
        boss(h, C.dx(-1).dy(-1)).setSize(3);
        HazardEscapeTask task = h.get(HazardEscapeTask.class);

        // Ring 1 lies under the boss: the first tile of ring 2
        assertEquals(C.dx(-2).dy(-2), task.findNearestSafeTile(C));
        // A hazard is passed over, a safe floor tile is not
        floor(h, HAZARD, C.dx(-2).dy(-2));
        floor(h, NpcIdFilters.floorObjectIds.get(0), C.dx(-2).dy(-1));
        assertEquals(C.dx(-2).dy(-1), task.findNearestSafeTile(C));
        // Only tiles inside the arena
        WorldPoint corner = Harness.START_BASE.dx(2).dy(2);
        assertEquals(corner.dy(1), task.findNearestSafeTile(corner));
        assertNull(task.findNearestSafeTile(Harness.room(0, 0)));
        assertNull(task.findNearestSafeTile(null));

        assertEquals(List.of(C.dx(6).dy(1), C.dx(5).dy(1), C.dx(4).dy(1), C.dx(3)), task.buildLine(C.dx(6).dy(1), C.dx(3)));
        // Unsafe: the boss, or a hazard on the way or at the target
        assertTrue(task.isPathSafe(task.buildLine(C.dx(6), C.dx(3))));
        assertFalse(task.isPathSafe(task.buildLine(C.dx(-3), C.dx(3))));
        assertFalse(task.isPathSafe(task.buildLine(C.dx(-2).dy(-5), C.dx(-2).dy(-1))));
        assertFalse(task.isPathSafe(task.buildLine(C.dx(-2).dy(-2), C.dx(-5).dy(-2))));
    }

    @Test
    void trampledPlayerEatsWhenTheBossStomps() throws Exception
    {
        Harness h = new Harness().start().enter();
        NPC boss = boss(h, C.dx(-1).dy(-1));
        int fish = NpcIdFilters.cookedFishIds.get(0);
        h.item(fish, 1);
        String eat = "interact item " + fish + " " + Harness.field(TrampleTask.class, "ITEM_ACTION");
        h.client.setTickCount(100);
        boss.setAnimation(8418);
        // Not trampled lately
        assertFalse(h.tick().contains(eat));

        // Under the boss, then out of it: eats on its stomp only
        boss.setSize(3);
        h.tick();
        boss.setSize(1);
        boss.setAnimation(-1);
        assertFalse(h.tick().contains(eat));
        boss.setAnimation(8418);
        assertTrue(h.tick().contains(eat));
    }

    @Test
    void mazePrayerProtectsFromTheNearestMonster() throws Exception
    {
        Harness h = maze();
        h.npc(DRAGON, h.player.getWorldLocation().dx(5));
        assertTrue(h.tick().contains("toggle prayer PROTECT_FROM_MAGIC"));
    }

    @Test
    void mazePrayerRules() throws Exception
    {
        Harness h = maze();
        WorldPoint p = h.player.getWorldLocation();
        // Out of sight, out of range, in a room not adjacent: none counts, all prayers off
        NPC hidden = h.npc(DRAGON, p.dx(5));
        h.client.getObstacles().add(p.dx(3));
        h.npc(NpcIdFilters.npcTableRows[0][1], p.dx(-2));
        h.npc(DRAGON, Harness.room(5, 4).dx(-8).dy(-8));
        assertTrue(h.tick().contains("disable prayers"));

        h.npc(1, p.dy(-3)).setInteracting(h.player);
        assertTrue(h.tick().contains("toggle prayer PROTECT_FROM_MELEE"));

        // The player's own target counts even out of sight
        h.player.setInteracting(hidden);
        assertTrue(h.tick().contains("toggle prayer PROTECT_FROM_MAGIC"));

        int potion = NpcIdFilters.potionIds.get(0);
        h.item(potion, 1);
        h.client.getBoostedLevels().put(Skill.PRAYER, 0);
        assertTrue(h.tick().contains("interact item " + potion + " " + Harness.field(PrayerHandlerTask.class, "ITEM_ACTION")));
    }

    @Test
    void offensivePrayerFollowsTheFight() throws Exception
    {
        Harness h = maze();
        h.player.setInteracting(h.npc(DRAGON, h.player.getWorldLocation().dx(5)));
        assertTrue(h.tick().contains("toggle prayer PIETY"));

        h.player.setInteracting(null);
        assertTrue(h.tick().contains("disable prayers"));
    }
}
