// Stand-in for the Unethicalite API's Inventory: the 28 slots of the stand-in player's inventory.
package net.unethicalite.api.items;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Item;
import net.runelite.rs.StandInClient;

public class Inventory
{
	private static final int SLOTS = 28;

	public static List<Item> getAll(Predicate<Item> filter)
	{
		return StandInClient.get().getInventory().stream().filter(filter).collect(Collectors.toList());
	}

	public static Item getFirst(Predicate<Item> filter)
	{
		return getAll(filter).stream().findFirst().orElse(null);
	}

	public static Item getFirst(int... ids)
	{
		return getFirst(item -> Arrays.stream(ids).anyMatch(id -> id == item.getId()));
	}

	public static Item getFirst(Collection<Integer> ids)
	{
		return getFirst(item -> ids.contains(item.getId()));
	}

	/**
	 * Slots holding a matching item.
	 */
	public static int getCount(Predicate<Item> filter)
	{
		return getAll(filter).size();
	}

	public static int getCount(int... ids)
	{
		return getCount(item -> Arrays.stream(ids).anyMatch(id -> id == item.getId()));
	}

	/**
	 * With {@code stacks}, the quantities of the matching items added up, else their slots.
	 */
	public static int getCount(boolean stacks, Collection<Integer> ids)
	{
		List<Item> items = getAll(item -> ids.contains(item.getId()));
		return stacks ? items.stream().mapToInt(Item::getQuantity).sum() : items.size();
	}

	public static boolean contains(Predicate<Item> filter)
	{
		return getFirst(filter) != null;
	}

	public static boolean contains(int... ids)
	{
		return getFirst(ids) != null;
	}

	public static boolean contains(Collection<Integer> ids)
	{
		return getFirst(ids) != null;
	}

	public static int getFreeSlots()
	{
		return SLOTS - StandInClient.get().getInventory().size();
	}

	public static boolean isFull()
	{
		return getFreeSlots() <= 0;
	}
}
