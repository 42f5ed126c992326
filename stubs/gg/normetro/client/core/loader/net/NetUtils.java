// Stand-in for the client's licence server. It always refuses: no key, setting or run passes it.
package gg.normetro.client.core.loader.net;

public class NetUtils
{
	public static boolean confirm(Object plugin)
	{
		return false;
	}
}
