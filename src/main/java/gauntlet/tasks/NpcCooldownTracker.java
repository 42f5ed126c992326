/*
 * Counts game ticks down for several timers: a tick total, a cooldown, four counters named B, Y, Z
 * and A, and a per-NPC timer map. start() registers with the EventBus so onGameTick runs on each
 * GameTick event, and stop() unregisters; both zero the tick total. Each tick lowers every
 * positive counter and every NPC timer by one, so the running checks turn false once a count
 * reaches zero.
 */
package gauntlet.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.runelite.api.NPC;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class NpcCooldownTracker {

    private final EventBus eventBus;

    public int getNpcTimer(NPC npc) {
        return npcTimers.getOrDefault(npc, 0);
    }

    public int getGameTicks() {
        return gameTicks;
    }

    public void startNpcTimer(NPC npc) {
        // A new or repeated start sets 21, so the entry is removed on the 21st following tick;
        // NPCs without an entry read as 0 in getNpcTimer.
        npcTimers.put(npc, 21);
    }

    public void setCooldown(int ticks) {
        this.cooldown = ticks;
    }

    /**
     * The cooldown is left alone; after startTimers(5), two ticks stop Y, Z and A while B still
     * has 3.
     */
    public void startTimers(int ticks) {
        this.ticksB = ticks;
        this.ticksY = 2;
        this.ticksZ = 2;
        this.ticksA = 2;
    }

    public boolean isTicksBRunning() {
        return ticksB > 0;
    }

    public boolean isOnCooldown() {
        return cooldown > 0;
    }

    public boolean isTicksYRunning() {
        return ticksY > 0;
    }

    public boolean isTicksZRunning() {
        return ticksZ > 0;
    }

    public boolean isTicksARunning() {
        return ticksA > 0;
    }

    /**
     * Some NPC's spawn timer is still running.
     */
    public boolean isTimerActive() {
        return !npcTimers.isEmpty();
    }

    public void resetShortTimers() {
        this.ticksB = 4;
        this.ticksY = 3;
    }

    /**
     * Y and A go to 3 through resetTicks, then Z to 3; B and the cooldown keep their counts.
     */
    public void restartTimers() {
        this.resetTicks();
        this.ticksZ = 3;
    }

    public void resetTicks() {
        this.ticksY = 3;
        this.ticksA = 3;
    }

    public void setGameTicks(int ticks) {
        this.gameTicks = ticks;
    }
    private int gameTicks;
    private int ticksB, cooldown, ticksY, ticksZ, ticksA;
    private Map<NPC, Integer> npcTimers = new HashMap<>();

    @Inject
    public NpcCooldownTracker(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void start() {
        eventBus.register(this);
        setGameTicks(0);
    }

    public void stop() {
        eventBus.unregister(this);
        setGameTicks(0);
    }

    @Subscribe
    public void onGameTick(GameTick event) {
        gameTicks++;
        // Count down each NPC's timer and drop it once it expires
        Iterator<NPC> itr = npcTimers.keySet().iterator();
        while (itr.hasNext()) {
            NPC npc = itr.next();
            // Replacing the value of an existing key is not a structural change, so only the
            // removal has to go through the iterator.
            int timer = npcTimers.get(npc) - 1;
            if (timer == 0) {
                itr.remove();
            } else {
                npcTimers.put(npc, timer);
            }
        }

        // Counts drop only while positive, so they stop at zero, and a negative cooldown is never
        // changed.
        if (isOnCooldown()) {
            cooldown--;
        }
        if (isTicksYRunning()) {
            ticksY--;
        }
        if (isTicksBRunning()) {
            ticksB--;
        }
        if (isTicksZRunning()) {
            ticksZ--;
        }
        if (isTicksARunning()) {
            ticksA--;
        }
    }
}
