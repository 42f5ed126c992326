/*
 * Gives PrayerTask a task that does nothing during the boss fight. It registers under the single
 * BOSS_FIGHT type, and execute returns true on every call, because constants[0] is 1.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

@TaskDesc(
        name = "Idle"
)
public class IdleTask extends PrayerTask {
    private static int[] constants;
    static{ initConstants(); }
    private static void initConstants(){
        constants = new int[2];
        constants[0] = 1;
        constants[1] = 0;
    }

    @Inject
    public IdleTask(TaskContext ctx) {
        super(ctx, taskTypes());
    }

    private static TaskType[] taskTypes() {
        TaskType[] taskTypes = new TaskType[constants[0]];
        taskTypes[constants[1]] = TaskType.BOSS_FIGHT;
        return taskTypes;
    }

    @Override
    public boolean execute() {
        return constants[0] != 0;
    }
}
