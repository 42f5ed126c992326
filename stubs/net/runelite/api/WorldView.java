// Stand-in for RuneLite's WorldView: the loaded scene, here only what blocks sight and movement.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public interface WorldView
{
	boolean isObstacle(WorldPoint point);
}
