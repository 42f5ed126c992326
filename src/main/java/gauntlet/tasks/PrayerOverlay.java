package gauntlet.tasks;

import com.google.inject.Inject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Perspective;
import net.runelite.api.Player;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayUtil;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;
import net.unethicalite.api.game.Game;

public class PrayerOverlay extends Overlay {
    private final Client client;
    private final TaskContext context;
    private final HazardEscapeTask tileSource;
    private final SelectTabTask selectTabTask;

    private final ModelOutlineRenderer outlineRenderer;

    @Inject
    public PrayerOverlay(TaskContext context, Client client, HazardEscapeTask tileSource,
                         SelectTabTask selectTabTask, ModelOutlineRenderer outlineRenderer) {
        this.context = context;
        this.client = client;
        this.outlineRenderer = outlineRenderer;

        this.setLayer(OverlayLayer.ABOVE_SCENE);
        this.setPosition(OverlayPosition.DYNAMIC);

        this.tileSource = tileSource;
        this.selectTabTask = selectTabTask;
    }

    @Override
    public Dimension render(Graphics2D g) {
        if (context.getConfig().showDebugOverlay() && Game.getState() != GameState.LOADING) {
            this.drawTiles(g);
            this.drawObjectOutline(g);
            if (context.getPathGrid() == null) return null;

            Player player = client.getLocalPlayer();
            if (client.getVarbitValue(9177) == 1 && player != null) {
                for (WorldPoint point : tileSource.getHazardObjectPoints()) {
                    LocalPoint local = LocalPoint.fromWorld(client, point);
                    if (local == null) continue;
                    Polygon poly = Perspective.getCanvasTilePoly(client, local);
                    if (poly != null) OverlayUtil.renderPolygon(g, poly, Color.YELLOW);
                }
            }
        }

        return null;
    }

    private void drawTileEdges(Graphics2D g) {
        PathGrid grid = context.getPathGrid();
        if (grid == null) return;

        Room destination = context.getDestination();
        Player player = client.getLocalPlayer();
        if (player == null) return;

        for (Room room : grid.findPath(player.getWorldLocation(), destination)) {
            for (Polygon poly : Perspective.getLinePolyList(client, room.getLocalLocation().dx(1).dy(1),
                    room.getLocalLocation().dx(14).dy(14))) {
                OverlayUtil.renderPolygon(g, poly, Color.MAGENTA);
            }
        }
    }

    private void drawTiles(Graphics2D g) {
        PathGrid grid = context.getPathGrid();
        if (grid == null) return;

        Room[][] rooms = grid.getRooms();
        for (Room[] row : rooms) {
            for (Room room : row) {
                if (room == null) continue;
                drawEdge(room, g, null);
            }
        }

        if (context.getPath() != null && context.getStage() != TaskType.FIRST_ROTATION_EXPLORE) {
            List<Room> path = context.getPath();
            for (int i = 0; i < path.size(); i++) {
                Room room = path.get(i);
                // Later steps of the path are drawn more opaque
                Color color = new Color(1f, 1f, 0f, (i + 1) / (float) context.getPath().size());

                LocalPoint point = LocalPoint.fromWorld(client, room.getCenter());
                if (point != null) {
                    net.runelite.api.Point canvas = Perspective.getCanvasTextLocation(client, g, point,
                            String.valueOf(i), 15);
                    if (canvas != null) {
                        Point charPoint = canvas.getAwtPoint();
                        g.setColor(Color.WHITE);
                        g.drawString(String.valueOf(i), charPoint.x, charPoint.y);
                    }
                }

                drawEdge(room, g, color);
            }
        }

        Room destination = context.getDestination();
        if (destination != null)
            drawEdge(destination, g, new Color(1f, 1f, 1f, 1f));
    }

    private void drawEdge(Room room, Graphics2D g, Color color) {
        if (color == null) {
            Color baseColor = room.isDiscovered() ? Color.CYAN : null;
            Room currentRoom = context.getPathGrid().findCurrentRoom().orElse(null);
            if (room == currentRoom) {
                color = Color.ORANGE;
            } else if (baseColor != null) {
                color = baseColor;
            } else return;
        }

        LocalPoint start = room.getLocalLocation().dx(2).dy(2);
        LocalPoint end = room.getLocalLocation().dx(13).dy(13);
        for (Polygon poly : Perspective.getLinePolyList(client, start, end))
            OverlayUtil.renderPolygon(g, poly, color);
    }

    private void drawObjectOutline(Graphics2D g) {
        GameObject o = context.getResourceObject();
        if (o == null) return;

        outlineRenderer.drawOutline(o, 2, Color.BLUE, 0);
    }
}
