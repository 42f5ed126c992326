// Stand-in for the Unethicalite API's Worlds: the world list and the world hopper.
package net.unethicalite.api.game;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.World;
import net.runelite.rs.StandInClient;

public class Worlds
{
	public static boolean isHopperOpen()
	{
		return StandInClient.get().isHopperOpen();
	}

	public static void openHopper()
	{
		StandInClient.get().record("open world hopper");
		StandInClient.get().setHopperOpen(true);
	}

	public static World getCurrentWorld()
	{
		return StandInClient.get().getCurrentWorld();
	}

	public static World getRandom(Predicate<World> filter)
	{
		List<World> worlds = StandInClient.get().getWorlds().stream().filter(filter).collect(Collectors.toList());
		return worlds.isEmpty() ? null : worlds.get(ThreadLocalRandom.current().nextInt(worlds.size()));
	}

	public static void hopTo(World world)
	{
		StandInClient.get().record("hop " + world);
		if (world != null)
		{
			StandInClient.get().setCurrentWorld(world);
		}
	}
}
