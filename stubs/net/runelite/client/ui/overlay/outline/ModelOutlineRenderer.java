// Stand-in for RuneLite's ModelOutlineRenderer: outlines an object's tile on the client's frame
// buffer; the game's models are not rebuilt.
package net.runelite.client.ui.overlay.outline;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

import net.runelite.api.GameObject;
import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;
import net.runelite.rs.StandInClient;

public class ModelOutlineRenderer
{
	public void drawOutline(GameObject object, int width, Color color, int feather)
	{
		StandInClient client = StandInClient.get();
		Graphics2D graphics = client.getFrame().createGraphics();
		graphics.setColor(color);
		graphics.setStroke(new BasicStroke(width));
		Polygon tile = Perspective.getCanvasTilePoly(client, LocalPoint.fromWorld(client, object.getWorldLocation()));
		if (tile != null)
		{
			graphics.drawPolygon(tile);
		}
		graphics.dispose();
	}
}
