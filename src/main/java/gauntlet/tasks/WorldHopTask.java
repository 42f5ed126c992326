package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.World;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.client.Static;

@TaskDesc(
	name = "Hopping",
	priority = 100,
	blocking = true,
	register = true
)
public class WorldHopTask extends Task
{
	// Chat text that clears the remembered world
	private static final String RESET_MESSAGE = decryptDes("5tIV4JlWpFnhFkO0NcXA2w==", "aXJir");
	// Text following the required total level in a world's activity
	private static final String ACTIVITY_LEVEL_DELIMITER = decryptBlowfish("yEk78/977EY=", "KhRIw");

	private final GauntletConfig config;
	private final TaskContext context;
	private final SquireGauntlet gauntlet;

	private int lastWorldId = -1;
	private boolean hopPending = false;

	@Inject
	public WorldHopTask(GauntletConfig config, SquireGauntlet gauntlet, TaskContext context)
	{
		this.config = config;
		this.gauntlet = gauntlet;
		this.context = context;
	}

	@Override
	public boolean run()
	{
		if (context.isBusy() || SquireGauntlet.isPaused())
		{
			return false;
		}

		// Only hop while this varbit is set
		if (Vars.getBit(9179) != 1)
		{
			return false;
		}

		if ((config.hopAfterKills() > 0 && gauntlet.getMessageCount() >= config.hopAfterKills())
			|| (config.hopUntilEmpty() && Players.getAll().size() > 1))
		{
			if (config.delayHopIfEmpty() && Players.getAll().size() <= 1)
			{
				return false;
			}

			if (!Worlds.isHopperOpen())
			{
				Worlds.openHopper();
				return true;
			}

			World currentWorld = Worlds.getCurrentWorld();
			if (currentWorld == null)
			{
				return true;
			}

			// A hop has completed: reset the counter
			if (lastWorldId != -1 && lastWorldId != currentWorld.getId())
			{
				lastWorldId = -1;
				gauntlet.setMessageCount(0);
				return false;
			}

			int clientLvl = Static.getClient().getTotalLevel();
			World target = Worlds.getRandom(w -> w.getId() != currentWorld.getId()
				&& w.isMembers()
				&& w.getLocation() == currentWorld.getLocation()
				&& !w.isAllPkWorld()
				&& !w.isPvpArena()
				&& !w.isLeague()
				&& !w.isTournament()
				&& !w.isQuestSpeedRun()
				&& (
				!w.isSkillTotal()
					|| (Integer.parseInt(w.getActivity().substring(0, w.getActivity().indexOf(ACTIVITY_LEVEL_DELIMITER)))
					<= clientLvl)
			));
			if (target != null)
			{
				Worlds.hopTo(target);
			}
			lastWorldId = currentWorld.getId();
			return true;
		}
		return false;
	}

	@Subscribe
	public void onChatMessage(ChatMessage message)
	{
		if (message.getType() != ChatMessageType.GAMEMESSAGE
			&& message.getType() != ChatMessageType.SPAM
			&& message.getType() != ChatMessageType.CONSOLE
			&& message.getType() != ChatMessageType.ENGINE)
		{
			return;
		}
		if (message.getMessage().contains(RESET_MESSAGE))
		{
			lastWorldId = -1;
		}
	}

	// Decrypts Base64 DES data keyed with the first 8 bytes of the key's MD5
	private static String decryptDes(String data, String key)
	{
		try
		{
			final byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest, 8), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	// Decrypts Base64 Blowfish data keyed with the key's MD5
	private static String decryptBlowfish(String data, String key)
	{
		try
		{
			final byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			final SecretKeySpec keySpec = new SecretKeySpec(digest, "Blowfish");
			final Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
