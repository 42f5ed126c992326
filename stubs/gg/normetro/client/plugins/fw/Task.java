// Stand-in for the client's task framework: one thing a plug-in may do each tick.
package gg.normetro.client.plugins.fw;

public abstract class Task
{
	/**
	 * Acts once; true when it did something.
	 */
	public abstract boolean run();

	/**
	 * Runs even after a blocking task has acted.
	 */
	public boolean isPersistent()
	{
		return false;
	}

	public void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
