// Stand-in for the client's task framework: describes a task.
package gg.normetro.client.plugins.fw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskDesc
{
	String name();

	/**
	 * Higher runs first.
	 */
	int priority() default 0;

	/**
	 * When the task acts, the tasks after it wait for the next tick.
	 */
	boolean blocking() default false;

	/**
	 * The task's @Subscribe methods hear the event bus.
	 */
	boolean register() default false;
}
