// Example host: loads the plug-in as the client does (an injector with the client's bindings, the
// plug-in's own module, startUp), sets a small lobby world, logs in and passes a few game ticks,
// then prints what the plug-in asked of the game and how the licence check ended it.
package gg.normetro.client;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import gg.normetro.client.plugins.Plugin;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;
import net.runelite.rs.StandInClient;
import net.unethicalite.client.Static;

public class ExampleHost
{
	/**
	 * Creates the plug-in in an injector holding the client's bindings, as the client loads a
	 * plug-in; it is not started yet.
	 */
	public static <T extends Plugin> T load(Class<T> type, StandInClient client) throws ReflectiveOperationException
	{
		EventBus eventBus = new EventBus();
		client.setEventBus(eventBus);
		Static.setClient(client);
		Injector host = Guice.createInjector(new AbstractModule()
		{
			@Override
			protected void configure()
			{
				bind(Client.class).toInstance(client);
				bind(EventBus.class).toInstance(eventBus);
				bind(ConfigManager.class).toInstance(new ConfigManager());
				bind(OverlayManager.class).toInstance(new OverlayManager());
				bind(ModelOutlineRenderer.class).toInstance(new ModelOutlineRenderer());
				bind(ExecutorService.class).toInstance(Executors.newSingleThreadExecutor(runnable ->
				{
					Thread thread = new Thread(runnable, "client executor");
					thread.setDaemon(true);
					return thread;
				}));
			}
		});
		T plugin = type.getDeclaredConstructor().newInstance();
		host.createChildInjector(binder ->
		{
			binder.bind(type).toInstance(plugin);
			binder.install(plugin);
		});
		return plugin;
	}

	public static void main(String[] args) throws Exception
	{
		StandInClient client = new StandInClient();
		Player player = new Player("Squire", new WorldPoint(3032, 6120, 1));
		client.setLocalPlayer(player);
		client.setLevel(Skill.HITPOINTS, 99);
		client.setLevel(Skill.PRAYER, 77);
		client.setLevel(Skill.MAGIC, 94);
		client.getObjects().add(new GameObject(37340, "Entrance", new WorldPoint(3035, 6127, 1)));

		SquireGauntlet plugin = load(SquireGauntlet.class, client);
		System.out.println("Starting the plug-in");
		plugin.startUp();
		client.setGameState(GameState.LOGGED_IN);
		for (int tick = 1; tick <= 3; tick++)
		{
			client.tick();
			System.out.println("Tick " + tick + ": current task " + plugin.getManager().getCurrentTask()
				+ ", actions " + client.getActions());
			client.getActions().clear();
			Thread.sleep(600);
		}

		plugin.getInjector().getInstance(ExecutorService.class).submit(() -> { }).get();
		System.out.println(plugin.isRunning() ? "The plug-in is still running"
			: "The licence check refused the plug-in and stopped it");
		System.exit(0);
	}
}
