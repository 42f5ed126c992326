// Stand-in for the game client and the game world it shows: it holds the world that a test or the
// example host sets up, announces its changes on the event bus as the client would, and records in
// order what the game server would be asked to do. Cheap state follows an action (a toggled prayer
// is on, a walk sets the destination); the rest of the game is not rebuilt.
package net.runelite.rs;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.ChatMessageType;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.World;
import net.runelite.api.WorldView;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ItemDespawned;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.VarbitChanged;
import net.runelite.client.eventbus.EventBus;
import net.runelite.rs.api.RSClient;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Tab;
import net.unethicalite.client.Static;

@Getter
@Setter
public class StandInClient implements RSClient, WorldView
{
	private final List<String> actions = Collections.synchronizedList(new ArrayList<>());
	private EventBus eventBus;
	private GameState gameState = GameState.LOGIN_SCREEN;
	private int tickCount;
	private Player localPlayer;
	private final List<Player> players = new CopyOnWriteArrayList<>();
	private final List<NPC> npcs = new CopyOnWriteArrayList<>();
	private final List<TileObject> objects = new CopyOnWriteArrayList<>();
	private final List<TileItem> groundItems = new CopyOnWriteArrayList<>();
	private final List<Item> inventory = new CopyOnWriteArrayList<>();
	private final Map<EquipmentInventorySlot, Item> equipment = new EnumMap<>(EquipmentInventorySlot.class);
	private final Map<Integer, Integer> varbits = new ConcurrentHashMap<>();
	private final Map<Skill, Integer> levels = new EnumMap<>(Skill.class);
	private final Map<Skill, Integer> boostedLevels = new EnumMap<>(Skill.class);
	private final Set<Prayer> activePrayers = EnumSet.noneOf(Prayer.class);
	private final Map<Integer, String> itemNames = new HashMap<>();
	private final Set<WorldPoint> obstacles = new HashSet<>();
	private final List<String> dialogOptions = new ArrayList<>();
	private boolean dialogContinue;
	private Tab openTab = Tab.INVENTORY;
	private boolean depositBoxOpen;
	private boolean hopperOpen;
	private final List<World> worlds = new ArrayList<>();
	private World currentWorld;
	private WorldPoint destination;
	private int runEnergy = 100;
	private boolean runEnabled;
	private boolean staminaBoosted;
	private SpellBook spellBook = SpellBook.STANDARD;
	private int totalLevel;
	private int keyboardIdleTicks;
	private int mouseIdleTicks;
	private boolean showMouseCross;
	private final Canvas canvas = new Canvas();
	private final BufferedImage frame = new BufferedImage(765, 503, BufferedImage.TYPE_INT_ARGB);

	static
	{
		// The client's canvas holds the keyboard focus: key events dispatched to it reach it.
		KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager()
		{
			@Override
			public boolean dispatchEvent(AWTEvent event)
			{
				return !(event instanceof KeyEvent) && super.dispatchEvent(event);
			}
		});
	}

	public StandInClient()
	{
		canvas.setSize(frame.getWidth(), frame.getHeight());
	}

	public static StandInClient get()
	{
		return (StandInClient) Static.getClient();
	}

	public void record(String action)
	{
		actions.add(action);
	}

	@Override
	public boolean isTesting()
	{
		return true;
	}

	@Override
	public WorldView getTopLevelWorldView()
	{
		return this;
	}

	@Override
	public boolean isObstacle(WorldPoint point)
	{
		return obstacles.contains(point);
	}

	@Override
	public int getVarbitValue(int varbit)
	{
		return varbits.getOrDefault(varbit, 0);
	}

	@Override
	public ItemComposition getItemDefinition(int id)
	{
		return new ItemComposition(itemNames.get(id));
	}

	public Item addItem(int id, int quantity)
	{
		Item item = new Item(id, quantity);
		inventory.add(item);
		return item;
	}

	public void setLevel(Skill skill, int level)
	{
		levels.put(skill, level);
		boostedLevels.put(skill, level);
	}

	public void setVarbit(int varbit, int value)
	{
		varbits.put(varbit, value);
		post(new VarbitChanged(varbit, value));
	}

	public void setGameState(GameState state)
	{
		gameState = state;
		post(new GameStateChanged(state));
	}

	/**
	 * A game tick passes.
	 */
	public void tick()
	{
		tickCount++;
		// Only the tick count moves and GameTick is posted; the real client also advances the game
		// world on each tick.
		post(new GameTick());
	}

	public void addNpc(NPC npc)
	{
		npcs.add(npc);
		post(new NpcSpawned(npc));
	}

	public void addGroundItem(TileItem item)
	{
		groundItems.add(item);
		post(new ItemSpawned(item));
	}

	public void removeGroundItem(TileItem item)
	{
		groundItems.remove(item);
		// ItemDespawned is posted even when the item was not on the ground, where the real client
		// announces only items it removes.
		post(new ItemDespawned(item));
	}

	public void addChatMessage(ChatMessageType type, String message)
	{
		// The message is posted but kept in no chat history, unlike the client's addChatMessage,
		// which also adds it to the chat box.
		post(new ChatMessage(type, message));
	}

	private void post(Object event)
	{
		// With no event bus set, state still changes but nothing is announced; the real client
		// always posts these events.
		if (eventBus != null)
		{
			eventBus.post(event);
		}
	}
}
