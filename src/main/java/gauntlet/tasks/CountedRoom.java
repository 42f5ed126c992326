/*
 * Models one 16-by-16 tile room that also keeps a mutable integer counter. The counter can be
 * raised by a given amount or lowered by one, and nothing here limits its range.
 */
package gauntlet.tasks;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;

public class CountedRoom extends Room
{
    @Getter
    @Setter
    private int counter;
    public CountedRoom(final WorldPoint base, final Point indices)
    {
        super(base, indices);
    }
    public void addCounter(int updateGap)
    {
        this.counter += updateGap;
    }
    public void decrementCounter()
    {
        --this.counter;
    }
    public static CountedRoom createCounted(WorldPoint p, Point indices)
    {
        // The point is snapped down to its room corner before construction, e.g. X 3205 gives 3205
        // % 16 = 5 and shifts by -5 to 3200, the same as Room.create.
        return new CountedRoom((p.dx(-p.getX() % 16)).dy(-p.getY() % 16), indices);
    }
}
