// Stand-in for RuneLite's TitleComponent: a coloured title line.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Graphics2D;

import lombok.Builder;

@Builder
public class TitleComponent implements LayoutableRenderableEntity
{
	private final String text;
	@Builder.Default
	private final Color color = Color.WHITE;

	@Override
	public int render(Graphics2D graphics, int y)
	{
		int height = graphics.getFontMetrics().getHeight();
		graphics.setColor(color);
		// Left-aligned; RuneLite centres the title.
		graphics.drawString(text, 0, y + height);
		return height;
	}
}
