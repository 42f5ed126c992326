package gauntlet.tasks;

import gg.normetro.client.ExampleHost;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigManager;
import net.runelite.rs.StandInClient;

/**
 * The plug-in loaded by the example host's loader on a stand-in world, as the client loads it.
 */
public class Harness
{
    public static final WorldPoint LOBBY = new WorldPoint(3032, 6120, 1);
    // Base of the start room: the player enters at its centre
    public static final WorldPoint START_BASE = new WorldPoint(1904, 5664, 1);

    public final StandInClient client = new StandInClient();
    public final Player player = new Player("Squire", LOBBY);
    public final SquireGauntlet plugin;

    public Harness() throws Exception
    {
        client.setLocalPlayer(player);
        client.setLevel(Skill.HITPOINTS, 99);
        client.setLevel(Skill.PRAYER, 77);
        client.setLevel(Skill.MAGIC, 94);
        client.setGameState(GameState.LOGGED_IN);
        plugin = ExampleHost.load(SquireGauntlet.class, client);
    }

    public Harness start()
    {
        plugin.startUp();
        return this;
    }

    public <T> T get(Class<T> type)
    {
        return plugin.getInjector().getInstance(type);
    }

    public TaskContext context()
    {
        return get(TaskContext.class);
    }

    public void config(String key, Object value)
    {
        get(ConfigManager.class).setConfiguration("squiregauntlet", key, value);
    }

    /**
     * One round of the plug-in's tasks; the actions it asked of the game.
     */
    public List<String> tick()
    {
        client.getActions().clear();
        plugin.getManager().tick();
        return new ArrayList<>(client.getActions());
    }

    /**
     * The centre of the room at these grid indices, the start room being (3, 3).
     */
    public static WorldPoint room(int x, int y)
    {
        return START_BASE.dx((x - 3) * 16 + 8).dy((y - 3) * 16 + 8);
    }

    /**
     * The player stands in the start room as the game marks the Gauntlet entered.
     */
    public Harness enter()
    {
        player.setWorldLocation(room(3, 3));
        client.setVarbit(9178, 1);
        return this;
    }

    /**
     * The game announces the Gauntlet varbit again, so the context looks at the world anew.
     */
    public void update()
    {
        client.setVarbit(9178, client.getVarbitValue(9178));
    }

    public NPC npc(int id, WorldPoint at)
    {
        NPC npc = new NPC(id, "npc " + id, at);
        npc.setCombatLevel(1);
        client.addNpc(npc);
        return npc;
    }

    public GameObject object(int id, WorldPoint at, String... actions)
    {
        GameObject object = new GameObject(id, "object " + id, at, actions);
        client.getObjects().add(object);
        return object;
    }

    public Item item(int id, int quantity)
    {
        return client.addItem(id, quantity);
    }

    /**
     * A class's own field, read at run time (the plug-in's decoded strings among them).
     */
    public static Object field(Object owner, String name) throws ReflectiveOperationException
    {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /**
     * Keeps the client's executor busy, so the licence answer waits, until the latch is counted down.
     */
    public CountDownLatch holdExecutor()
    {
        CountDownLatch latch = new CountDownLatch(1);
        get(ExecutorService.class).execute(() ->
        {
            try
            {
                latch.await();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    /**
     * Waits until what the client's executor was given has run.
     */
    public void drainExecutor() throws Exception
    {
        get(ExecutorService.class).submit(() -> { }).get();
    }
}
