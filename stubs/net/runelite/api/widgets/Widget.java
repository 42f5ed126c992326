// Stand-in for RuneLite's Widget: an interface component on screen.
package net.runelite.api.widgets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class Widget
{
	private final int id;
}
