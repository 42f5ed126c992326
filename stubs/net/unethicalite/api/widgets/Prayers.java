// Stand-in for the Unethicalite API's Prayers: the stand-in player's prayers.
package net.unethicalite.api.widgets;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.rs.StandInClient;
import net.unethicalite.api.game.Skills;

public class Prayers
{
	// The overheads the stand-in's Prayer has: one of them is on at a time
	private static final Set<Prayer> OVERHEADS = EnumSet.of(Prayer.PROTECT_FROM_MAGIC, Prayer.PROTECT_FROM_MISSILES,
		Prayer.PROTECT_FROM_MELEE, Prayer.REDEMPTION);

	private static Set<Prayer> active()
	{
		return StandInClient.get().getActivePrayers();
	}

	public static int getPoints()
	{
		return Skills.getBoostedLevel(Skill.PRAYER);
	}

	public static boolean isEnabled(Prayer prayer)
	{
		return active().contains(prayer);
	}

	public static boolean anyActive()
	{
		return !active().isEmpty();
	}

	/**
	 * Turning an overhead prayer on turns the other overheads off, as in the game.
	 */
	public static void toggle(Prayer prayer)
	{
		StandInClient.get().record("toggle prayer " + prayer);
		if (!active().remove(prayer))
		{
			active().removeIf(on -> OVERHEADS.contains(prayer) && OVERHEADS.contains(on));
			active().add(prayer);
		}
	}

	public static void disableAll()
	{
		StandInClient.get().record("disable prayers");
		active().clear();
	}

	/**
	 * Off and on again within the tick: these are on afterwards, and no other.
	 */
	public static void flick(List<Prayer> prayers)
	{
		StandInClient.get().record("flick prayers " + prayers);
		active().clear();
		active().addAll(prayers);
	}

	private static List<Prayer> best(List<Prayer> best, List<Prayer> fallback)
	{
		int level = Skills.getLevel(Skill.PRAYER);
		return Stream.of(best, fallback).filter(prayers -> prayers.stream().allMatch(prayer -> prayer.getLevel() <= level))
			.findFirst().orElse(List.of());
	}

	public static List<Prayer> getRangePrayers()
	{
		return best(List.of(Prayer.RIGOUR), List.of(Prayer.EAGLE_EYE));
	}

	public static List<Prayer> getMagePrayers()
	{
		return best(List.of(Prayer.AUGURY), List.of(Prayer.MYSTIC_MIGHT));
	}

	public static List<Prayer> getMeleePrayer()
	{
		return best(List.of(Prayer.PIETY), List.of(Prayer.ULTIMATE_STRENGTH, Prayer.INCREDIBLE_REFLEXES));
	}
}
