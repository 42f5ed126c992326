// Stand-in for RuneLite's Skill.
package net.runelite.api;

public enum Skill
{
	HITPOINTS,
	PRAYER,
	MAGIC
}
