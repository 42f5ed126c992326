// Stand-in for the client's own interface beside RuneLite's Client.
package net.runelite.rs.api;

import net.runelite.api.Client;

public interface RSClient extends Client
{
	boolean isTesting();
}
