package gg.normetro.plugins.gauntlet;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

@ConfigGroup("squiregauntlet")
public interface GauntletConfig extends Config
{
	@ConfigItem(keyName = "corruptedMode", name = "Corrupted mode", description = "Run the corrupted gauntlet")
	default boolean corruptedMode()
	{
		return false;
	}

	@ConfigItem(keyName = "makeArmour", name = "Make armour", description = "Craft the tier one armour")
	default boolean makeArmour()
	{
		return true;
	}

	@ConfigItem(keyName = "makeT3Offhand", name = "Make T3 off-hand", description = "Craft a perfected bow beside the staff")
	default boolean makeT3Offhand()
	{
		return false;
	}

	@ConfigItem(keyName = "goHomeT3", name = "Go home for T3", description = "Return to the start room to craft the perfected staff")
	default boolean goHomeT3()
	{
		return true;
	}

	@ConfigItem(keyName = "potions", name = "Potions", description = "Potions to brew before the boss")
	default int potions()
	{
		return 2;
	}

	@ConfigItem(keyName = "fishGoal", name = "Fish goal", description = "Fish to gather before the boss")
	default int fishGoal()
	{
		return 20;
	}

	@ConfigItem(keyName = "fishGoalDeviation", name = "Fish goal deviation", description = "Fish the goal may fall short by")
	default int fishGoalDeviation()
	{
		return 2;
	}

	@ConfigItem(keyName = "enterBossRoom", name = "Enter boss room", description = "Enter the boss room when prepared")
	default boolean enterBossRoom()
	{
		return true;
	}

	@ConfigItem(keyName = "abortFishAmount", name = "Abort fish amount", description = "Leave instead of fighting with this many fish or fewer")
	default int abortFishAmount()
	{
		return 5;
	}

	@ConfigItem(keyName = "safeBossFight", name = "Safe boss fight", description = "Keep a wider distance from hazards")
	default boolean safeBossFight()
	{
		return false;
	}

	@ConfigItem(keyName = "flickBossFight", name = "Flick in boss fight", description = "Flick prayers during the boss fight")
	default boolean flickBossFight()
	{
		return false;
	}

	@ConfigItem(keyName = "flickRedemption", name = "Flick redemption", description = "Flick redemption when low")
	default boolean flickRedemption()
	{
		return false;
	}

	@ConfigItem(keyName = "flickMonsters", name = "Flick against monsters", description = "Flick protection prayers in the maze")
	default boolean flickMonsters()
	{
		return false;
	}

	@ConfigItem(keyName = "onlyHandlePrayers", name = "Only handle prayers", description = "Leave everything but prayers to the player")
	default boolean onlyHandlePrayers()
	{
		return false;
	}

	@ConfigItem(keyName = "waitAfterAttempt", name = "Wait after attempt", description = "Wait a while between attempts")
	default boolean waitAfterAttempt()
	{
		return false;
	}

	@ConfigItem(keyName = "alching", name = "Alching", description = "Item ids to high-alch, comma separated")
	default String alching()
	{
		return "";
	}

	@ConfigItem(keyName = "dropping", name = "Dropping", description = "Item ids to drop, comma separated")
	default String dropping()
	{
		return "";
	}

	@ConfigItem(keyName = "deposit", name = "Deposit", description = "Deposit the inventory when slots run low")
	default boolean deposit()
	{
		return false;
	}

	@ConfigItem(keyName = "hopAfterKills", name = "Hop after kills", description = "Hop worlds after this many kills, 0 never")
	default int hopAfterKills()
	{
		return 0;
	}

	@ConfigItem(keyName = "hopUntilEmpty", name = "Hop until empty", description = "Hop until no other player is near")
	default boolean hopUntilEmpty()
	{
		return false;
	}

	@ConfigItem(keyName = "delayHopIfEmpty", name = "Delay hop if empty", description = "Do not hop while alone")
	default boolean delayHopIfEmpty()
	{
		return false;
	}

	@ConfigItem(keyName = "stopAtKc", name = "Stop at kill count", description = "Stop the plug-in at this kill count, 0 never")
	default int stopAtKc()
	{
		return 0;
	}

	@ConfigItem(keyName = "enableChatting", name = "Enable chatting", description = "Answer chat messages")
	default boolean enableChatting()
	{
		return false;
	}

	@ConfigItem(keyName = "messagesAfterLoot", name = "Messages after loot", description = "Replies to messages naming the player")
	default String messagesAfterLoot()
	{
		return "";
	}

	@ConfigItem(keyName = "messagesAfterChat", name = "Messages after chat", description = "Replies to other chat messages")
	default String messagesAfterChat()
	{
		return "";
	}

	@ConfigItem(keyName = "disablePaint", name = "Disable paint", description = "Hide the info box")
	default boolean disablePaint()
	{
		return false;
	}

	@ConfigItem(keyName = "showDebugOverlay", name = "Show debug overlay", description = "Draw rooms, path and hazards")
	default boolean showDebugOverlay()
	{
		return false;
	}

	@ConfigItem(keyName = "showDebugInfoboxAll", name = "Show all debug info", description = "Show the plan in the info box")
	default boolean showDebugInfoboxAll()
	{
		return false;
	}
}
