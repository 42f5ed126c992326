/*
 * Represents one 16-by-16 tile room of a grid, fixed by a base corner and grid indices. The base
 * is snapped down to a multiple of 16, both in the factories and in isInRoom, so membership is a
 * comparison of snapped corners. Index helpers treat (3,3) as the grid centre. discovered and
 * demiBoss are the mutable state, and reset clears them while base and indices stay.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

/**
 * The generated equals and hashCode cover every field, including the mutable discovered and
 * demiBoss, so a room's equality changes when those are set.
 */
@RequiredArgsConstructor(onConstructor=@__({@Inject}))
@EqualsAndHashCode
public class Room
{
    @Getter
    @Setter
    private boolean discovered;
    @Getter
    private final WorldPoint base;
    @Getter
    private final Point indices;
    @Getter
    @Setter
    private NpcType demiBoss = null;
    public static Room create(WorldPoint p, Point indices)
    {
        return new Room((p.dx(-p.getX() % 16)).dy(-p.getY() % 16), indices);
    }
    public WorldArea getArea()
    {
        return new WorldArea(this.base, (this.base.dx(16)).dy(16));
    }
    public WorldPoint getCenter()
    {
        // Offsets of 8 on each axis give the middle of the 16-tile room.
        return (this.base.dx(8)).dy(8);
    }
    public LocalPoint getLocalLocation()
    {
        return LocalPoint.fromWorld(Static.getClient(), this.base);
    }
    public int getDistanceToPlayer()
    {
        return getCenter().distanceTo(Players.getLocal());
    }
    public void setDemiBoss(NpcType demiBoss)
    {
        this.demiBoss = demiBoss;
    }
    public int getIndexX()
    {
        // The -1 returned for missing indices applies only here. isNearGridLine, isNotCenter,
        // getManhattanDistance and isAdjacentTo read indices directly.
        if (this.indices != null) {
            return this.indices.getX();
        }
        return -1;
    }
    public int getIndexY()
    {
        if (this.indices != null) {
            return this.indices.getY();
        }
        return -1;
    }
    public int getBaseX()
    {
        return this.base.getX();
    }
    public int getBaseY()
    {
        return this.base.getY();
    }
    public boolean isNearGridLine()
    {
        Point p = getIndices();
        int x = p.getX();
        int y = p.getY();
        // This is true for a room on column 0 or 6 with a row from 2 to 4, or the reverse. For
        // example, (0,3) and (6,4) are true, while (0,1) is false.
        return ((x % 6 == 0) && (Math.abs(y - 3) <= 1)) || ((y % 6 == 0) && (Math.abs(x - 3) <= 1));
    }
    public boolean isNotCenter()
    {
        return !((this.indices.getX() == 3) && (this.indices.getY() == 3));
    }
    public int getManhattanDistance()
    {
        // The step count to the centre room, e.g. (1,5) gives 2 + 2 = 4.
        return Math.abs(this.indices.getX() - 3) + Math.abs(this.indices.getY() - 3);
    }
    public void reset()
    {
        this.discovered = (false);
        this.demiBoss = null;
    }
    public boolean isInRoom(WorldPoint point)
    {
        // The point is snapped to its own room corner the same way create does, then compared with
        // base.
        return point.dx(-point.getX() % 16).dy(-point.getY() % 16).equals(this.base);
    }
    public boolean isAdjacentTo(Room other)
    {
        Point p = getIndices();
        int x1 = p.getX();
        int y1 = p.getY();
        p = other.getIndices();
        int x2 = p.getX();
        int y2 = p.getY();
        // Only rooms sharing a row or column and one index apart count, so diagonal neighbours and
        // the room itself are false.
        return (((x1 == x2) && (Math.abs(y1 - y2) == 1)) || ((y1 == y2) && (Math.abs(x1 - x2) == 1)));
    }
    @Override
    public String toString()
    {
        return "Room(base=" + getBase() + ", indices=" + getIndices() + ", discovered=" + isDiscovered() + ", demiBoss=" + getDemiBoss() + ")";
    }
}
