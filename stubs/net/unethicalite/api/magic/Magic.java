// Stand-in for the Unethicalite API's Magic.
package net.unethicalite.api.magic;

import net.runelite.rs.StandInClient;

public class Magic
{
	public static boolean canCast(Spell spell)
	{
		return spell.canCast();
	}

	public static void cast(Spell spell)
	{
		// Only records the cast. Unlike the real spell, no runes are used and nothing changes.
		StandInClient.get().record("cast " + spell);
	}
}
