// Stand-in for RuneLite's Perspective: a plain top-down projection of the scene, a tile four pixels
// square, centred on the local player; a tile off the canvas cannot be projected (null). The game's
// 3D renderer is not rebuilt.
package net.runelite.api;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.List;

import net.runelite.api.coords.LocalPoint;

public class Perspective
{
	public static final int TILE_PIXELS = 4;

	private static java.awt.Point toCanvas(Client client, int x, int y)
	{
		Player local = client.getLocalPlayer();
		int centerX = local == null ? 0 : local.getWorldLocation().getX();
		int centerY = local == null ? 0 : local.getWorldLocation().getY();
		return new java.awt.Point(client.getCanvas().getWidth() / 2 + (x - centerX) * TILE_PIXELS,
			client.getCanvas().getHeight() / 2 - (y - centerY) * TILE_PIXELS);
	}

	private static boolean onCanvas(Client client, java.awt.Point point)
	{
		return point.x >= 0 && point.y >= 0 && point.x < client.getCanvas().getWidth() && point.y < client.getCanvas().getHeight();
	}

	private static Polygon rectangle(Client client, int minX, int minY, int maxX, int maxY)
	{
		java.awt.Point low = toCanvas(client, minX, minY);
		java.awt.Point high = toCanvas(client, maxX + 1, maxY + 1);
		return new Polygon(new int[]{low.x, high.x, high.x, low.x}, new int[]{low.y, low.y, high.y, high.y}, 4);
	}

	public static Polygon getCanvasTilePoly(Client client, LocalPoint point)
	{
		return onCanvas(client, toCanvas(client, point.getX(), point.getY())) ? rectangle(client, point.getX(), point.getY(), point.getX(), point.getY()) : null;
	}

	/**
	 * The outline of the tiles from one corner to the other.
	 */
	public static List<Polygon> getLinePolyList(Client client, LocalPoint start, LocalPoint end)
	{
		return List.of(rectangle(client, Math.min(start.getX(), end.getX()), Math.min(start.getY(), end.getY()),
			Math.max(start.getX(), end.getX()), Math.max(start.getY(), end.getY())));
	}

	public static Point getCanvasTextLocation(Client client, Graphics2D graphics, LocalPoint point, String text, int zOffset)
	{
		java.awt.Point tile = toCanvas(client, point.getX(), point.getY());
		if (!onCanvas(client, tile))
		{
			return null;
		}
		int width = graphics.getFontMetrics().stringWidth(text);
		return new Point(tile.x + TILE_PIXELS / 2 - width / 2, tile.y);
	}
}
