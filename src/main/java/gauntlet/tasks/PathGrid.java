package gauntlet.tasks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

/**
 * The Gauntlet's maze: 7 by 7 rooms of 16 by 16 tiles around the start room, which is the room
 * the player stood in on entering and sits at indices (3, 3).
 */
public class PathGrid
{
    private static final int SIZE = 7;
    private static final int CENTER = 3;

    private final Room[][] rooms = new Room[SIZE][SIZE];
    private final CountedRoom startRoom;

    public PathGrid(WorldPoint start)
    {
        startRoom = CountedRoom.createCounted(start, new Point(CENTER, CENTER));
        startRoom.setDiscovered(true);
        for (int x = 0; x < SIZE; x++)
        {
            for (int y = 0; y < SIZE; y++)
            {
                rooms[x][y] = x == CENTER && y == CENTER ? startRoom
                        : Room.create(startRoom.getBase().dx((x - CENTER) * 16).dy((y - CENTER) * 16), new Point(x, y));
            }
        }
    }

    public Room[][] getRooms()
    {
        return rooms;
    }

    public CountedRoom getStartRoom()
    {
        return startRoom;
    }

    public Room getRoomAt(WorldPoint point)
    {
        int x = Math.floorDiv(point.getX() - startRoom.getBaseX(), 16) + CENTER;
        int y = Math.floorDiv(point.getY() - startRoom.getBaseY(), 16) + CENTER;
        if (x < 0 || y < 0 || x >= SIZE || y >= SIZE)
        {
            return null;
        }
        return rooms[x][y];
    }

    public List<Room> findRooms(Predicate<Room> filter)
    {
        return Arrays.stream(rooms).flatMap(Arrays::stream).filter(filter).collect(Collectors.toList());
    }

    public List<Room> getAdjacentRooms(Room room)
    {
        return findRooms(room::isAdjacentTo);
    }

    public Optional<Room> findCurrentRoom()
    {
        Player local = Players.getLocal();
        return local == null ? Optional.empty() : Optional.ofNullable(getRoomAt(local.getWorldLocation()));
    }

    /**
     * Undiscovered rooms on the grid lines next to a discovered room: where exploring goes next.
     */
    public List<Room> getPendingRooms()
    {
        return findRooms(room -> !room.isDiscovered() && room.isNearGridLine()
                && getAdjacentRooms(room).stream().anyMatch(Room::isDiscovered));
    }

    /**
     * The rooms to walk through, from the one after the room of {@code from} up to the target,
     * room by room over the grid; empty when already there or outside the grid.
     */
    public List<Room> findPath(WorldPoint from, Room target)
    {
        Room start = getRoomAt(from);
        if (start == null || target == null || start == target)
        {
            return Collections.emptyList();
        }

        Map<Room, Room> previous = new HashMap<>();
        Deque<Room> queue = new ArrayDeque<>(List.of(start));
        previous.put(start, start);
        while (!queue.isEmpty())
        {
            Room room = queue.poll();
            if (room == target)
            {
                List<Room> path = new ArrayList<>();
                for (Room step = target; step != start; step = previous.get(step))
                {
                    path.add(0, step);
                }
                return path;
            }
            for (Room next : getAdjacentRooms(room))
            {
                if (!previous.containsKey(next))
                {
                    previous.put(next, room);
                    queue.add(next);
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * A room is discovered once the player, an object or an NPC stands in it; a demi-boss seen
     * in a room is marked on it.
     */
    public void update()
    {
        Player local = Players.getLocal();
        if (local != null)
        {
            discover(local.getWorldLocation());
        }
        for (TileObject object : TileObjects.getAll(object -> true))
        {
            discover(object.getWorldLocation());
        }
        for (NPC npc : NPCs.getAll(npc -> true))
        {
            Room room = discover(npc.getWorldLocation());
            NpcType type = NpcType.forNpcId(npc.getId());
            if (room != null && type != null && type.getItemRequirement() != null)
            {
                room.setDemiBoss(type);
            }
        }
    }

    private Room discover(WorldPoint point)
    {
        Room room = getRoomAt(point);
        if (room != null)
        {
            room.setDiscovered(true);
        }
        return room;
    }
}
