// Stand-in for the Unethicalite API's TileObjects: queries over the objects of the stand-in world.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.rs.StandInClient;

public class TileObjects
{
	public static List<TileObject> getAll(Predicate<TileObject> filter)
	{
		return StandInClient.get().getObjects().stream().filter(filter).collect(Collectors.toList());
	}

	public static List<TileObject> getAll(int... ids)
	{
		return getAll(object -> Arrays.stream(ids).anyMatch(id -> id == object.getId()));
	}

	/**
	 * Nearest to the local player.
	 */
	public static TileObject getNearest(Predicate<TileObject> filter)
	{
		Player local = Players.getLocal();
		return getAll(filter).stream()
			.min(Comparator.comparingInt(object -> local == null ? 0 : object.distanceTo(local)))
			.orElse(null);
	}

	public static TileObject getNearest(int... ids)
	{
		return getNearest(object -> Arrays.stream(ids).anyMatch(id -> id == object.getId()));
	}
}
