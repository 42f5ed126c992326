package gg.normetro.plugins.gauntlet;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gauntlet.tasks.AttackDemiboss;
import gauntlet.tasks.AttackForCrystalsTask;
import gauntlet.tasks.AttackT1Task;
import gauntlet.tasks.ChatTask;
import gauntlet.tasks.CookFish;
import gauntlet.tasks.DepositTask;
import gauntlet.tasks.DropFish;
import gauntlet.tasks.EnableRunTask;
import gauntlet.tasks.EnterBossRoomTask;
import gauntlet.tasks.EquipGearTask;
import gauntlet.tasks.ExploreFurther;
import gauntlet.tasks.ExploreGauntletTask;
import gauntlet.tasks.FillVials;
import gauntlet.tasks.GauntletStartTask;
import gauntlet.tasks.GiveUpTask;
import gauntlet.tasks.HarvestTask;
import gauntlet.tasks.HazardEscapeTask;
import gauntlet.tasks.IdleTask;
import gauntlet.tasks.LootItemsTask;
import gauntlet.tasks.LootingTask;
import gauntlet.tasks.MakePotionTask;
import gauntlet.tasks.NpcCooldownTracker;
import gauntlet.tasks.OffensivePrayerTask;
import gauntlet.tasks.PetPickupTask;
import gauntlet.tasks.PrayerDisableTask;
import gauntlet.tasks.PrayerHandlerTask;
import gauntlet.tasks.PrayerOverlay;
import gauntlet.tasks.PrayerSwapTask;
import gauntlet.tasks.RandomTileWalkTask;
import gauntlet.tasks.RestockTask;
import gauntlet.tasks.SelectOptionTask;
import gauntlet.tasks.SelectTabTask;
import gauntlet.tasks.TaskContext;
import gauntlet.tasks.TrampleTask;
import gauntlet.tasks.TurnOffPrayers;
import gauntlet.tasks.UpdateStageTask;
import gauntlet.tasks.WalkHomeTask;
import gauntlet.tasks.WorldHopTask;

import gg.normetro.client.core.loader.net.NetUtils;
import gg.normetro.client.event.RecordingChangeRequested;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.plugins.gauntlet.overlay.GauntletInfoBox;

import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.ConfigButtonClicked;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.rs.api.RSClient;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.game.Game;
import net.unethicalite.client.Static;

@PluginDescriptor(
	name = "Squire Gauntlet",
	enabledByDefault = false
)

public class SquireGauntlet extends SquirePlugin
{
	@Inject
	private GauntletConfig config;

	@Inject
	private Client client;

	@Inject
	private GauntletInfoBox infoBox;

	@Inject
	private OverlayManager overlayManager;

	@Inject
	private PrayerOverlay overlay;

	@Inject
	private NpcCooldownTracker tracker;

	@Inject
	private TaskContext context;

	@Inject
	private ExecutorService executor;

	private long inactiveMillis;
	private static boolean paused;
	private Instant startedAt;
	private Instant loginTime;
	private boolean wasLoggedIn;
	private int killCount = 0;
	private int completionCount = 0;
	private int giveUpCount = 0;
	private long lastConfirmMillis;
	private long nextRandomDelay = 0L;

	private int messageCount;

	private static int[] intTable;

	private static String[] stringTable;

	static
	{
		initIntTable();
		initStringTable();
		paused = intTable[0] != 0;
	}

	protected void onStart()
	{
		resetState();
		startedAt = Instant.now();
		tracker.start();
		context.start();
		overlayManager.add(infoBox);
		overlayManager.add(overlay);
		Executors.newSingleThreadExecutor().submit(SquireGauntlet::scheduleExit);
	}

	protected void onStop()
	{
		resetState();
		tracker.stop();
		context.stop();
		overlayManager.remove(infoBox);
		overlayManager.remove(overlay);
		client.setShowMouseCross(intTable[3] != 0);
		killCount = intTable[0];
		completionCount = intTable[0];
	}

	protected Class<?>[] tasks()
	{
		return new Class[]{
				PrayerDisableTask.class, WorldHopTask.class,
				PetPickupTask.class, SelectTabTask.class,
				HazardEscapeTask.class, SelectOptionTask.class,
				EnterBossRoomTask.class, PrayerSwapTask.class,
				AttackForCrystalsTask.class, TrampleTask.class,
				DropFish.class, CookFish.class,
				IdleTask.class, FillVials.class,
				TurnOffPrayers.class, AttackDemiboss.class,
				ExploreFurther.class, RandomTileWalkTask.class,
				WalkHomeTask.class,
				HarvestTask.class, LootItemsTask.class,
				GiveUpTask.class, AttackT1Task.class,
				ExploreGauntletTask.class, OffensivePrayerTask.class,
				RestockTask.class,
				EnableRunTask.class, EquipGearTask.class,
				MakePotionTask.class, PrayerHandlerTask.class,
				GauntletStartTask.class, LootingTask.class,
				DepositTask.class, ChatTask.class,
				UpdateStageTask.class
		};
	}

	@Provides
	GauntletConfig provideConfig(final ConfigManager configManager)
	{
		return configManager.getConfig(GauntletConfig.class);
	}

	public int getKillCount()
	{
		return killCount;
	}

	public void setGiveUpCount(int count)
	{
		this.giveUpCount = count;
	}
	public int getGiveUpCount()
	{
		return giveUpCount;
	}

	public int getCompletionCount()
	{
		return completionCount;
	}

	public int getMessageCount()
	{
		return messageCount;
	}

	public void setMessageCount(int count)
	{
		this.messageCount = count;
	}

	public GauntletConfig getConfig()
	{
		return config;
	}

	public static boolean isPaused()
	{
		return paused;
	}

	public static void setPaused(boolean state)
	{
		paused = state;
	}

	public Instant getStarted()
	{
		return startedAt;
	}

	public long getInactiveMillis()
	{
		return inactiveMillis;
	}

	@Subscribe
	public void onGameTick(final GameTick event)
	{
		if (isPositive(config.stopAtKc()) && isLessOrEqual(config.stopAtKc(), killCount))
		{
			setPaused(intTable[3] != 0);
			forceStop();
			return;
		}

		if (isNonZero(isKeyboardIdle() ? 1 : 0))
		{
			nextRandomDelay = randomDelay();
			final ExecutorService keys = Executors.newSingleThreadExecutor();
			keys.submit(this::pressKeys);
			keys.shutdown();
		}

		if (isNull(loginTime))
		{
			if (isSame(Game.getState(), GameState.LOGGED_IN))
			{
				loginTime = Instant.now();
			}
		}

		if (isNonNull(loginTime))
		{
			if (isZero(Duration.between(loginTime, Instant.now()).minus(350, ChronoUnit.MINUTES).isNegative() ? 1 : 0))
			{
				Game.logout();
				return;
			}
		}

		if (!isNotSame(client.getGameState(), GameState.LOGIN_SCREEN) || isNonZero(paused ? 1 : 0))
		{
			inactiveMillis += 600L;
		}

	}

	public static void scheduleExit()
	{
		if (isNonZero(((RSClient) Static.getClient()).isTesting() ? 1 : 0))
		{
			int scheduledTime = Rand.nextInt(intTable[1], intTable[2]);
			Executors.newSingleThreadScheduledExecutor().schedule(() -> System.exit(intTable[0]), scheduledTime, TimeUnit.MINUTES);
		}
	}

	@Subscribe
	public void onConfigButtonClicked(final ConfigButtonClicked event)
	{
		if (isZero(event.getGroup().equals(stringTable[intTable[6]]) ? 1 : 0))
		{
			return;
		}

		if (isNonZero(event.getKey().equals(stringTable[intTable[7]]) ? 1 : 0))
		{
			if (isZero(paused ? 1 : 0))
			{
				paused = (intTable[3] & 1) != 0;
			}
			else
			{
				paused = (intTable[0] & 1) != 0;
			}
			setPaused(paused);
		}
	}

	@Subscribe
	public void onGameStateChanged(final GameStateChanged event)
	{
		final GameState state = event.getGameState();
		switch (state)
		{
			case LOGGING_IN:
			{
				if (isNonNull(loginTime))
				{
					loginTime = null;
					wasLoggedIn = intTable[0] != 0;
				}
			}
			break;
			case LOGIN_SCREEN:
			case CONNECTION_LOST:
			{
				wasLoggedIn = intTable[3] != 0;
			}
			break;
			case LOGGED_IN:
			{
				if (isNonZero(wasLoggedIn ? 1 : 0))
				{
					loginTime = Instant.now();
					wasLoggedIn = intTable[0] != 0;
				}
			}
			break;
		}
	}

	@Subscribe
	public void onChatMessage(final ChatMessage message)
	{

		if (isNotSame(message.getType(), ChatMessageType.GAMEMESSAGE)
				&& isNotSame(message.getType(), ChatMessageType.SPAM)
				&& isNotSame(message.getType(), ChatMessageType.CONSOLE)
				&& isNotSame(message.getType(), ChatMessageType.ENGINE))
		{
			return;
		}

		if (isNonZero(message.getMessage().contains(stringTable[intTable[3]]) ? 1 : 0))
		{
			killCount++;
			messageCount++;
		}

		if (isNonZero(message.getMessage().contains(stringTable[intTable[4]]) ? 1 : 0))
		{
			completionCount++;
			messageCount++;
		}
	}

	public void checkSession()
	{
		final long interval = 10L * 60L * 1000L;
		if (isNegative(compareLongs(System.currentTimeMillis() - lastConfirmMillis, interval)))
		{
			return;
		}

		lastConfirmMillis = System.currentTimeMillis();

		executor.execute(() -> {
			final boolean success = NetUtils.confirm(this);
			if (isZero(success ? 1 : 0))
			{
				System.out.println(stringTable[intTable[1]]);
				forceStop();
			}
		});
	}

	@Subscribe
	public void onRecordingChangeRequested(RecordingChangeRequested event)
	{
		if (isNonNull(context) && !isNonZero(context.isActive() ? 1 : 0))
		{
			System.out.println(stringTable[intTable[0]]);
			return;
		}

		event.setCancelled(intTable[3] != 0);
	}

	private void resetState()
	{
		wasLoggedIn = intTable[0] != 0;
		killCount = intTable[0];
		completionCount = intTable[0];
		giveUpCount = intTable[0];
		messageCount = intTable[0];
		inactiveMillis = 0L;
		startedAt = Instant.now();
		paused = intTable[0] != 0;
	}

	private double clampDelay(double value)
	{
		return Math.max(1.0, Math.min(13000.0, value));
	}

	private long randomDelay()
	{
		return (long) clampDelay(Math.round(
				ThreadLocalRandom.current().nextGaussian() * 8000.0
		));
	}

	private boolean isKeyboardIdle()
	{
		int idleTicks = client.getKeyboardIdleTicks();
		if (isLess(client.getMouseIdleTicks(), idleTicks))
		{
			idleTicks = client.getMouseIdleTicks();
		}
		return isNonNegative(compareLongs(idleTicks, nextRandomDelay)) ? (intTable[3] & 1) != 0 : (intTable[0] & 1) != 0;
	}

	// Sends a synthetic key press, release and type to the game canvas
	private void pressKeys()
	{
		KeyEvent pressed = new KeyEvent(client.getCanvas(), intTable[38], System.currentTimeMillis(),
				intTable[39], intTable[10]);
		client.getCanvas().dispatchEvent(pressed);

		KeyEvent released = new KeyEvent(client.getCanvas(), intTable[40], System.currentTimeMillis(),
				intTable[0], intTable[10]);
		client.getCanvas().dispatchEvent(released);

		KeyEvent typed = new KeyEvent(client.getCanvas(), intTable[41], System.currentTimeMillis(),
				intTable[0], KeyEvent.VK_UNDEFINED, (char) intTable[10]);
		client.getCanvas().dispatchEvent(typed);
	}

	private static int compareLongs(long a, long b)
	{
		return Long.compare(a, b);
	}

	private static boolean isNegative(int value)
	{
		return value < 0;
	}

	private static boolean isZero(int value)
	{
		return value == 0;
	}

	private static boolean isPositive(int value)
	{
		return value > 0;
	}

	private static boolean isNonZero(int value)
	{
		return value != 0;
	}

	private static boolean isNull(Object a)
	{
		return a == null;
	}

	private static boolean isNonNull(Object a)
	{
		return a != null;
	}

	private static boolean isSame(Object a, Object b)
	{
		return a == b;
	}

	private static boolean isLessOrEqual(int a, int b)
	{
		return a <= b;
	}

	private static boolean isNotSame(Object a, Object b)
	{
		return a != b;
	}

	private static boolean isLess(int a, int b)
	{
		return a < b;
	}

	private static boolean isNonNegative(int a)
	{
		return a >= 0;
	}

	private static void initIntTable()
	{
		intTable = new int[42];
		intTable[0] = (0xBC ^ 0xB0) & ~(0x9D ^ 0x91);
		intTable[1] = (0x9C ^ 0x99);
		intTable[2] = (0x90 ^ 0xB3);
		intTable[3] = 1;
		intTable[4] = 1 + 1;
		intTable[5] = (0x8D ^ 0xA8);
		intTable[6] = 1 + 1 + 1;
		intTable[7] = 0xA5 ^ 0xBB ^ (0x8E ^ 0x94);
		intTable[8] = (0x48 ^ 0x4E);
		intTable[9] = 0xE5 ^ 0x83 ^ (0xD4 ^ 0xB5);
		intTable[10] = (80 + 126 - 41 + 37) ^ (58 + 26 + 30 + 80);
		intTable[11] = (0x55 ^ 0x5C);
		intTable[12] = (0xB6 ^ 0xBC);
		intTable[13] = (87 + 33 - 80 + 109) ^ (48 + 20 + 90);
		intTable[14] = (0x4C ^ 0xA ^ (0x39 ^ 0x73));
		intTable[15] = (1 + 124 + 39 + 10) ^ (133 + 126 - 157 + 61);
		intTable[16] = (0x7C ^ 0x72);
		intTable[17] = 0x98 ^ 0x9F ^ (0x83 ^ 0x8B);
		intTable[18] = (0xB0 ^ 0xA0);
		intTable[19] = (0x7D ^ 0x6C);
		intTable[20] = 0x80 ^ 0x9A ^ (0xA1 ^ 0xA9);
		intTable[21] = (0xB4 ^ 0xA7);
		intTable[22] = 0x4B ^ 0x1F ^ (0x44 ^ 0x4);
		intTable[23] = (0x58 ^ 0x4D);
		intTable[24] = 0x12 ^ 0x36 ^ (0x4F ^ 0x7D);
		intTable[25] = 0x4E ^ 0x1E ^ (0x80 ^ 0xC7);
		intTable[26] = (0x4C ^ 0x54);
		intTable[27] = (0xF ^ 0x16);
		intTable[28] = (88 + 20 - 83 + 163) ^ (156 + 151 - 298 + 157);
		intTable[29] = (0x4B ^ 0x50);
		intTable[30] = (0x35 ^ 0x29);
		intTable[31] = (0xB3 ^ 0xAE);
		intTable[32] = (40 + 1 + 39 + 61) ^ (144 + 143 - 149 + 9);
		intTable[33] = 0xAF ^ 0x85 ^ (0x96 ^ 0xA3);
		intTable[34] = (0xE2 ^ 0xC2);
		intTable[35] = 0x4B ^ 0x52 ^ (0xBA ^ 0x82);
		intTable[36] = (0x46 ^ 0x64);
		intTable[37] = (14 + 11 + 21 + 83) ^ (157 + 15 - 100 + 93);
		intTable[38] = -(~0x2A04 & 0x7E67) & (~0xC & 0x55FF);
		intTable[39] = ~0x413F & 0x453F;
		intTable[40] = -(~0x7F6 & 0x5FFF) & (~0x645 & 0x5FDF);
		intTable[41] = -(~0x403 & 0x766F) & (~0xC00 & 0x7FFB);
	}

	private static void initStringTable()
	{
		stringTable = new String[intTable[8]];
		stringTable[intTable[0]] = decodeXor("", "");
		stringTable[intTable[3]] = decodeXor("", "");
		stringTable[intTable[4]] = decryptAes("", "");
		stringTable[intTable[6]] = decryptAes("", "");
		stringTable[intTable[7]] = decryptDes("", "");
		stringTable[intTable[1]] = decryptAes("", "");
	}

	private static String decryptAes(String data, String key)
	{
		try
		{
			final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(intTable[4], keySpec);
			final byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
			return new String(decrypted, StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptDes(String data, String key)
	{
		try
		{
			final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[10]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intTable[4], keySpec);
			final byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
			return new String(decrypted, StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decodeXor(String data, String key)
	{
		data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder decoded = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		int j = intTable[0];
		for (final char c : data.toCharArray())
		{
			decoded.append((char) (c ^ keyChars[j % keyChars.length]));
			j++;
		}
		return String.valueOf(decoded);
	}

}
