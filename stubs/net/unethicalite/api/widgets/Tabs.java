// Stand-in for the Unethicalite API's Tabs.
package net.unethicalite.api.widgets;

import net.runelite.rs.StandInClient;

public class Tabs
{
	public static boolean isOpen(Tab tab)
	{
		return StandInClient.get().getOpenTab() == tab;
	}

	public static void open(Tab tab)
	{
		StandInClient.get().record("open tab " + tab);
		StandInClient.get().setOpenTab(tab);
	}
}
