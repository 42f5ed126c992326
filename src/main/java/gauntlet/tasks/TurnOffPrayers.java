package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Prayer;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(priority = 0x0A, name = "Turning off prayers")
public class TurnOffPrayers extends PrayerTask {
    @Inject
    public TurnOffPrayers(TaskContext context) {
        super(context, TaskType.FIRST_ROTATION_CREATE, TaskType.PREPARE_BOSS_FIGHT, TaskType.CREATING_T3_STAFF);
    }

    @Override
    public boolean execute() {
        // Ensure the person has... you know... spawned in.
        var local = Players.getLocal();
        if (isNull(local)) {
            return false;
        }
        
        // Wait until inside
        if (isZero(context.getPathGrid().getStartRoom().isInRoom(local.getWorldLocation()) ? 1 : 0)) {
            return false;
        }

        for (var pray : Prayer.values()) {
            if (isNonZero(Prayers.isEnabled(pray) ? 1 : 0)) {
                Prayers.toggle(pray);
                return true;
            }
        }
        return false;
    }

    private static boolean isZero(int v) {
        return v == 0x0;
    }

    private static boolean isNonZero(int v) {
        return v != 0x0;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
