// Stand-in for RuneLite's TileItem: an item lying on the ground.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.StandInClient;
import net.unethicalite.api.Locatable;
import net.unethicalite.api.scene.Tiles;

@Getter
@RequiredArgsConstructor
public class TileItem implements Locatable
{
	private final int id;
	private final int quantity;
	private final WorldPoint worldLocation;

	/**
	 * Null once the item is gone from the ground.
	 */
	public Tile getTile()
	{
		return StandInClient.get().getGroundItems().contains(this) ? Tiles.getAt(worldLocation) : null;
	}

	public void interact(String action)
	{
		StandInClient.get().record("interact " + this + " " + action);
	}

	@Override
	public String toString()
	{
		return "ground item " + id;
	}
}
