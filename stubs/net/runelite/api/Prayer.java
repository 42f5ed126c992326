// Stand-in for RuneLite's Prayer, with the prayer level each needs.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum Prayer
{
	ULTIMATE_STRENGTH(31),
	INCREDIBLE_REFLEXES(34),
	PROTECT_FROM_MAGIC(37),
	PROTECT_FROM_MISSILES(40),
	PROTECT_FROM_MELEE(43),
	EAGLE_EYE(44),
	MYSTIC_MIGHT(45),
	REDEMPTION(49),
	PIETY(70),
	RIGOUR(74),
	AUGURY(77);

	private final int level;
}
