// Stand-in for the Unethicalite API's Keyboard.
package net.unethicalite.api.input;

import net.runelite.rs.StandInClient;

public class Keyboard
{
	public static void type(String text, boolean sendEnter)
	{
		// Only records the text. Unlike Unethicalite, no keys are sent.
		StandInClient.get().record("type " + text + (sendEnter ? " enter" : ""));
	}
}
