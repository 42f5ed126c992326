// Stand-in for the Unethicalite API's Dialog: the open dialog's options and continue prompt.
package net.unethicalite.api.widgets;

import net.runelite.rs.StandInClient;

public class Dialog
{
	public static boolean isViewingOptions()
	{
		return !StandInClient.get().getDialogOptions().isEmpty();
	}

	public static boolean hasOption(String option)
	{
		return StandInClient.get().getDialogOptions().contains(option);
	}

	/**
	 * Chooses an option that is shown; false when none is named so.
	 */
	public static boolean chooseOption(String option)
	{
		if (!hasOption(option))
		{
			return false;
		}
		StandInClient.get().record("choose " + option);
		StandInClient.get().getDialogOptions().clear();
		return true;
	}

	public static boolean canContinue()
	{
		return StandInClient.get().isDialogContinue();
	}

	public static void continueSpace()
	{
		StandInClient.get().record("continue dialog");
		StandInClient.get().setDialogContinue(false);
	}
}
