package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.input.Keyboard;

@TaskDesc(name = "Chatting", priority = 50, blocking = true, register = true)
public class ChatTask extends PrayerTask
{
    private boolean                    chatDone;
    private String pendingMessage = null;
    private int                        waitTicks = Rand.nextInt(k[2], k[3]);

    private static String decryptHashedKey(String encoded, String password)
    {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(new String(new char[]{})).digest(password.getBytes(StandardCharsets.UTF_8)), new String(new char[]{}));
            Cipher cipher = Cipher.getInstance(new String(new char[]{}));
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String encoded, String password)
    {
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(new String(new char[]{})).digest(password.getBytes(StandardCharsets.UTF_8)), k[8]), new String(new char[]{68, 69, 83}));
            Cipher cipher = Cipher.getInstance(new String(new char[]{68, 69, 83}));
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decodeXor(String encoded, String secret)
    {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder xored = new StringBuilder();
        char[] key          = secret.toCharArray();
        for (int i = k[1], j = k[1]; i < encoded.toCharArray().length; i++, j++) {xored.append((char)(encoded.toCharArray()[i] ^ key[j % key.length]));}
        return String.valueOf(xored);
    }

    @Inject
    public ChatTask(TaskContext context)
    {
        super(context, TaskType.OUTSIDE);

        chatDone = k[1] != k[1];
    }

    @Override
    public boolean isSkipped()
    {
        return k[0] != k[1];
    }

    @Override
    public boolean execute()
    {
        if (k[1] == (context.getConfig().enableChatting() ? k[0] : k[1]))
        {
            return k[1] != k[1];
        }

        if ((chatDone ? k[0] : k[1]) != k[1])
        {
            return k[1] != k[1];
        }

        if (pendingMessage == null)
        {
            return k[1] != k[1];
        }

        if (waitTicks > k[1])
        {
            waitTicks -= k[0];
            return k[0] != k[1];
        }

        Keyboard.type(pendingMessage, k[0] != k[1]);
        pendingMessage = null;
        chatDone       = k[0] != k[1];
        return k[0] != k[1];
    }

    @Subscribe
    public void onChatMessage(ChatMessage e)
    {
        if ((context.getConfig().enableChatting() ? k[0] : k[1]) == k[1])
        {
            return;
        }
        if ((context.isBusy() ? k[0] : k[1]) != k[1])
        {
            return;
        }

        // set when the message does not come from the game itself
        int notFromGame = (e.getType() != ChatMessageType.GAMEMESSAGE && e.getType() != ChatMessageType.SPAM
                && e.getType() != ChatMessageType.CONSOLE && e.getType() != ChatMessageType.ENGINE) ? k[0] : k[1];

        String msg = e.getMessage().toLowerCase();
        if ((msg.contains(s[k[1]]) ? k[0] : k[1]) != k[1])
        {
            chatDone = k[1] != k[1];
            return;
        }

        String[] messageList = context.getConfig().messagesAfterLoot().split(s[k[0]]);
        if (notFromGame != k[1])
        {
            if ((msg.contains(Players.getLocal().getName().toLowerCase()) ? k[0] : k[1]) != k[1])
            {
                for (String routine : messageList)
                {
                    String[] entry = routine.split(s[k[2]]);
                    if (!((msg.contains(entry[k[1]].toLowerCase()) ? k[0] : k[1]) != k[1]))
                    {
                        continue;
                    }

                    String[] words    = entry[k[0]].split(s[k[4]]);
                    pendingMessage = words[Rand.nextInt(k[1], words.length)];
                    waitTicks      = Rand.nextInt(k[2], k[3]);
                    break;
                }
                return;
            }
        }

        messageList = context.getConfig().messagesAfterChat().split(s[k[5]]);
        if (notFromGame != k[1])
        {
            for (String routine : messageList)
            {
                String[] entry = routine.split(s[k[6]]);
                if (!((msg.contains(entry[k[1]].strip().toLowerCase()) ? k[0] : k[1]) != k[1]))
                {
                    continue;
                }

                String[] words    = entry[k[0]].split(s[k[3]]);
                int      wordIdx = (words.length == k[0]) ? k[1] : Rand.nextInt(k[1], words.length);
                pendingMessage = words[wordIdx];
                waitTicks      = Rand.nextInt(k[2], k[3]);
                break;
            }
        }
    }

    private static int[] k    = null;
    private static String[] s = null;

    static {initNumbers(); initStrings();}

    private static void initNumbers()
    {
        k = new int[9];
        k[0] = 1;
        k[1] = (0x4b ^ 0x16 ^ (0x4e ^ 0x42)) & (0x6b ^ 0x1b ^ (0x1b ^ 0x3a) ^ -(0x7d ^ 0x7c)) & (0xf5 ^ 0x98 ^ (0x7c ^ 0x3d) ^ -(0xc2 ^ 0xc1));
        k[2] = (0x23 ^ 0x31) & ~(0xb4 ^ 0x85);
        k[3] = (0x1a ^ 0x4 ^ " ".length()) & -(0xd1 ^ 0xbd ^ (0x4a ^ 0x5c));
        k[4] = "   ".length();
        k[5] = 4;
        k[6] = 5;
        k[7] = 7;
        k[8] = 8;
    }

    // decodes the separators and keywords used when matching chat messages
    private static void initStrings()
    {
        s = new String[k[7]];
        s[k[1]] = decryptHashedKey("", "");
        s[k[0]] = decryptDes("", "");
        s[k[2]] = decodeXor("", "");
        s[k[4]] = decryptDes("", "");
        s[k[5]] = decryptDes("", "");
        s[k[6]] = decryptDes("", "");
        s[k[3]] = decryptDes("", "");
    }
}
