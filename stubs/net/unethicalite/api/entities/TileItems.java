// Stand-in for the Unethicalite API's TileItems: the items lying on the ground of the stand-in world.
package net.unethicalite.api.entities;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.TileItem;
import net.runelite.rs.StandInClient;

public class TileItems
{
	public static List<TileItem> getAll(Predicate<TileItem> filter)
	{
		return StandInClient.get().getGroundItems().stream().filter(filter).collect(Collectors.toList());
	}
}
