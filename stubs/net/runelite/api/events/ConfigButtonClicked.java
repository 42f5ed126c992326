// Stand-in for RuneLite's ConfigButtonClicked event, posted on the event bus.
package net.runelite.api.events;

import lombok.Value;

@Value
public class ConfigButtonClicked
{
	String group;
	String key;
}
