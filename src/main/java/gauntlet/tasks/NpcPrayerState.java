/*
 * Tracks the protection prayer chosen against one NPC and reads that NPC's overhead icon and a
 * game varbit. togglePrayer flips between the missile and magic protections, starting from
 * missiles. update counts calls and keeps the latest value. The static block fills two text
 * entries through the private decoders, which getIconName then uses as a regex and its
 * replacement.
 */
package gauntlet.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.rs.api.RSNPCComposition;
import net.unethicalite.api.game.Vars;

public class NpcPrayerState
{
    private static final int overheadVarbit;
    private static final int overheadDivisor;
    // Regex and replacement applied to the head icon name in getIconName
    private static String[] iconNameStrings;
    /**
     * Last overhead icon read, kept so getHeadIcon can still return it when the NPC reports no
     * overhead data.
     */
    private HeadIcon headIcon;
    @Getter
    private final NPC npc;
    @Getter
    private Prayer prayer;
    @Getter
    private int updateCount;
    @Getter
    private int lastValue;
    /**
     * Anything other than missile protection, including magic or null, becomes missile protection,
     * so repeated calls alternate between the two.
     */
    public void togglePrayer() {
        if (prayer == Prayer.PROTECT_FROM_MISSILES) {
            prayer = Prayer.PROTECT_FROM_MAGIC;
        } else {
            prayer = Prayer.PROTECT_FROM_MISSILES;
        }
    }
    /**
     * Each call adds one to updateCount, whatever the value, and overwrites lastValue with it.
     */
    public void update(int value) {
        updateCount += 1;
        lastValue = value;
    }
    public void setPrayer(Prayer prayer) {
        this.prayer = prayer;
    }
    public HeadIcon getHeadIcon() {
        if (npc != null && npc.getComposition() != null) {
            short[] overheads = ((RSNPCComposition)npc.getComposition()).getRsOverheadIcons();
            if (overheads == null) {
                return this.headIcon;
            } else {
                // The first overhead entry is used as an ordinal into HeadIcon.values(), and the
                // result is cached for later calls.
                this.headIcon = HeadIcon.values()[overheads[0]];
            }
        }

        return this.headIcon;
    }
    public int getPrayerIndex() {
        int value = Vars.getBit(overheadVarbit);
        int index = value / overheadDivisor;
        // Values 1 to 998 map to bands of 333: e.g. 500 / 333 = 1 gives 2, and 332 gives 1. A
        // value of 0, a negative value or 999 and above gives 3.
        return value > 0 && value < 999 ? index + 1 : 3;
    }
    public NpcPrayerState(NPC npc) {
        this.npc = npc;
        this.prayer = Prayer.PROTECT_FROM_MISSILES;
    }
    public String getIconName() {
        String s = getHeadIcon().toString();
        // The first character keeps its case. The rest has the regex replacement applied, is
        // trimmed and is lowercased.
        return s.charAt(0) + s.substring(1).replaceAll(iconNameStrings[0], iconNameStrings[1]).trim().toLowerCase();
    }
    static {
        iconNameStrings = new String[2];
        iconNameStrings[0] = cipherDecode("", "");
        iconNameStrings[1] = xorDecode("", "");
        overheadVarbit = 6099;
        overheadDivisor = 333;
    }

    private static String xorDecode(String enc, String key) {
        byte[] decodedBytes = Base64.getDecoder().decode(enc.getBytes(StandardCharsets.UTF_8));
        enc = new String(decodedBytes, StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyArray = key.toCharArray();
        int keyIndex = 0;
        char[] chars = enc.toCharArray();
        int length = chars.length;

        for(int i = 0; i < length; ++i) {
            char ch = chars[i];
            // The key repeats cyclically over the Base64-decoded text, and each character is XORed
            // with the key character at that position.
            output.append((char)(ch ^ keyArray[keyIndex % keyArray.length]));
            ++keyIndex;
        }

        return String.valueOf(output);
    }

    private static String cipherDecode(String data, String keyStr) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            // The AES-style key bytes are the digest of the key string, not the string itself.
            byte[] keyBytes = sha.digest(keyStr.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
            dataBytes = Base64.getDecoder().decode(dataBytes);
            return new String(cipher.doFinal(dataBytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
