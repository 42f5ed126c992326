// Stand-in for the Unethicalite API's Players: the players in the stand-in world.
package net.unethicalite.api.entities;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Player;
import net.runelite.rs.StandInClient;

public class Players
{
	public static Player getLocal()
	{
		return StandInClient.get().getLocalPlayer();
	}

	/**
	 * Everyone in the scene, the local player included.
	 */
	public static List<Player> getAll()
	{
		List<Player> all = new ArrayList<>();
		if (getLocal() != null)
		{
			all.add(getLocal());
		}
		all.addAll(StandInClient.get().getPlayers());
		return all;
	}
}
