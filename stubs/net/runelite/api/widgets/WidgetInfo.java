// Stand-in for RuneLite's WidgetInfo, with the packed interface and child ids.
package net.runelite.api.widgets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum WidgetInfo
{
	INVENTORY(149 << 16),
	MINIMAP_TOGGLE_RUN_ORB(160 << 16 | 27);

	private final int id;
}
