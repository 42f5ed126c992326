// Stand-in for the Unethicalite API's SpellBook, with the one spell this plug-in casts.
package net.unethicalite.api.magic;

import java.util.List;

import lombok.RequiredArgsConstructor;
import net.runelite.api.Skill;
import net.runelite.rs.StandInClient;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;

public enum SpellBook
{
	STANDARD;

	private static final int FIRE_RUNE = 554;
	private static final int NATURE_RUNE = 561;

	public static SpellBook getCurrent()
	{
		return StandInClient.get().getSpellBook();
	}

	@RequiredArgsConstructor
	public enum Standard implements Spell
	{
		HIGH_LEVEL_ALCHEMY(55, 5, 1);

		private final int level;
		private final int fireRunes;
		private final int natureRunes;

		/**
		 * On the standard spellbook, with the level and the runes.
		 */
		@Override
		public boolean canCast()
		{
			return getCurrent() == STANDARD && Skills.getBoostedLevel(Skill.MAGIC) >= level
				&& Inventory.getCount(true, List.of(FIRE_RUNE)) >= fireRunes
				&& Inventory.getCount(true, List.of(NATURE_RUNE)) >= natureRunes;
		}
	}
}
