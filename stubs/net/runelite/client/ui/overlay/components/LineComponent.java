// Stand-in for RuneLite's LineComponent: a line of text, left and right.
package net.runelite.client.ui.overlay.components;

import java.awt.Graphics2D;

import lombok.Builder;

@Builder
public class LineComponent implements LayoutableRenderableEntity
{
	private final String left;
	private final String right;

	@Override
	public int render(Graphics2D graphics, int y)
	{
		int height = graphics.getFontMetrics().getHeight();
		// Left and right are joined by a space here; RuneLite puts the right text at the panel's
		// right edge.
		graphics.drawString(left + " " + right, 0, y + height);
		return height;
	}
}
