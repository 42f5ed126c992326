// Stand-in for the client's task framework: runs a plug-in's tasks in priority order each tick.
package gg.normetro.client.plugins.fw;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;

public class TaskManager
{
	@Getter
	private final List<Task> tasks = new ArrayList<>();
	@Getter
	private String currentTask;

	public void setTasks(List<Task> created)
	{
		tasks.clear();
		tasks.addAll(created);
		tasks.sort(Comparator.comparingInt((Task task) -> describe(task).priority()).reversed());
	}

	static TaskDesc describe(Task task)
	{
		return task.getClass().getAnnotation(TaskDesc.class);
	}

	/**
	 * Runs the tasks once, highest priority first. Once a blocking task acts only persistent tasks
	 * still run; the last task that acted is the current one. An exception in a task is printed and
	 * the round goes on.
	 */
	public synchronized void tick()
	{
		boolean blocked = false;
		for (Task task : tasks)
		{
			if (blocked && !task.isPersistent())
			{
				continue;
			}
			try
			{
				if (task.run())
				{
					currentTask = describe(task).name();
					blocked |= describe(task).blocking();
				}
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
	}
}
