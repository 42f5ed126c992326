package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.api.coords.RectangularArea;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
		name = "Walking to random tile",
		priority = 12,
		blocking = true
)
public class RandomTileWalkTask extends PrayerTask {

	@Override
	public boolean execute() {

		// Walks only while waiting after an attempt, not while a reward waits to be claimed.
		if (!context.getConfig().waitAfterAttempt() || Vars.getBit(9179) == 1) {
			return false;
		}

		// Skips issuing a new walk while movement says one isn't needed yet.
		if (!Movement.shouldWalk()) {
			return false;
		}

		// Picking a fresh random tile each time varies where the player stands between attempts.
		Movement.walkTo(area.getRandomTile());
		sleep(100);
		return true;
	}

	// Area whose random tiles are walked to between attempts
	private final RectangularArea area;

	@Inject
	public RandomTileWalkTask(TaskContext ctx) {
		super(ctx, new TaskType[]{TaskType.OUTSIDE});

		area = new RectangularArea
				(3027, 6124, 3037, 6125, 1);
	}
}
