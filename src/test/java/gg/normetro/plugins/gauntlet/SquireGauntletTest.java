package gg.normetro.plugins.gauntlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gauntlet.tasks.Harness;
import gauntlet.tasks.NpcCooldownTracker;
import gauntlet.tasks.NpcIdFilters;
import gauntlet.tasks.PrayerOverlay;
import gauntlet.tasks.TaskType;
import gg.normetro.client.event.RecordingChangeRequested;
import gg.normetro.plugins.gauntlet.overlay.GauntletInfoBox;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.lang.reflect.Field;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.runelite.api.ChatMessageType;
import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SquireGauntletTest
{
    @AfterEach
    void unpause()
    {
        SquireGauntlet.setPaused(false);
    }

    private static void set(Object owner, String name, Object value) throws ReflectiveOperationException
    {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @Test
    void startAddsAndRegistersAllThatStopRemoves() throws Exception
    {
        Harness h = new Harness().start();
        List<Overlay> overlays = h.get(OverlayManager.class).getOverlays();
        assertTrue(overlays.stream().anyMatch(o -> o instanceof GauntletInfoBox));
        assertTrue(overlays.stream().anyMatch(o -> o instanceof PrayerOverlay));
        NpcCooldownTracker tracker = h.get(NpcCooldownTracker.class);
        h.npc(NpcIdFilters.hazardNpcIds.get(0), Harness.LOBBY);
        assertTrue(tracker.isTimerActive());
        h.client.addChatMessage(ChatMessageType.GAMEMESSAGE, "");
        h.client.setShowMouseCross(false);

        h.plugin.shutDown();
        assertTrue(overlays.isEmpty());
        assertEquals(0, h.plugin.getKillCount() + h.plugin.getMessageCount());
        assertTrue(h.client.isShowMouseCross());
        NPC late = h.npc(NpcIdFilters.hazardNpcIds.get(0), Harness.LOBBY);
        assertEquals(0, tracker.getNpcTimer(late));
        h.client.tick();
        assertEquals(0, tracker.getGameTicks());
        h.enter();
        assertEquals(TaskType.OUTSIDE, h.context().getStage());

        // Started again inside the same run, it goes on; stopped, left and started in the lobby, it is over
        h.plugin.startUp();
        h.update();
        Object grid = h.context().getPathGrid();
        h.plugin.shutDown();
        h.plugin.startUp();
        assertEquals(TaskType.FIRST_ROTATION_EXPLORE, h.context().getStage());
        assertSame(grid, h.context().getPathGrid());
        h.plugin.shutDown();
        h.player.setWorldLocation(Harness.LOBBY);
        h.client.setVarbit(9178, 0);
        h.plugin.startUp();
        assertEquals(TaskType.OUTSIDE, h.context().getStage());
        assertNull(h.context().getPathGrid());
        h.object(37340, Harness.LOBBY.dy(7));
        assertTrue(h.tick().contains("interact object 37340 option 0"));
    }

    @Test
    void theLicenceRefusalStopsThePluginAskingOnceInTenMinutes() throws Exception
    {
        Harness h = new Harness().start();
        h.client.tick();
        h.drainExecutor();
        assertFalse(h.plugin.isRunning());

        h.plugin.startUp();
        h.client.tick();
        h.drainExecutor();
        assertTrue(h.plugin.isRunning());

        set(h.plugin, "lastConfirmMillis", System.currentTimeMillis() - 600_001);
        h.client.tick();
        h.drainExecutor();
        assertFalse(h.plugin.isRunning());
    }

    @Test
    void gameMessagesCountAndTheKillCountStopsThePlugin() throws Exception
    {
        Harness h = new Harness().start();
        h.config("stopAtKc", 5);
        CountDownLatch latch = h.holdExecutor();
        for (ChatMessageType type : ChatMessageType.values())
        {
            h.client.addChatMessage(type, "");
        }
        assertEquals(4, h.plugin.getKillCount()); // all but PUBLICCHAT
        h.client.tick();
        assertTrue(h.plugin.isRunning());

        h.client.addChatMessage(ChatMessageType.GAMEMESSAGE, "");
        h.client.tick();
        assertFalse(h.plugin.isRunning());
        latch.countDown();
    }

    @Test
    void pauseHoldsPrayerTasksAndHopperAndLeavesPausedTimeOut() throws Exception
    {
        Harness h = new Harness().start();
        h.client.getActivePrayers().add(Prayer.PIETY);
        h.client.getBoostedLevels().put(Skill.PRAYER, 0); // so PrayerHandlerTask leaves it on
        h.client.setVarbit(9179, 1);
        h.config("hopAfterKills", 1);
        h.client.addChatMessage(ChatMessageType.GAMEMESSAGE, "");
        SquireGauntlet.setPaused(true);
        List<String> paused = h.tick();
        assertFalse(paused.contains("disable prayers") || paused.contains("open world hopper"), paused.toString());
        SquireGauntlet.setPaused(false);
        assertEquals(List.of("disable prayers"), h.tick());
        assertEquals(List.of("open world hopper"), h.tick());
        SquireGauntlet.setPaused(true);
        h.context().setStage(TaskType.BOSS_FIGHT);
        h.tick();
        assertEquals("Idle", h.plugin.getManager().getCurrentTask());

        CountDownLatch latch = h.holdExecutor();
        h.client.tick();
        assertEquals(600, h.plugin.getInactiveMillis());
        SquireGauntlet.setPaused(false);
        h.client.tick();
        assertEquals(600, h.plugin.getInactiveMillis());
        h.client.setGameState(GameState.LOGIN_SCREEN);
        h.client.tick();
        assertEquals(1200, h.plugin.getInactiveMillis());
        latch.countDown();
    }

    @Test
    void logsOutAfter350MinutesAndRestartsTheTimerOnReLogin() throws Exception
    {
        Harness h = new Harness().start();
        CountDownLatch latch = h.holdExecutor();
        set(h.plugin, "loginTime", Instant.now().minus(349, ChronoUnit.MINUTES));
        h.client.tick();
        assertFalse(h.client.getActions().contains("logout"));
        set(h.plugin, "loginTime", Instant.now().minus(351, ChronoUnit.MINUTES));
        // a scene load happens while logged in
        h.client.setGameState(GameState.LOADING);
        h.client.setGameState(GameState.LOGGED_IN);
        h.client.tick();
        assertTrue(h.client.getActions().contains("logout"));

        for (GameState out : List.of(GameState.LOGIN_SCREEN, GameState.CONNECTION_LOST))
        {
            set(h.plugin, "loginTime", Instant.now().minus(351, ChronoUnit.MINUTES));
            h.client.setGameState(out);
            h.client.setGameState(GameState.LOGGING_IN);
            h.client.setGameState(GameState.LOGGED_IN);
            h.client.getActions().clear();
            h.client.tick();
            assertFalse(h.client.getActions().contains("logout"), out.toString());
        }
        latch.countDown();
    }

    @Test
    void idleKeyboardAndMouseGetAKeyPressReleaseAndType() throws Exception
    {
        Harness h = new Harness().start();
        BlockingQueue<Integer> queue = new LinkedBlockingQueue<>();
        h.client.getCanvas().addKeyListener(new KeyListener()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                queue.add(e.getID());
            }

            @Override
            public void keyReleased(KeyEvent e)
            {
                queue.add(e.getID());
            }

            @Override
            public void keyTyped(KeyEvent e)
            {
                queue.add(e.getID());
            }
        });
        List<Integer> expected = List.of(KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED, KeyEvent.KEY_TYPED);
        CountDownLatch latch = h.holdExecutor();
        h.client.tick();
        assertEquals(expected, keys(queue, 5000));

        int delay = (int) (long) Harness.field(h.plugin, "nextRandomDelay");
        h.client.setKeyboardIdleTicks(delay);
        h.client.setMouseIdleTicks(delay - 1);
        h.client.tick();
        assertEquals(List.of(), keys(queue, 500));
        h.client.setMouseIdleTicks(delay);
        h.client.tick();
        assertEquals(expected, keys(queue, 5000));
        latch.countDown();
    }

    private static List<Integer> keys(BlockingQueue<Integer> queue, long millis) throws InterruptedException
    {
        List<Integer> ids = new ArrayList<>();
        for (Integer id; ids.size() < 3 && (id = queue.poll(millis, TimeUnit.MILLISECONDS)) != null; )
        {
            ids.add(id);
        }
        return ids;
    }

    @Test
    void aRecordingChangeIsCancelledOnlyDuringARun() throws Exception
    {
        Harness h = new Harness().start();
        RecordingChangeRequested outside = new RecordingChangeRequested();
        h.get(EventBus.class).post(outside);
        assertFalse(outside.isCancelled());
        h.enter();
        RecordingChangeRequested inside = new RecordingChangeRequested();
        h.get(EventBus.class).post(inside);
        assertTrue(inside.isCancelled());
    }

    @Test
    void disablePaintHidesTheInfoBox() throws Exception
    {
        Harness h = new Harness().start();
        h.config("disablePaint", true);
        BufferedImage frame = h.client.getFrame();
        Overlay infoBox = h.get(OverlayManager.class).getOverlays().stream()
            .filter(o -> o instanceof GauntletInfoBox).findFirst().orElseThrow();
        assertNull(infoBox.render(frame.createGraphics()));
        h.get(OverlayManager.class).render();
        assertTrue(Arrays.stream(((DataBufferInt) frame.getRaster().getDataBuffer()).getData()).allMatch(p -> p == 0));
    }
}
