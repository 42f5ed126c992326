// Stand-in for the Unethicalite API's Identifiable: anything with a game id.
package net.unethicalite.api;

public interface Identifiable
{
	int getId();
}
