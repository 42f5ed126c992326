// Stand-in for the Unethicalite API's Time.
package net.unethicalite.api.commons;

import java.time.Duration;

public class Time
{
	private static final long TICK_MILLIS = 600;

	public static void sleepTick()
	{
		try
		{
			// A fixed 600 ms; Unethicalite waits for the next game tick.
			Thread.sleep(TICK_MILLIS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	public static String format(Duration duration)
	{
		long seconds = Math.max(0, duration.getSeconds());
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
