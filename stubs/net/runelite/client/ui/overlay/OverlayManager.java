// Stand-in for RuneLite's OverlayManager: the overlays drawn on each frame of the stand-in client.
// An exception in one overlay's render is printed and the rest still draw, as the client does.
package net.runelite.client.ui.overlay;

import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import net.runelite.rs.StandInClient;

public class OverlayManager
{
	@Getter
	private final List<Overlay> overlays = new CopyOnWriteArrayList<>();

	public boolean add(Overlay overlay)
	{
		return overlays.add(overlay);
	}

	public boolean remove(Overlay overlay)
	{
		return overlays.remove(overlay);
	}

	/**
	 * Draws a frame: the overlays over the client's frame buffer.
	 */
	public void render()
	{
		Graphics2D graphics = StandInClient.get().getFrame().createGraphics();
		for (Overlay overlay : overlays)
		{
			try
			{
				overlay.render(graphics);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		graphics.dispose();
	}
}
