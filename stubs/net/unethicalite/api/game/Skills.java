// Stand-in for the Unethicalite API's Skills: the stand-in player's levels.
package net.unethicalite.api.game;

import net.runelite.api.Skill;
import net.runelite.rs.StandInClient;

public class Skills
{
	public static int getLevel(Skill skill)
	{
		return StandInClient.get().getLevels().getOrDefault(skill, 1);
	}

	public static int getBoostedLevel(Skill skill)
	{
		return StandInClient.get().getBoostedLevels().getOrDefault(skill, 1);
	}
}
