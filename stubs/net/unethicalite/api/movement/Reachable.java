// Stand-in for the Unethicalite API's Reachable: what blocks a tile of the stand-in world.
package net.unethicalite.api.movement;

import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.StandInClient;

public class Reachable
{
	public static boolean isObstacle(WorldPoint point)
	{
		return StandInClient.get().isObstacle(point);
	}
}
