// Stand-in for RuneLite's AnimationChanged event, posted on the event bus.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.Actor;

@Value
public class AnimationChanged
{
	Actor actor;
}
