// Stand-in for the Unethicalite API's Vars.
package net.unethicalite.api.game;

import net.runelite.rs.StandInClient;

public class Vars
{
	public static int getBit(int varbit)
	{
		return StandInClient.get().getVarbitValue(varbit);
	}
}
