/*
 * Takes one step toward the boss room each time execute is called. If the config flag is off, it
 * returns false. If the inventory holds no more than the abort amount of one item id, it interacts
 * with the nearest tag object. Otherwise it walks to the nearest boss entrance, and interacts with
 * it once the player is close enough. The static block fills the int and label tables before any
 * method runs.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Actor;
import net.runelite.api.TileObject;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Entering boss room",
        priority = 1
)
public class EnterBossRoomTask extends PrayerTask {
    private static String[] labels;
    private static int[] constants;
    static{ initConstants(); initLabels(); }
    /**
     * Base64-decodes the input as UTF-8, then XORs each character with the key, moving through the
     * key cyclically from position constants[1], which is 0.
     */
    private static String decodeString(String encoded, String key){
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int index = constants[1];
        for(char c : encoded.toCharArray()){
            builder.append((char) (c ^ keyChars[index % keyChars.length]));
            index++;
        }
        return String.valueOf(builder);
    }
    private static void initLabels(){
        // The array gets constants[5] = 3 slots, filled at indices 0, 1 and 2 (constants[1],
        // constants[0], constants[4]).
        labels = new String[constants[5]];
        labels[constants[1]] = decodeString("", "");
        labels[constants[0]] = decodeString("", "");
        labels[constants[4]] = decodeString("", "");
    }
    private static void initConstants(){
        constants = new int[6];
        constants[0] = 1;
        constants[1] = 0;
        constants[2] = 23874;
        constants[3] = 5;
        constants[4] = 2;
        constants[5] = 3;
    }
    private static boolean isNotNull(Object object) {
        return object != null;
    }
    private static boolean isNull(Object object) {
        return object == null;
    }
    private static boolean isGreaterThan(int a, int b) {
        return a > b;
    }
    private static boolean isLessThanOrEqual(int a, int b) {
        return a <= b;
    }
    private static boolean isLessThan(int a, int b) {
        return a < b;
    }
    private static boolean isZero(int a) {
        return a == 0;
    }

    @Inject
    public EnterBossRoomTask(TaskContext ctx) {
        super(ctx, taskTypes());
    }

    private static TaskType[] taskTypes() {
        // Builds a one-element array (constants[0] = 1) holding only AFK, which is passed to the
        // PrayerTask constructor.
        TaskType[] taskTypes = new TaskType[constants[0]];
        taskTypes[constants[1]] = TaskType.AFK;
        return taskTypes;
    }

    @Override
    public boolean execute() {
        // The flag maps to 1 or 0. A zero means disabled, and the task returns false, since
        // constants[1] is 0.
        if (isZero(context.getConfig().enterBossRoom() ? constants[0] : constants[1]))
            return constants[1] != 0;

        // Counts the single id held in constants[2]. A count at or below abortFishAmount sends the
        // task to the tag object instead of the entrance.
        int[] ints = new int[constants[0]];
        ints[constants[1]] = constants[2];
        if (isLessThanOrEqual(Inventory.getCount(ints), context.getConfig().abortFishAmount())) {
            TileObject tagNpc = TileObjects.getNearest(object -> NpcIdFilters.tagNpcIds.contains(object.getId()));
            // If no tag object is nearby, nothing is done and false is returned.
            if (isNull(tagNpc))
                return constants[1] != 0;

            tagNpc.interact(labels[constants[1]]);
            return constants[0] != 0;
        }
        TileObject entrance = TileObjects.getNearest(object -> NpcIdFilters.bossEntranceIds.contains(object.getId()));
        // If no entrance is loaded nearby, the task returns false without moving.
        if (isNull(entrance))
            return constants[1] != 0;

        Actor local = Players.getLocal();
        // Within constants[3] = 5 tiles, it logs when the player's area is at most 1 tile from the
        // entrance, and otherwise interacts with it. For example, at distance 3 the player's area
        // may still be 2 tiles away, so it interacts. Past 5 tiles, or with no local player, it
        // walks.
        if (isNotNull(local) && !isGreaterThan(entrance.distanceTo(local), constants[3])) {
            if (isLessThanOrEqual(local.getWorldArea().distanceTo(entrance.getWorldLocation()), constants[0])) {
                Log.info(labels[constants[0]]);
            } else {
                entrance.interact(labels[constants[4]]);
            }
        } else {
            // Movement takes scene coordinates, so the entrance's world location is converted
            // first.
            ScenePoint scenePoint = ScenePoint.fromWorld(entrance.getWorldLocation());
            Movement.setDestination(scenePoint.getX(), scenePoint.getY());
        }
        // Each branch that acted reaches here and reports true.
        return constants[0] != 0;
    }
}
