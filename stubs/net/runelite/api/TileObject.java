// Stand-in for RuneLite's TileObject: an object placed on a tile of the stand-in world.
package net.runelite.api;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.StandInClient;
import net.unethicalite.api.Identifiable;
import net.unethicalite.api.Locatable;

@Getter
public class TileObject implements Locatable, Identifiable
{
	private final int id;
	private final String name;
	private final WorldPoint worldLocation;
	private final String[] actions;

	public TileObject(int id, String name, WorldPoint worldLocation, String... actions)
	{
		this.id = id;
		this.name = name;
		this.worldLocation = worldLocation;
		this.actions = actions;
	}

	public boolean hasAction(String... names)
	{
		List<String> own = Arrays.asList(actions);
		return Arrays.stream(names).anyMatch(name -> name != null && own.contains(name));
	}

	public void interact(String... names)
	{
		StandInClient.get().record("interact " + this + " " + String.join("|", names));
	}

	/**
	 * By the index of the action in the object's menu.
	 */
	public void interact(int index)
	{
		StandInClient.get().record("interact " + this + " option " + index);
	}

	/**
	 * The menu's parameters for an object are its scene tile.
	 */
	public Point menuPoint()
	{
		return new Point(worldLocation.getX(), worldLocation.getY());
	}

	@Override
	public String toString()
	{
		return "object " + id;
	}
}
