// Stand-in for RuneLite's GameStateChanged event, posted on the event bus.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.GameState;

@Value
public class GameStateChanged
{
	GameState gameState;
}
