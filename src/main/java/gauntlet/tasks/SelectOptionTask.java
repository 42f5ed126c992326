package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.client.Static;

/**
 * With the singing bowl's options open, chooses the first pending item.
 */
@TaskDesc(name = "Selecting option", priority = 7, blocking = true)
public class SelectOptionTask extends PrayerTask {
    @Inject
    public SelectOptionTask(TaskContext context) {
        super(context, TaskType.FIRST_ROTATION_CREATE, TaskType.CREATING_T3_STAFF, TaskType.PREPARE_BOSS_FIGHT);
    }

    @Override
    public boolean execute() {
        if (!Dialog.isViewingOptions())
            return false;

        List<StaffType> pending = context.getPendingItems();
        if (pending.isEmpty())
            return false;

        List<Integer> ids = pending.get(0).getItemIds();
        int id = ids.get(context.getConfig().corruptedMode() ? ids.size() - 1 : 0);
        return Dialog.chooseOption(Static.getClient().getItemDefinition(id).getName());
    }
}
