// Stand-in for RuneLite's Tile.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class Tile
{
	private final GroundObject groundObject;
}
