// Stand-in for RuneLite's Item: an item in the inventory or worn.
package net.runelite.api;

import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;
import net.runelite.rs.StandInClient;

@Getter
@Setter
public class Item
{
	private final int id;
	private int quantity;
	private String[] actions = {};

	public Item(int id, int quantity)
	{
		this.id = id;
		this.quantity = quantity;
	}

	public int getSlot()
	{
		return StandInClient.get().getInventory().indexOf(this);
	}

	public ItemComposition getComposition()
	{
		return StandInClient.get().getItemDefinition(id);
	}

	public boolean hasAction(String... names)
	{
		return Arrays.stream(names).anyMatch(name -> name != null && Arrays.asList(actions).contains(name));
	}

	public void interact(String action)
	{
		StandInClient.get().record("interact " + this + " " + action);
	}

	public void interact(int identifier, int opcode, int param0, int param1)
	{
		StandInClient.get().record("interact " + this + " menu " + identifier + " " + opcode + " " + param0 + " " + param1);
	}

	public void useOn(Item target)
	{
		StandInClient.get().record("use " + this + " on " + target);
	}

	public void useOn(TileObject target)
	{
		StandInClient.get().record("use " + this + " on " + target);
	}

	@Override
	public String toString()
	{
		return "item " + id;
	}
}
