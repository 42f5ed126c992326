package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.DepositBox;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Depositing", priority = 25, blocking = true)
public class DepositTask extends PrayerTask
{
    @Inject
    public DepositTask(TaskContext context)
    {
        super(context, TaskType.OUTSIDE);
    }

    @Override
    public boolean execute()
    {
        if (isZero(context.getConfig().deposit() ? k[0] : k[1]))
        {
            return k[1] != k[1];
        }

        int free = Inventory.getFreeSlots();
        if (!isLess(free, k[2]))
        {
            return k[1] != k[1];
        }

        if (!isZero(DepositBox.isOpen() ? k[0] : k[1]))
        {
            DepositBox.depositInventory();
            DepositBox.close();
            sleep(k[3]);
            return k[0] != k[1];
        }

        if (!isLess(free, k[4]))
        {
            return k[1] != k[1];
        }

        TileObject object = TileObjects.getNearest(k[5]);
        if (isSame(object, null))
        {
            return k[1] != k[1];
        }

        object.interact(k[1]);
        return k[0] != k[1];
    }

    private static int[] k = null;

    static {initNumbers();}

    private static boolean isLess(int r, int t) {return r < t;}

    private static boolean isZero(int r) {return r == 0;}

    private static boolean isSame(Object g, Object u) {return g == u;}

    private static void initNumbers()
    {
        k = new int[6];
        k[0] = 1;
        k[1] = 0;
        k[2] = 27;
        k[3] = 2;
        k[4] = 10;
        // id of the object used for depositing
        k[5] = 36086;
    }
}
