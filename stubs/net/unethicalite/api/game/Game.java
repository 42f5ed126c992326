// Stand-in for the Unethicalite API's Game.
package net.unethicalite.api.game;

import net.runelite.api.GameState;
import net.runelite.rs.StandInClient;

public class Game
{
	public static GameState getState()
	{
		return StandInClient.get().getGameState();
	}

	public static void logout()
	{
		// Only records the call and leaves the game state as it was, unlike the real API, which
		// logs the player out.
		StandInClient.get().record("logout");
	}
}
