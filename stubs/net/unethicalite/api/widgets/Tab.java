// Stand-in for the Unethicalite API's Tab: the side panel tabs.
package net.unethicalite.api.widgets;

public enum Tab
{
	INVENTORY,
	PRAYER,
	MAGIC
}
