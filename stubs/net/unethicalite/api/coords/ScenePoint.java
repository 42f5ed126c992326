// Stand-in for the Unethicalite API's ScenePoint: a tile of the loaded scene, which starts at world 0,0.
package net.unethicalite.api.coords;

import lombok.Value;
import net.runelite.api.coords.WorldPoint;

@Value
public class ScenePoint
{
	int x;
	int y;

	public static ScenePoint fromWorld(WorldPoint point)
	{
		return new ScenePoint(point.getX(), point.getY());
	}
}
