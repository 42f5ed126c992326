// Stand-in for RuneLite's Point: a point on the canvas or in an index grid.
package net.runelite.api;

import lombok.Value;

@Value
public class Point
{
	int x;
	int y;

	public java.awt.Point getAwtPoint()
	{
		return new java.awt.Point(x, y);
	}
}
