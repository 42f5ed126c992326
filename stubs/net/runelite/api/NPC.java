// Stand-in for RuneLite's NPC.
package net.runelite.api;

import java.util.Arrays;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.api.RSNPCComposition;
import net.unethicalite.api.Identifiable;

public class NPC extends Actor implements Identifiable
{
	@Getter
	private final int id;
	private final RSNPCComposition composition;
	@Getter
	@Setter
	private int combatLevel;

	public NPC(int id, String name, WorldPoint worldLocation, String... actions)
	{
		super(name, worldLocation);
		this.id = id;
		this.composition = new RSNPCComposition(actions);
	}

	public NPCComposition getComposition()
	{
		return composition;
	}

	public boolean hasAction(Predicate<String> filter)
	{
		return Arrays.stream(composition.getActions()).anyMatch(filter);
	}

	@Override
	public String toString()
	{
		return "npc " + id;
	}
}
