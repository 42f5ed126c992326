// Stand-in for RuneLite's ItemDespawned event, posted on the event bus.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.TileItem;

@Value
public class ItemDespawned
{
	TileItem item;
}
