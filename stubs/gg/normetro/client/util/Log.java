// Stand-in for the client's log: prints a line, "{}" taking the arguments in turn.
package gg.normetro.client.util;

import org.slf4j.helpers.MessageFormatter;

public class Log
{
	public static void info(String format, Object... args)
	{
		System.out.println(MessageFormatter.arrayFormat(format, args).getMessage());
	}
}
