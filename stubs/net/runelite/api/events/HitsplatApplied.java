// Stand-in for RuneLite's HitsplatApplied event, posted on the event bus.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.Actor;

@Value
public class HitsplatApplied
{
	Actor actor;
}
