// Stand-in for the Unethicalite API's Widgets: the game's interface is shown once logged in.
package net.unethicalite.api.widgets;

import net.runelite.api.GameState;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.rs.StandInClient;

public class Widgets
{
	public static Widget get(WidgetInfo info)
	{
		// This gives a widget for any info once logged in, without checking whether that interface
		// is loaded.
		return StandInClient.get().getGameState() == GameState.LOGGED_IN ? new Widget(info.getId()) : null;
	}
}
