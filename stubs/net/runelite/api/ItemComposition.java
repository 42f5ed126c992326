// Stand-in for RuneLite's ItemComposition: an item's definition, here its name.
package net.runelite.api;

import lombok.Value;

@Value
public class ItemComposition
{
	String name;
}
