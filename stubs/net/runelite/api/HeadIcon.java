// Stand-in for RuneLite's HeadIcon: the overhead prayer icons, in the game's order.
package net.runelite.api;

public enum HeadIcon
{
	MELEE,
	RANGED,
	MAGIC
}
