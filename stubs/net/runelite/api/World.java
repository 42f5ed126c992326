// Stand-in for RuneLite's World: a game world in the world list.
package net.runelite.api;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class World
{
	private final int id;
	private final boolean members;
	private final int location;
	private final boolean allPkWorld;
	private final boolean pvpArena;
	private final boolean league;
	private final boolean tournament;
	private final boolean questSpeedRun;
	private final boolean skillTotal;
	private final String activity;

	@Override
	public String toString()
	{
		return "world " + id;
	}
}
