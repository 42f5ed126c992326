/*
 * Checks the tick tracker, which counts GameTick events posted on the event bus it was built with.
 * The game-tick count runs only between start() and stop(). The tests follow per-NPC timers of 21
 * ticks, the short Y, Z, A and B timers and the cooldown, tick by tick, including how restarting
 * and resetting change what is still running.
 */
package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import org.junit.jupiter.api.Test;

class NpcCooldownTrackerTest
{
    private final EventBus bus = new EventBus();
    private final NpcCooldownTracker tracker = new NpcCooldownTracker(bus);

    private void ticks(int count)
    {
        for (int i = 0; i < count; i++)
        {
            bus.post(new GameTick());
        }
    }

    private NPC npc()
    {
        return new NPC(9035, "npc", new WorldPoint(0, 0, 0));
    }

    @Test
    void countsOnlyWhileStarted()
    {
        // Ticks posted before start() are not counted.
        ticks(1);
        assertEquals(0, tracker.getGameTicks());
        tracker.setGameTicks(5);
        tracker.start();
        // start() sets the count back to 0, discarding the 5 set just before.
        assertEquals(0, tracker.getGameTicks());
        ticks(2);
        assertEquals(2, tracker.getGameTicks());
        tracker.stop();
        ticks(1);
        // stop() clears the count, and later ticks leave it at 0.
        assertEquals(0, tracker.getGameTicks());
    }

    @Test
    void npcTimersRunTwentyOneTicksAndRestart()
    {
        tracker.start();
        NPC first = npc();
        NPC second = npc();
        tracker.startNpcTimer(first);
        ticks(10);
        // Ten ticks into a 21-tick timer leave 11.
        assertEquals(11, tracker.getNpcTimer(first));
        tracker.startNpcTimer(first);
        ticks(5);
        tracker.startNpcTimer(second);
        // The first timer restarted 21 ticks ago is at 0. The second, started 16 ticks ago, has 5
        // left, so a timer is still active until 5 more ticks pass.
        ticks(16);
        assertEquals(0, tracker.getNpcTimer(first));
        assertEquals(5, tracker.getNpcTimer(second));
        assertTrue(tracker.isTimerActive());
        ticks(5);
        assertFalse(tracker.isTimerActive());
    }

    @Test
    void shortTimersRunTheirLengthsAndRestart()
    {
        tracker.start();
        tracker.startTimers(5);
        tracker.setCooldown(2);
        ticks(1);
        // One tick after startTimers(5) and a cooldown of 2, the cooldown and Y and Z are all
        // still running.
        assertTrue(tracker.isOnCooldown() && tracker.isTicksYRunning() && tracker.isTicksZRunning());
        ticks(1);
        // At two ticks the cooldown, Y, Z and A have ended while B, started with 5, has 3 left.
        assertFalse(tracker.isOnCooldown() || tracker.isTicksYRunning() || tracker.isTicksZRunning()
                || tracker.isTicksARunning());
        assertTrue(tracker.isTicksBRunning());

        // Y, Z and A run 3 more ticks; B keeps its 3 ticks left and the cooldown stays stopped
        tracker.restartTimers();
        ticks(2);
        assertTrue(tracker.isTicksYRunning() && tracker.isTicksZRunning() && tracker.isTicksARunning());
        assertTrue(tracker.isTicksBRunning());
        assertFalse(tracker.isOnCooldown());
        ticks(1);
        assertFalse(tracker.isTicksYRunning() || tracker.isTicksZRunning() || tracker.isTicksARunning()
                || tracker.isTicksBRunning());

        // After a reset Y stays stopped, while B runs for 4 more ticks: still on after 3, off
        // after 4.
        tracker.resetShortTimers();
        ticks(3);
        assertFalse(tracker.isTicksYRunning());
        assertTrue(tracker.isTicksBRunning());
        ticks(1);
        assertFalse(tracker.isTicksBRunning());
    }
}
