// Stand-in for RuneLite's PanelComponent: its parts drawn one under the other.
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PanelComponent
{
	private final List<LayoutableRenderableEntity> children = new ArrayList<>();
	private Rectangle border = new Rectangle();
	private Dimension preferredSize = new Dimension(129, 0);

	/**
	 * No background is drawn, unlike RuneLite's panel.
	 */
	public Dimension render(Graphics2D graphics)
	{
		int y = border.y;
		for (LayoutableRenderableEntity child : children)
		{
			y += child.render(graphics, y);
		}
		return new Dimension(preferredSize.width, y + border.height);
	}
}
