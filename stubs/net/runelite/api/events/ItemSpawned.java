// Stand-in for RuneLite's ItemSpawned event, posted on the event bus.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.TileItem;

@Value
public class ItemSpawned
{
	TileItem item;
}
