// Stand-in for RuneLite's GameTick event, posted on the event bus.
package net.runelite.api.events;

public class GameTick
{
}
