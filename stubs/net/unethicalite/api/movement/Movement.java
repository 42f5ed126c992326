// Stand-in for the Unethicalite API's Movement: walking and running of the stand-in player.
package net.unethicalite.api.movement;

import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.StandInClient;
import net.unethicalite.api.entities.Players;

public class Movement
{
	public static WorldPoint getDestination()
	{
		return StandInClient.get().getDestination();
	}

	/**
	 * Walks to a tile of the scene.
	 */
	public static void setDestination(int sceneX, int sceneY)
	{
		Player local = Players.getLocal();
		walkTo(new WorldPoint(sceneX, sceneY, local == null ? 0 : local.getWorldLocation().getPlane()));
	}

	public static void walkTo(WorldPoint point)
	{
		StandInClient.get().record("walk " + point.getX() + "," + point.getY());
		StandInClient.get().setDestination(point);
	}

	/**
	 * A new walk is due: none is set or the player has stopped.
	 */
	public static boolean shouldWalk()
	{
		Player local = Players.getLocal();
		return getDestination() == null || local == null || !local.isMoving();
	}

	public static int getRunEnergy()
	{
		return StandInClient.get().getRunEnergy();
	}

	public static boolean isRunEnabled()
	{
		return StandInClient.get().isRunEnabled();
	}

	public static boolean isStaminaBoosted()
	{
		return StandInClient.get().isStaminaBoosted();
	}

	public static void toggleRun()
	{
		StandInClient.get().record("toggle run");
		StandInClient.get().setRunEnabled(!isRunEnabled());
	}
}
