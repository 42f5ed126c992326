// Stand-in for RuneLite's Client interface: the game client, with the members this plug-in calls.
package net.runelite.api;

import java.awt.Canvas;

public interface Client
{
	Player getLocalPlayer();

	GameState getGameState();

	int getTickCount();

	int getKeyboardIdleTicks();

	int getMouseIdleTicks();

	Canvas getCanvas();

	void setShowMouseCross(boolean show);

	int getTotalLevel();

	WorldView getTopLevelWorldView();

	int getVarbitValue(int varbit);

	ItemComposition getItemDefinition(int id);
}
