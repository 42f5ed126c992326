// Stand-in for RuneLite's Actor: a player or NPC standing in the stand-in world.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.StandInClient;
import net.unethicalite.api.Locatable;

@Getter
@Setter
public abstract class Actor implements Locatable
{
	private final String name;
	private WorldPoint worldLocation;
	private Actor interacting;
	private int animation = -1;
	private boolean dead;
	private boolean moving;
	private int size = 1;

	protected Actor(String name, WorldPoint worldLocation)
	{
		this.name = name;
		this.worldLocation = worldLocation;
	}

	public WorldArea getWorldArea()
	{
		return new WorldArea(worldLocation, size, size);
	}

	public void interact(String action)
	{
		StandInClient.get().record("interact " + this + " " + action);
	}
}
