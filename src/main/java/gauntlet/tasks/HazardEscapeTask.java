/*
 * Moves the player off unacceptable tiles and away from roaming hazard NPCs during a boss fight,
 * inside a 12-by-12 arena derived from the path grid's start room. Three tile checks
 * (isHazardTile, isInsideBossArena, isInBossArea) feed two searches: a ring scan for a close
 * acceptable tile, and a directional walk that scores end tiles by how close a hazard NPC comes
 * along the way. execute runs them in order: it keeps an existing clear walk, then leaves a bad
 * tile or the boss footprint, then steps away from a nearby hazard NPC, and it returns true only
 * when it sets a new destination. Spawn events start the shared tracker's timer, whose state feeds
 * both move decisions.
 */
package gauntlet.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GroundObject;
import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.scene.Tiles;
import net.unethicalite.client.Static;

/**
 * Guice keeps one instance, so the tracker filled by onNpcSpawned is the same one execute reads.
 */
@Singleton
@TaskDesc(name = "Escaping hazard", priority = 8, register = true)
public class HazardEscapeTask extends PrayerTask {
    private final NpcCooldownTracker tracker;

    @Inject
    public HazardEscapeTask(TaskContext context, NpcCooldownTracker tracker) {
        super(context, TaskType.BOSS_FIGHT);
        this.tracker = tracker;
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned spawned) {
        if (NpcIdFilters.hazardNpcIds.contains(spawned.getNpc().getId())) {
            // Spawn timing feeds getGameTicks and isTimerActive in execute.
            tracker.startNpcTimer(spawned.getNpc());
        }
    }

    /**
     * Callers treat true as a tile the player may stand on: the searches require it, while execute
     * and isPathSafe treat false as standing on or crossing a hazard.
     */
    public boolean isHazardTile(final WorldPoint point) {
        final Tile tile = Tiles.getAt(point);
        // Returns true for an unloaded tile, a tile with no ground object, or a ground object in
        // floorObjectIds.
        if (tile == null) return true;

        final GroundObject groundObject = tile.getGroundObject();
        return groundObject == null || NpcIdFilters.floorObjectIds.contains(groundObject.getId());
    }

    public NPC getNearestHazardNpc(WorldPoint local) {
        return NPCs.getNearest(local, n -> NpcIdFilters.hazardNpcIds.contains(n.getId()));
    }

    public boolean isInsideBossArena(WorldPoint point) {
        PathGrid grid = context.getPathGrid();
        // With no path grid, no tile counts as inside, so every search below finds nothing.
        if (grid == null) return false;

        // The arena spans base+2 through base+13 inclusive on each axis; with base X 3000 that is
        // X 3002 to 3013, 12 tiles.
        Room room = grid.getStartRoom();
        int minX = room.getBaseX() + 2;
        int minY = room.getBaseY() + 2;
        int maxX = minX + 11;
        int maxY = minY + 11;

        int x = point.getX();
        int y = point.getY();

        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    public boolean isInBossArea(WorldPoint point)
    {
        NpcPrayerState state = context.getPrayerState();
        if (state == null)
        {
            return false;
        }
        NPC boss = state.getNpc();
        if (boss == null)
        {
            return false;
        }
        // Tests membership in every tile the boss occupies, so a large NPC blocks its whole
        // footprint.
        return boss.getWorldArea().toWorldPointList().contains(point);
    }

    public boolean isSafeTile(WorldPoint point)
    {
        return isInsideBossArena(point) && isHazardTile(point) && !isInBossArea(point);
    }

    public WorldPoint findNearestSafeSpot(WorldPoint local) {
        List<AbstractMap.SimpleEntry<WorldPoint, Integer>> safeSpots = new LinkedList<>();

        // Nine directions are tried, each starting from the player's tile with a 999 ceiling on
        // the hazard distance; the (0,0) pair yields null.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                safeSpots.add(expandSearch(new AbstractMap.SimpleEntry<>(local, 999), i, j));
            }
        }

        Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> byLineSpotDist = Comparator.comparingInt(AbstractMap.SimpleEntry::getValue);

        NpcPrayerState state = context.getPrayerState();

        // Prefer the direction whose closest hazard approach is largest, then the end tile farther
        // from the boss NPC when it is in the scene.
        Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> byBossSpotDist = state == null || state.getNpc() == null ? byLineSpotDist : byLineSpotDist
                .thenComparing(Comparator.comparingInt(entry -> (int) entry.getKey().distanceToHypotenuse(state.getNpc().getWorldLocation())));

        // Drops the null from (0,0) and any direction whose first step was rejected, since
        // expandSearch then returns the unchanged start entry; null when every direction is
        // blocked.
        return safeSpots.stream()
                .filter(Objects::nonNull)
                .filter(v -> !v.getKey().equals(local))
                .max(byBossSpotDist)
                .map(AbstractMap.SimpleEntry::getKey)
                .orElse(null);
    }

    // Walks in the given direction (branching sideways on straight moves) and keeps the smallest hazard distance seen
    private AbstractMap.SimpleEntry<WorldPoint, Integer> expandSearch(AbstractMap.SimpleEntry<WorldPoint, Integer> entry, int x, int y) {
        // A zero step would otherwise recurse forever on the same accepted tile.
        if (x == 0 && y == 0) return null;
        var key = entry.getKey().dx(x).dy(y);
        if (!isInBossArea(key) && isHazardTile(key) && isInsideBossArena(key))
        {
            var npc = getNearestHazardNpc(key);
            int lineToHazard = npc != null ? (int) npc.getWorldLocation().distanceToHypotenuse(key) : 999;
            // The value is a running minimum over the path, so a route passing 2 tiles from a
            // hazard scores 2 even if it ends 5 away; it stays 999 when no hazard NPC is loaded.
            lineToHazard = lineToHazard < entry.getValue() ? lineToHazard : entry.getValue();
            var newEntry = new AbstractMap.SimpleEntry<>(key, lineToHazard);
            var children = new LinkedList<AbstractMap.SimpleEntry<WorldPoint, Integer>>();
            children.add(expandSearch(newEntry, x, y));
            // A straight step also forks into its two diagonals; those diagonal branches only
            // continue diagonally, which bounds the fan-out.
            if (x == 0) {
                children.add(expandSearch(newEntry, 1, y));
                children.add(expandSearch(newEntry, -1, y));
            }
            if (y == 0) {
                children.add(expandSearch(newEntry, x, 1));
                children.add(expandSearch(newEntry, x, -1));
            }
            // The best child has the largest running minimum; ties go to the end tile farther from
            // the tile this step left.
            Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> max = Comparator.<AbstractMap.SimpleEntry<WorldPoint, Integer>>comparingInt(AbstractMap.SimpleEntry::getValue)
                    .thenComparing(Comparator.comparingInt(e0 -> (int) e0.getKey().distanceToHypotenuse(entry.getKey())));
            return children.stream().filter(Objects::nonNull).max(max).orElse(null);
        }
        // A rejected step hands back the previous entry, so each branch ends on its last accepted
        // tile.
        return entry;
    }

    public List<WorldPoint> getHazardObjectPoints() {
        PathGrid grid = context.getPathGrid();
        if (grid == null) return Collections.emptyList();
        WorldPoint center = grid.getStartRoom().getCenter();
        // No local player yields an empty list.
        if (Static.getClient().getLocalPlayer() == null) return Collections.emptyList();
        List<TileObject> hazardObjects = TileObjects.getAll(o -> Predicates.ids(NpcIdFilters.hazardObjectIds).test(o));
        int x = center.getX();
        int y = center.getY();
        return hazardObjects.stream().map(o -> {
            WorldPoint v = o.getWorldLocation();
            // An object more than 3 tiles east or west of the room centre is pulled 3 tiles toward
            // it on X, one more than 3 north is pulled 3 south, and every other object is pushed 3
            // north; with centre X 100, an object at X 110 maps to X 107.
            if (v.getX() > x + 3) {
                return v.dx(-3);
            }
            if (v.getX() < x - 3) {
                return v.dx(3);
            }
            if (v.getY() > y + 3) {
                return v.dy(-3);
            }
            return v.dy(3);
        }).collect(Collectors.toList());
    }

    public WorldPoint findNearestSafeTile(WorldPoint center) {
        if (center == null) return null;
        // Searches rings of Chebyshev radius 1 to 12, so the centre itself is never returned;
        // within a ring the first hit in order of smallest dx, then smallest dy, wins. Returns
        // null if nothing passes.
        for (int r = 1; r <= 12; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    if (Math.abs(dx) == r || Math.abs(dy) == r) {
                        WorldPoint tile = center.dx(dx).dy(dy);
                        if (isInsideBossArena(tile) && isHazardTile(tile) && !isInBossArea(tile))
                            return tile;
                    }
                }
            }
        }
        return null;
    }

    public List<WorldPoint> buildLine(WorldPoint target, WorldPoint local) {
        WorldPoint p = local;
        int i = 0;
        LinkedList<WorldPoint> line = new LinkedList<>();
        line.add(local);
        // Each step moves one tile per axis toward the target, diagonally until one axis lines up;
        // from (0,0) to (3,1) it adds (1,1) and (2,1), then reaching (3,1) ends the loop. At most
        // 100 intermediate tiles are added before the target is appended.
        while (!(p = p.dx((int)Math.signum(target.getX() - p.getX())).dy((int)Math.signum(
                target.getY() - p.getY()))).equals(target) && i++ < 100) {
            line.add(p);
        }
        line.add(target);
        // After the reverse, the list runs from the target back to the player's tile.
        Collections.reverse(line);
        return line;
    }

    public boolean isPathSafe(List<WorldPoint> line)
    {
        // line.get(0) is also the loop's first tile, so a flag that starts true reaches the else
        // branch there. Traced through, the method returns false on the first tile that fails
        // isHazardTile or lies in the boss area, and true only when every tile passes. An empty
        // list throws.
        boolean startsInBoss = isInBossArea(line.get(0));
        boolean startsSafe = !isHazardTile(line.get(0));
        for (WorldPoint lineTile : line)
        {
            boolean canPass = !isHazardTile(lineTile);
            boolean insideBoss = isInBossArea(lineTile);
            if (startsSafe && !canPass)
            {
                startsSafe = false;
            }
            else
            {
                if (canPass)
                {
                    return false;
                }
            }

            if (startsInBoss && !insideBoss)
            {
                startsInBoss = false;
            }
            else
            {
                if (insideBoss)
                {
                    return false;
                }
            }
        }
        return !isInBossArea(line.get(line.size() - 1)) && isHazardTile(line.get(line.size() - 1));
    }

    @Override
    public boolean execute() {
        Player local = Players.getLocal();
        if (local == null) return false;
        WorldPoint destination = Movement.getDestination();
        var hazardNpc = getNearestHazardNpc(local.getWorldLocation());
        boolean insideArea = isInBossArea(local.getWorldLocation());
        int hazardDistance = hazardNpc != null
                ? hazardNpc.getWorldLocation().distanceTo(local.getWorldLocation())
                : 999;
        boolean safeFight = context.getConfig().safeBossFight();
        // The trigger radius is 3 tiles in safe-fight mode and 2 otherwise.
        final boolean nearHazard = hazardNpc != null && hazardDistance <= (safeFight ? 3 : 2);
        boolean isStandingInHazard = !isHazardTile(local.getWorldLocation());
        NpcPrayerState state = context.getPrayerState();

        // A walk in progress is kept, with no new click, while the player is moving, not
        // interacting, and the straight line to the destination passes the path check.
        if (destination != null
                && local.getInteracting() == null
                && local.isMoving()
                && !destination.equals(local.getWorldLocation())
                && isPathSafe(buildLine(destination, local.getWorldLocation()))
        ) return false;

        if (isStandingInHazard || insideArea)
        {
            WorldPoint safeTile = findNearestSafeTile(local.getWorldLocation());
            // Inside the boss footprint the player moves at once; otherwise, with a prayer state
            // present, it moves only after ticks exceed lastValue+3, e.g. with lastValue 10 it
            // moves at tick 14 but not 13.
            final boolean move = insideArea || state == null || (tracker.getGameTicks() > state.getLastValue() + 3);
            // The destination is not re-issued while the player is already walking to the same
            // tile.
            if (move && safeTile != null && (!safeTile.equals(destination) || !local.isMoving()))
            {
                ScenePoint point = ScenePoint.fromWorld(safeTile);
                // setDestination takes scene coordinates, so the world tile is converted first.
                Movement.setDestination(point.getX(), point.getY());
                return true;
            }
        }
        if (hazardNpc != null)
        {
            // This blocks only the timer-based move, not the near-hazard one.
            final boolean rangeProtection = state != null && state.getHeadIcon() == HeadIcon.RANGED
                    && Equipment.fromSlot(EquipmentInventorySlot.WEAPON) == null
                    && !safeFight;
            WorldPoint safeSpot = findNearestSafeSpot(local.getWorldLocation());
            if (safeSpot != null)
            {
                int spotDist = hazardNpc.getWorldLocation().distanceTo(safeSpot);
                // When not close, the player moves only while the timer runs and the spot is
                // farther from the hazard, e.g. hazard 4 tiles away and spot 6 away.
                if (nearHazard || (!rangeProtection && tracker.isTimerActive() && spotDist > hazardDistance))
                {
                    ScenePoint point = ScenePoint.fromWorld(safeSpot);
                    Movement.setDestination(point.getX(), point.getY());
                    return true;
                }
            }
        }
        return false;
    }
}
