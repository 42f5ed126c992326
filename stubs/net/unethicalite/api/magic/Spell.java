// Stand-in for the Unethicalite API's Spell.
package net.unethicalite.api.magic;

public interface Spell
{
	boolean canCast();
}
