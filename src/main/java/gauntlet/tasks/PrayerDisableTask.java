/*
 * Turns off every active prayer while the task type is OUTSIDE, declared blocking with the highest
 * possible priority.
 */
package gauntlet.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import javax.inject.Inject;

import net.unethicalite.api.widgets.Prayers;

@TaskDesc(
        name = "Turning off prayers",
        priority = Integer.MAX_VALUE,
        blocking = true
)
public class PrayerDisableTask extends PrayerTask {

	@Override
	public boolean execute() {
		// Reports no work when no prayer is on.
		if (!Prayers.anyActive()) {
			return false;
		}

		Prayers.disableAll();
		return true;
	}

	@Inject
	public PrayerDisableTask(TaskContext ctx) {
		super(ctx, new TaskType[]{TaskType.OUTSIDE});
	}

}
