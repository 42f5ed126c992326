// Stand-in for RuneLite's OverlayUtil.
package net.runelite.client.ui.overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class OverlayUtil
{
	public static void renderPolygon(Graphics2D graphics, Polygon polygon, Color color)
	{
		graphics.setColor(color);
		// Outline only; RuneLite's also fills the polygon.
		graphics.drawPolygon(polygon);
	}
}
