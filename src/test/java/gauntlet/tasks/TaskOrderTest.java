package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.runelite.api.Prayer;
import net.unethicalite.api.widgets.Tab;
import org.junit.jupiter.api.Test;

class TaskOrderTest
{
    @Test
    void higherPriorityRunsFirstAndLastActorIsCurrent() throws Exception
    {
        // PrayerHandlerTask (100) is declared after EnableRunTask (5); neither blocks
        Harness h = new Harness().start().enter();
        h.context().setStage(TaskType.AFK);
        h.client.getActivePrayers().add(Prayer.PIETY);

        assertEquals(List.of("disable prayers", "toggle run"), h.tick());
        assertEquals("Enabling Run", h.plugin.getManager().getCurrentTask());
    }

    @Test
    void blockingTaskEndsTheRoundExceptForPersistentTasks() throws Exception
    {
        Harness h = new Harness().start().enter();
        h.context().setStage(TaskType.FIRST_ROTATION_CREATE);
        h.client.setOpenTab(Tab.PRAYER);
        h.client.getActivePrayers().add(Prayer.PIETY);

        // SelectTabTask (150) blocks: PrayerHandlerTask and EnableRunTask wait, TurnOffPrayers still runs
        assertEquals(List.of("open tab INVENTORY", "toggle prayer PIETY"), h.tick());
        assertEquals("Turning off prayers", h.plugin.getManager().getCurrentTask());
        assertEquals(List.of("toggle run"), h.tick());
    }
}
