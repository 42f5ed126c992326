// Stand-in for RuneLite's EquipmentInventorySlot.
package net.runelite.api;

public enum EquipmentInventorySlot
{
	WEAPON,
	BODY
}
