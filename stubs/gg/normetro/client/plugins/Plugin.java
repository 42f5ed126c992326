// Stand-in for RuneLite's Plugin as the client loads it: a Guice module of its own, started and
// stopped by the host.
package gg.normetro.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Module;

import lombok.Getter;

public abstract class Plugin implements Module
{
	@Inject
	@Getter
	private Injector injector;

	@Override
	public void configure(Binder binder)
	{
	}

	public void startUp()
	{
	}

	public void shutDown()
	{
	}
}
