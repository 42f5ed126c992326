// Stand-in for RuneLite's Projectile.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class Projectile
{
	private final int id;
	private final Actor interacting;
}
