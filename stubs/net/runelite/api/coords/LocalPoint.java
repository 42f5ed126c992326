// Stand-in for RuneLite's LocalPoint: a tile of the loaded scene; this scene starts at world 0,0.
package net.runelite.api.coords;

import lombok.Value;
import net.runelite.api.Client;

@Value
public class LocalPoint
{
	int x;
	int y;

	/**
	 * The tile is used as is here; RuneLite counts 128 units per tile from the scene's base, and
	 * gives null outside the scene.
	 */
	public static LocalPoint fromWorld(Client client, WorldPoint point)
	{
		return new LocalPoint(point.getX(), point.getY());
	}

	public LocalPoint dx(int dx)
	{
		return new LocalPoint(x + dx, y);
	}

	public LocalPoint dy(int dy)
	{
		return new LocalPoint(x, y + dy);
	}
}
