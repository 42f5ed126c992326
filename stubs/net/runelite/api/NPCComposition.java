// Stand-in for RuneLite's NPCComposition: an NPC's definition, here its menu actions.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class NPCComposition
{
	private final String[] actions;
}
