package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Dialog;

/**
 * Opens the singing bowl in the start room while planned items can be made.
 */
@TaskDesc(name = "Restocking", priority = 6, blocking = true)
public class RestockTask extends PrayerTask {
    @Inject
    public RestockTask(TaskContext context) {
        super(context, TaskType.FIRST_ROTATION_CREATE, TaskType.CREATING_T3_STAFF, TaskType.PREPARE_BOSS_FIGHT);
    }

    @Override
    public boolean execute() {
        if (context.getPendingItems().isEmpty() || Dialog.isViewingOptions())
            return false;

        TileObject bowl = TileObjects.getNearest(o -> NpcIdFilters.singingBowlIds.contains(o.getId()));
        if (bowl == null)
            return false;

        bowl.interact(0);
        return true;
    }
}
