/*
 * Tests PathGrid, a 7×7 array of rooms centred on the start room, using positions built from
 * Harness. setUp gives each test a fresh Harness and grid. The rooms field is the grid's own
 * array, so a test can set discovery flags on it directly and the grid's queries see the change.
 * The tests cover lookup by world point, side adjacency, room-by-room paths, discovery through
 * update, pending rooms and the geometry of a single room.
 */
package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PathGridTest
{
    /**
     * South-west corner of the start room. Room [i][j] has its base at BASE plus 16·(i−3) east and
     * 16·(j−3) north, so the grid covers BASE−48 up to BASE+63 on each axis.
     */
    private static final WorldPoint BASE = Harness.START_BASE;

    private Harness h;
    private PathGrid grid;
    private Room[][] rooms;

    @BeforeEach
    void setUp() throws Exception
    {
        h = new Harness();
        // The seed point is 5 east and 11 north of BASE, inside the start room; the first test
        // shows the grid snaps it back to BASE as the start room's base.
        grid = new PathGrid(BASE.dx(5).dy(11));
        rooms = grid.getRooms();
    }

    /**
     * Collected into a set so that the tests do not depend on the order or duplicates of the lists
     * the grid returns.
     */
    private static Set<Point> indices(List<Room> list)
    {
        return list.stream().map(Room::getIndices).collect(Collectors.toSet());
    }

    @Test
    void gridHoldsSevenBySevenRoomsAroundTheStartRoom()
    {
        assertEquals(BASE, grid.getStartRoom().getBase());
        assertSame(grid.getStartRoom(), rooms[3][3]);
        // Index 0 gives −48 on x and index 6 gives +48 on y, so the first index is the x column
        // and the second is the y row.
        assertEquals(BASE.dx(-48).dy(48), rooms[0][6].getBase());
        assertEquals(new Point(0, 6), rooms[0][6].getIndices());
        // On construction only the start room counts as discovered.
        assertEquals(Set.of(new Point(3, 3)), indices(grid.findRooms(Room::isDiscovered)));

        assertSame(rooms[0][6], grid.getRoomAt(Harness.room(0, 6)));
        // x +63 is the last tile of column 6 (48..63) and y −48 is the first tile of row 0, so
        // both edges belong to the grid.
        assertSame(rooms[6][0], grid.getRoomAt(BASE.dx(63).dy(-48)));
        // −49 and +64 are the first tiles past the 112-tile span on either side, so the lookup
        // returns null.
        assertNull(grid.getRoomAt(BASE.dx(-49)));
        assertNull(grid.getRoomAt(BASE.dx(64)));
        assertNull(grid.getRoomAt(BASE.dy(-49)));
        assertNull(grid.getRoomAt(BASE.dy(64)));
    }

    @Test
    void adjacentRoomsShareASide()
    {
        Set<Point> around = Set.of(new Point(2, 3), new Point(4, 3), new Point(3, 2), new Point(3, 4));
        assertEquals(around, indices(grid.getAdjacentRooms(rooms[3][3])));
        // A corner room has two neighbours, because diagonal rooms are not counted as adjacent.
        assertEquals(Set.of(new Point(1, 0), new Point(0, 1)), indices(grid.getAdjacentRooms(rooms[0][0])));
    }

    @Test
    void pathGoesRoomByRoomOverTheGridToTheTarget()
    {
        WorldPoint from = Harness.room(3, 3);
        // The path leaves out the room the walk starts in and ends with the target.
        assertEquals(List.of(rooms[4][3]), grid.findPath(from, rooms[4][3]));
        // Standing in the target already, or starting off the grid as in the next line, gives an
        // empty path rather than null.
        assertEquals(List.of(), grid.findPath(from, rooms[3][3]));
        assertEquals(List.of(), grid.findPath(BASE.dx(-49), rooms[4][3]));

        // undiscovered rooms are walked through, a diagonal room over a side one
        assertEquals(List.of(rooms[4][3], rooms[5][3]), grid.findPath(from, rooms[5][3]));
        // Of the two equal routes to (2,2), through (2,3) or through (3,2), the one that steps
        // along x first is chosen.
        assertEquals(List.of(rooms[2][3], rooms[2][2]), grid.findPath(from, rooms[2][2]));
    }

    @Test
    void playerObjectsAndNpcsDiscoverRoomsAndMarkDemiBosses()
    {
        h.player.setWorldLocation(Harness.room(1, 3));
        h.object(1, Harness.room(5, 3));
        h.npc(NpcType.WEAK_MONSTER.getNpcIds().get(0), Harness.room(3, 5));
        h.npc(NpcType.BEAR.getNpcIds().get(0), Harness.room(3, 1));
        // The dragon is 200 tiles east, off the grid, so it discovers no room.
        h.npc(NpcType.DRAGON.getNpcIds().get(0), BASE.dx(200));
        grid.update();

        Set<Point> seen = Set.of(new Point(3, 3), new Point(1, 3), new Point(5, 3), new Point(3, 5), new Point(3, 1));
        assertEquals(seen, indices(grid.findRooms(Room::isDiscovered)));
        assertEquals(NpcType.BEAR, rooms[3][1].getDemiBoss());
        // A weak monster discovers its room but is not recorded as a demi-boss, unlike the bear.
        assertNull(rooms[3][5].getDemiBoss());
        // The current room follows the player's location, which is room (1,3).
        assertSame(rooms[1][3], grid.findCurrentRoom().orElseThrow());
    }

    @Test
    void pendingRoomsAreUndiscoveredGridLineRoomsNextToDiscoveredOnes()
    {
        // The start room's undiscovered neighbours are not near a grid line, so nothing is pending
        // at first.
        assertEquals(List.of(), grid.getPendingRooms());
        rooms[1][3].setDiscovered(true);
        // (2,3) borders discovered rooms too, but only (0,3) on the outer column qualifies.
        assertEquals(List.of(rooms[0][3]), grid.getPendingRooms());
        rooms[0][3].setDiscovered(true);
        assertEquals(Set.of(new Point(0, 2), new Point(0, 4)), indices(grid.getPendingRooms()));
    }

    @Test
    void roomGeometry()
    {
        // The point 17,31 snaps to 16,16, the 16-tile boundary below it; the indices passed in are
        // kept as given.
        Room room = Room.create(BASE.dx(17).dy(31), new Point(4, 4));
        assertEquals(BASE.dx(16).dy(16), room.getBase());
        assertTrue(room.isInRoom(BASE.dx(16).dy(16)));
        // A room covers offsets 16..31 inclusive, so 32 belongs to the next room and 15 to the
        // previous one.
        assertTrue(room.isInRoom(BASE.dx(31).dy(31)));
        assertFalse(room.isInRoom(BASE.dx(32).dy(16)));
        assertFalse(room.isInRoom(BASE.dx(15).dy(16)));

        for (Point p : List.of(new Point(0, 2), new Point(6, 4), new Point(4, 0), new Point(3, 6)))
        {
            assertTrue(rooms[p.getX()][p.getY()].isNearGridLine(), p.toString());
        }
        // Edge rooms two or more places from the middle of their edge, such as (0,1), (5,0) and
        // the corner, are not near the grid line, and neither are inner rooms such as (1,3).
        for (Point p : List.of(new Point(0, 1), new Point(5, 0), new Point(1, 3), new Point(3, 3), new Point(0, 0)))
        {
            assertFalse(rooms[p.getX()][p.getY()].isNearGridLine(), p.toString());
        }
        // Distance counts rooms from the start room: (0,0) gives 3+3=6 and (5,2) gives 2+1=3.
        assertEquals(6, rooms[0][0].getManhattanDistance());
        assertEquals(3, rooms[5][2].getManhattanDistance());
        assertEquals(0, rooms[3][3].getManhattanDistance());
    }
}
