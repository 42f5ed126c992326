package gauntlet.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(
	name = "Picking up pet",
	priority = 250,
	blocking = true
)
public class PetPickupTask extends Task
{
	// Action used on the pet
	private static final String INTERACT_ACTION = decryptDes("wXWo14YV/Co=", "LIGyx");
	// Action the pet must offer
	private static final String REQUIRED_ACTION = decryptDes("2E6SmJnBV3s=", "YZPFo");

	private final TaskContext context;

	@Inject
	public PetPickupTask(TaskContext context)
	{
		this.context = context;
	}

	@Override
	public boolean run()
	{
		if (context.isBusy())
		{
			return false;
		}

		// If the player has a pet following them
		NPC followingPet = NPCs.getNearest(
			npc -> Players.getLocal().equals(npc.getInteracting()) && npc.hasAction(action -> REQUIRED_ACTION.equals(action))
		);

		if (followingPet == null)
		{
			return false;
		}

		followingPet.interact(INTERACT_ACTION);
		return true;
	}

	// Decrypts Base64 DES data keyed with the first 8 bytes of the key's MD5
	private static String decryptDes(String data, String key)
	{
		try
		{
			final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").
					digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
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
}
