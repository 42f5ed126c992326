// Stand-in for the Unethicalite API's NPCs: queries over the NPCs of the stand-in world.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.StandInClient;

public class NPCs
{
	public static List<NPC> getAll(Predicate<NPC> filter)
	{
		return StandInClient.get().getNpcs().stream().filter(filter).collect(Collectors.toList());
	}

	public static List<NPC> getAll(int... ids)
	{
		return getAll(npc -> Arrays.stream(ids).anyMatch(id -> id == npc.getId()));
	}

	public static NPC getNearest(WorldPoint to, Predicate<NPC> filter)
	{
		return getAll(filter).stream().min(Comparator.comparingInt(npc -> npc.distanceTo(to))).orElse(null);
	}

	/**
	 * Nearest to the local player.
	 */
	public static NPC getNearest(Predicate<NPC> filter)
	{
		Player local = Players.getLocal();
		return local == null ? getAll(filter).stream().findFirst().orElse(null) : getNearest(local.getWorldLocation(), filter);
	}
}
