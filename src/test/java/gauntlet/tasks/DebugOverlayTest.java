/*
 * Checks the debug overlay by rendering it into the client frame and reading single pixels at tile
 * positions. Room outlines, the planned path, the walk destination, hazard tiles and resource
 * objects each show in their own colour. Nothing is drawn while the overlay setting is off or
 * while the game is loading.
 */
package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import net.runelite.api.GameState;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.OverlayManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DebugOverlayTest
{
    private Harness h;

    @BeforeEach
    void enter() throws Exception
    {
        h = new Harness().start().enter();
    }

    /**
     * The frame's pixel at the corner of this tile (4 px a tile, centred on the player).
     */
    private int colour(WorldPoint tile)
    {
        WorldPoint me = h.player.getWorldLocation();
        // The player's own tile sits at pixel (382, 251); x grows eastward and y shrinks
        // northward, so a tile 2 east and 1 north reads at (390, 247).
        return h.client.getFrame().getRGB(382 + (tile.getX() - me.getX()) * 4, 251 - (tile.getY() - me.getY()) * 4);
    }

    private int outline(int x, int y)
    {
        // A room centre is its base corner plus 8, so stepping back 6 on each axis samples the
        // tile 2 in from the room's south-west corner.
        return colour(Harness.room(x, y).dx(-6).dy(-6));
    }

    private void render()
    {
        h.get(OverlayManager.class).render();
    }

    @Test
    void roomsPathAndDestinationAreDrawnWhenEnabled()
    {
        h.object(0, Harness.room(4, 3));
        h.object(0, Harness.room(2, 3));
        h.update();
        h.context().setStage(TaskType.FIRST_ROTATION_CREATE);
        h.context().walkTo(h.context().getPathGrid().getRoomAt(Harness.room(5, 3)), h.player.getWorldLocation());
        render();
        // With the setting still off nothing is drawn, so the pixel stays fully transparent (0).
        assertEquals(0, outline(3, 3));

        h.config("showDebugOverlay", true);
        h.client.setGameState(GameState.LOADING);
        render();
        assertEquals(0, outline(3, 3));
        h.client.setGameState(GameState.LOGGED_IN);
        render();
        // The player's room is orange and room (2, 3), which holds an object, is cyan. Room (3, 2)
        // is left undrawn. Room (4, 3), on the path, takes a green path colour, and the
        // destination (5, 3) is white.
        assertEquals(Color.ORANGE.getRGB(), outline(3, 3));
        assertEquals(Color.CYAN.getRGB(), outline(2, 3));
        assertEquals(0, outline(3, 2));
        Color path = new Color(outline(4, 3), true);
        assertTrue(path.getRed() > 0 && path.getGreen() == 255 && path.getBlue() < 255, path.toString());
        assertEquals(Color.WHITE.getRGB(), outline(5, 3));

        // In the explore stage room (4, 3) shows plain cyan instead of the path colour, while the
        // destination stays white.
        h.context().setStage(TaskType.FIRST_ROTATION_EXPLORE);
        render();
        assertEquals(Color.CYAN.getRGB(), outline(4, 3));
        assertEquals(Color.WHITE.getRGB(), outline(5, 3));
    }

    @Test
    void hazardTilesInTheBossFightAndTheResourceObjectAreMarked()
    {
        h.config("showDebugOverlay", true);
        WorldPoint centre = Harness.room(3, 3);
        // Seen from the maze's top edge: a path to the bottom row and a hazard, listed first, off the canvas
        h.player.setWorldLocation(Harness.room(3, 6).dy(7));
        h.context().setStage(TaskType.FIRST_ROTATION_CREATE);
        h.context().walkTo(h.context().getPathGrid().getRoomAt(Harness.room(3, 0)), h.player.getWorldLocation());
        h.object(NpcIdFilters.hazardObjectIds.get(0), centre.dx(120));
        h.object(NpcIdFilters.hazardObjectIds.get(0), centre.dx(6));
        h.object(ResourceType.ORE.getObjectIds().get(0), centre.dy(-4));
        render();
        // Before varbit 9177 is 1 no hazard tile is drawn, yet the ore object's tile, 4 south of
        // the centre, is already blue.
        assertEquals(0, colour(centre.dx(3)));
        assertEquals(Color.BLUE.getRGB(), colour(centre.dy(-4)));

        h.client.setVarbit(9177, 1);
        render();
        assertEquals(Color.YELLOW.getRGB(), colour(centre.dx(3)));
    }
}
