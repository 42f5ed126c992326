// Stand-in for the Unethicalite API's DepositBox: the deposit box interface.
package net.unethicalite.api.items;

import net.runelite.rs.StandInClient;

public class DepositBox
{
	public static boolean isOpen()
	{
		return StandInClient.get().isDepositBoxOpen();
	}

	/**
	 * The inventory goes to the bank.
	 */
	public static void depositInventory()
	{
		StandInClient.get().record("deposit inventory");
		StandInClient.get().getInventory().clear();
	}

	public static void close()
	{
		StandInClient.get().record("close deposit box");
		StandInClient.get().setDepositBoxOpen(false);
	}
}
