package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.api.widgets.Tab;
import net.unethicalite.api.widgets.Tabs;

/**
 * Reopens the inventory tab when another tab is open inside the Gauntlet.
 */
@TaskDesc(name = "Selecting inventory tab", priority = 150, blocking = true)
public class SelectTabTask extends PrayerTask {
    @Inject
    public SelectTabTask(TaskContext context) {
        super(context, TaskType.FIRST_ROTATION_EXPLORE, TaskType.FIRST_ROTATION_CREATE, TaskType.DEMI_BOSS_EXPLORE,
                TaskType.CREATING_T3_STAFF, TaskType.PREPARE_BOSS_FIGHT, TaskType.EXTRA_FOOD_EXPLORE, TaskType.AFK,
                TaskType.BOSS_FIGHT, TaskType.GIVE_UP);
    }

    @Override
    public boolean execute() {
        if (Tabs.isOpen(Tab.INVENTORY))
            return false;

        Tabs.open(Tab.INVENTORY);
        return true;
    }
}
