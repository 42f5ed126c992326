// Stand-in for the Unethicalite API's Equipment: what the stand-in player wears.
package net.unethicalite.api.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.rs.StandInClient;

public class Equipment
{
	public static List<Item> getAll()
	{
		return new ArrayList<>(StandInClient.get().getEquipment().values());
	}

	public static Item fromSlot(EquipmentInventorySlot slot)
	{
		return StandInClient.get().getEquipment().get(slot);
	}

	public static boolean contains(Predicate<Item> filter)
	{
		return getAll().stream().anyMatch(filter);
	}

	public static boolean contains(int... ids)
	{
		return contains(item -> Arrays.stream(ids).anyMatch(id -> id == item.getId()));
	}
}
