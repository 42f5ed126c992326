// Stand-in for RuneLite's WorldArea: a rectangle of tiles.
package net.runelite.api.coords;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.WorldView;

public class WorldArea
{
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final int plane;

	public WorldArea(WorldPoint location, int width, int height)
	{
		this.x = location.getX();
		this.y = location.getY();
		this.width = width;
		this.height = height;
		this.plane = location.getPlane();
	}

	/**
	 * The tiles from one corner up to, not including, the other.
	 */
	public WorldArea(WorldPoint from, WorldPoint to)
	{
		this(from, to.getX() - from.getX(), to.getY() - from.getY());
	}

	public boolean contains(WorldPoint point)
	{
		return point.getPlane() == plane && point.getX() >= x && point.getX() < x + width
			&& point.getY() >= y && point.getY() < y + height;
	}

	public List<WorldPoint> toWorldPointList()
	{
		List<WorldPoint> points = new ArrayList<>();
		for (int dx = 0; dx < width; dx++)
		{
			for (int dy = 0; dy < height; dy++)
			{
				points.add(new WorldPoint(x + dx, y + dy, plane));
			}
		}
		return points;
	}

	public WorldPoint getCenter()
	{
		return new WorldPoint(x + width / 2, y + height / 2, plane);
	}

	private WorldPoint nearestTo(WorldPoint point)
	{
		return new WorldPoint(Math.max(x, Math.min(x + width - 1, point.getX())),
			Math.max(y, Math.min(y + height - 1, point.getY())), plane);
	}

	public int distanceTo(WorldPoint point)
	{
		return nearestTo(point).distanceTo(point);
	}

	public boolean hasLineOfSightTo(WorldView view, WorldPoint point)
	{
		return hasLineOfSightTo(view, point.toWorldArea());
	}

	/**
	 * No obstacle on the straight line between the nearest tiles of the two areas.
	 */
	public boolean hasLineOfSightTo(WorldView view, WorldArea other)
	{
		if (other.plane != plane)
		{
			return false;
		}
		WorldPoint from = nearestTo(other.getCenter());
		WorldPoint to = other.nearestTo(from);
		int steps = from.distanceTo(to);
		for (int i = 1; i < steps; i++)
		{
			WorldPoint step = new WorldPoint(from.getX() + Math.round((to.getX() - from.getX()) * i / (float) steps),
				from.getY() + Math.round((to.getY() - from.getY()) * i / (float) steps), plane);
			// Only tiles in the view's obstacle set, strictly between the two nearest tiles, block
			// sight here; RuneLite checks the scene's collision flags, walls included.
			if (view.isObstacle(step))
			{
				return false;
			}
		}
		return true;
	}
}
