// Stand-in for RuneLite's EquipmentInventorySlot.
package net.runelite.api;

public enum EquipmentInventorySlot
{
	HEAD,
	WEAPON,
	BODY,
	SHIELD,
	LEGS
}
