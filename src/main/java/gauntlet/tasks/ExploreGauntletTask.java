package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

/**
 * Moves the player toward the next gauntlet room by interacting with an explore object in the
 * current room. execute() requires a local player, a path grid, no movement and no current
 * interaction, then resolves the current room. It targets either that room or an undiscovered
 * adjacent room near a grid line, the latter only when no discovered room yet holds the context's
 * demi-boss. Among explore objects inside the current room it picks the one nearest the target
 * area's centre, breaking ties by distance to the player. The static initializer fills the int
 * table first, because the string table's size and indexes depend on it.
 */
@TaskDesc(name = "Exploring the gauntlet", priority = 1)
public class ExploreGauntletTask extends PrayerTask {
    @Inject
    public ExploreGauntletTask(TaskContext ctx) {
        super(ctx, TaskType.FIRST_ROTATION_EXPLORE);
    }

    @Override
    public boolean execute() {
        var local = Players.getLocal();
        var pathGrid = context.getPathGrid();

        if (isNull(local) || isNull(pathGrid) || isNonZero(local.isMoving() ? 1 : 0) || isNonNull(local.getInteracting()))
            return false;

        var currentRoom = pathGrid.findCurrentRoom();

        if (isNonZero(currentRoom.isEmpty() ? 1 : 0)) {
            // Logs the XOR-decoded message at index 0 when the player stands in no known room, and
            // reports that no work was done.
            Log.info(stringConstants[intConstants[1]]);
            return false;
        }

        var room = pathGrid.findCurrentRoom().orElse(null);

        if (isNull(room))
            return false;

        // Only the first match in getAdjacentRooms order is kept, so that order decides which
        // unexplored neighbour is tried first.
        var adjacentRoom = pathGrid.getAdjacentRooms(room)
                .stream()
                .filter(r -> isZero(r.isDiscovered() ? 1 : 0) && isNonZero(r.isNearGridLine() ? 1 : 0))
                .findFirst();

        var instanceBoss = context.getMonsterType();
        // Boss rooms match the context's monster type by reference, and only among rooms already
        // discovered.
        var bossRooms = pathGrid.findRooms(r -> isNonZero(r.isDiscovered() ? 1 : 0) && isSame(r.getDemiBoss(), instanceBoss));

        Room target = currentRoom.get();

        // With no discovered room holding the boss, head for an undiscovered adjacent room
        if (isNonZero(bossRooms.isEmpty() ? 1 : 0) && isNonZero(adjacentRoom.isPresent() ? 1 : 0))
            target = adjacentRoom.get();

        var targetArea = target.getArea();
        // Both distances are truncated to int, so objects whose distances share an integer part
        // tie on the centre comparator and fall through to this one. For example, objects 3.2 and
        // 3.9 from the centre both become 3, and the one nearer the player wins.
        var cmpWalkPath = Comparator.comparingInt((TileObject o) -> (int) o.getWorldLocation().distanceToHypotenuse(local.getWorldLocation()));
        var cmpAreaCenter = Comparator.comparingInt((TileObject o) -> (int) targetArea.getCenter().distanceToHypotenuse(o.getWorldLocation()));

        // Candidates are limited to the current room, not the target, so the chosen object always
        // lies inside the room being left.
        TileObjects.getAll(NpcIdFilters.exploreObjectIds)
                .stream()
                .filter(o -> room.isInRoom(o.getWorldLocation()))
                .min(cmpAreaCenter.thenComparing(cmpWalkPath))
                .ifPresent(o -> o.interact(stringConstants[intConstants[0]]));

        // Reports true even when no explore object was found or interacted with.
        return true;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isSame(final Object o1, final Object o2) {
        return o1 == o2;
    }

    private static String xorDecode(String s, final String key) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int index = intConstants[1];
        for (final char c : s.toCharArray()) {
            sb.append((char) (c ^ charArray[index % charArray.length]));
            ++index;
        }
        return String.valueOf(sb);
    }

    private static String decryptCipher(final String text, final String secret) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // Mode intConstants[2] is 2, the value of Cipher.DECRYPT_MODE. The key is a digest of
            // the secret, and the Base64 text is decoded before doFinal. Any exception is printed
            // and null is returned.
            cipher.init(intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isNonNull(final Object o) {
        return o != null;
    }

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[2]];
        stringConstants[intConstants[1]] = xorDecode("", "");
        stringConstants[intConstants[0]] = decryptCipher("", "");
    }

    private static void initIntConstants() {
        intConstants = new int[3];
        intConstants[0] = " ".length();
        // 0x70 ^ 0x79 and 0x7F ^ 0x76 are both 0x09, so the masked result is 0 and the table ends
        // up {1, 0, 2}.
        intConstants[1] = (0x70 ^ 0x79) & ~(0x7F ^ 0x76);
        intConstants[2] = "  ".length();
    }

    private static String[] stringConstants;
    private static int[] intConstants;
}
