// Stand-in for the client's NPC definition, which also holds the overhead icons.
package net.runelite.rs.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.NPCComposition;

@Getter
@Setter
public class RSNPCComposition extends NPCComposition
{
	private short[] rsOverheadIcons;

	public RSNPCComposition(String... actions)
	{
		super(actions);
	}
}
