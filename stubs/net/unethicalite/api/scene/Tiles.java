// Stand-in for the Unethicalite API's Tiles: every tile of the stand-in scene is loaded.
package net.unethicalite.api.scene;

import net.runelite.api.GroundObject;
import net.runelite.api.Tile;
import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.StandInClient;

public class Tiles
{
	/**
	 * This never gives null. Every point gets a Tile, even one with no ground object.
	 */
	public static Tile getAt(WorldPoint point)
	{
		return new Tile((GroundObject) StandInClient.get().getObjects().stream()
			.filter(object -> object instanceof GroundObject && object.getWorldLocation().equals(point))
			.findFirst().orElse(null));
	}
}
