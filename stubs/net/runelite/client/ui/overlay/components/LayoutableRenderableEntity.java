// Stand-in for RuneLite's LayoutableRenderableEntity: one part of a panel.
package net.runelite.client.ui.overlay.components;

import java.awt.Graphics2D;

public interface LayoutableRenderableEntity
{
	/**
	 * Draws at the given height and answers the height taken.
	 */
	int render(Graphics2D graphics, int y);
}
