// Stand-in for the client's task framework plug-in: on start it creates each task through the
// injector, registers those that ask for it on the event bus, and calls onStart(); stop is the
// reverse. On each game tick it calls checkSession() and then runs the tasks.
package gg.normetro.client.plugins;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.plugins.fw.TaskManager;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;

public abstract class SquirePlugin extends Plugin
{
	@Inject
	private EventBus eventBus;
	@Getter
	private final TaskManager manager = new TaskManager();
	@Getter
	private boolean running;

	protected abstract Class<?>[] tasks();

	protected void onStart()
	{
	}

	protected void onStop()
	{
	}

	public void checkSession()
	{
	}

	@Override
	public synchronized void startUp()
	{
		List<Task> created = new ArrayList<>();
		for (Class<?> type : tasks())
		{
			created.add((Task) getInjector().getInstance(type));
		}
		manager.setTasks(created);
		for (Task task : manager.getTasks())
		{
			if (task.getClass().getAnnotation(TaskDesc.class).register())
			{
				eventBus.register(task);
			}
		}
		eventBus.register(this);
		running = true;
		onStart();
	}

	@Override
	public synchronized void shutDown()
	{
		if (!running)
		{
			return;
		}
		running = false;
		eventBus.unregister(this);
		manager.getTasks().forEach(eventBus::unregister);
		onStop();
	}

	public void forceStop()
	{
		shutDown();
	}

	@Subscribe
	public synchronized void onTaskTick(GameTick event)
	{
		checkSession();
		if (running)
		{
			manager.tick();
		}
	}
}
