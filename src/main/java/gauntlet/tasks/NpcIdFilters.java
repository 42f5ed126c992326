/*
 * Builds a fixed set of id lists, int arrays, scalar constants and two NPC-id predicates once,
 * when the class is initialized. The static block first fills intTable, then stringTable, whose
 * entries come from decryptDes, and only then copies table entries into the public fields. This
 * order is required because the string step and every field read intTable, which is null until
 * initIntTable runs. Several fields share values: npcTableRows reuses the scalar constants, tableA
 * matches bossEntranceIds, and hitsplatWeaponIds matches pairNpcIdsA.
 */
package gauntlet.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;

/**
 * Holds id lists, two id-range predicates and small int tables, all built once in the static
 * initializer. The lists reject writes (List.of, singletonList), but the public arrays can still
 * be changed by callers.
 */
public class NpcIdFilters
{
    /**
     * Each scalar constant is a copy of one fixed intTable entry, assigned in the static block and
     * never computed anywhere else.
     */
    public static final int thresholdA;
    public static final int thresholdB;
    public static final int thresholdC;
    public static final int thresholdD;
    public static final int thresholdE;
    public static final int yOffsetLimit;

    public static final int animFrameIndex;
    public static final int cacheSlotIndex;

    public static final int stepIndexLimit;
    public static final int startTickIndex;
    public static final int eventIdOffset;
    public static final int hitSplatDelay;
    public static final int tickDelayCount;
    public static final int idleTickCount;

    /**
     * Two rows of six ints, where each cell repeats one of the scalar constants above; the static
     * block shows which constant goes in which cell.
     */
    public static final int[][] npcTableRows;
    public static final int[] tableA;
    public static final int[] exploreObjectIds;
    public static final int[] hitsplatWeaponIds;
    public static final int[] parityTable;

    public static final int xpBonusBase;
    public static final int breakpointIndex;

    /**
     * Each predicate tests npc.getId() against an inclusive range whose two bounds are also
     * published as scalar constants.
     */
    public static final Predicate<NPC> npcIdInFirstRange;
    public static final Predicate<NPC> npcIdInSecondRange;

    public static final int scanRadiusLimit;
    public static final int spawnRadius;
    public static final int maxAttackRange;
    public static final int frameCountLimit;
    public static final int regionCodeLimit;

    /**
     * The static block and both predicates read this table by fixed index, so reordering its
     * entries changes every derived field.
     */
    private static int[] intTable;
    /**
     * Holds two decrypted strings, and bossNames is built from them.
     */
    private static String[] stringTable;
    public static final List<String> bossNames;

    public static final List<Integer> pairNpcIdsA;
    public static final List<Integer> fillObjectIds;
    public static final List<Integer> singleNpcIdA;
    public static final List<Integer> ingredientIds;

    public static final List<Integer> potionIds;
    public static final List<Integer> teleportItemIds;
    public static final List<Integer> tagNpcIds;
    public static final List<Integer> hazardNpcIds;
    public static final List<Integer> hazardObjectIds;
    public static final List<Integer> floorObjectIds;
    public static final List<Integer> goblinNpcIds;
    public static final List<Integer> projectileIds;
    public static final List<Integer> encounterNpcIds;
    public static final List<Integer> rangeObjectIds;
    public static final List<Integer> bossEntranceIds;
    /**
     * Unlike the lists above, these two fields are not final, so they can be reassigned after
     * initialization.
     */
    public static List<Integer> singingBowlIds;
    public static List<Integer> cookedFishIds;

    /**
     * Both bounds checks are inclusive, so a value equal to the limit passes.
     */
    private static boolean isAtLeast(int value, int min)
    {
        return value >= min;
    }

    private static boolean isAtMost(int value, int max)
    {
        return value <= max;
    }

    // Constants are stored as bitwise expressions and read back by index
    private static void initIntTable()
    {
        // Indices run from 0 to 70, and callers read the entries only by position.
        int[] values = new int[71];
        values[0] = -(~0x1010 & 0x583f) & (~0x80 & 0x6bfe);
        values[1] = -(~0x20e & 0x4a2f) & (~0x100a & 0x7b7f);
        // A one-character literal gives 1; the two- and three-space literals below give 2 and 3.
        // These small values serve as array lengths and indices throughout the class.
        values[2] = " ".length();
        // 0xe1 ^ 0xbe and 0xe8 ^ 0xb7 are both 0x5f, so the result is 0x5f & ~0x5f = 0, which is
        // the first index used by every array.
        values[3] = (0xe1 ^ 0xbe) & ~(0xe8 ^ 0xb7);
        values[4] = ~0x5035 & 0x7377;
        values[5] = -(~0xb04 & 0x5b85) & (~0x400 & 0x77c7);
        values[6] = ~0xcba & 0x2ffe;
        values[7] = -(~0x131c & 0x771e) & (~0x20 & 0xf5fd);
        values[8] = -(~0x289d & 0x38bf) & (~0xc00 & 0x3ffb);
        values[9] = -(~0x4380 & 0x4fa5) & (~0 & 0x2ffd);
        values[10] = ~0xa8 & 0x23fb;
        values[11] = ~0x1012 & 0x335e;
        values[12] = -(~0x70 & 0xc72) & (~0x5088 & 0x7fdb);
        values[13] = -(~0x2884 & 0x3d9e) & (~0 & 0x35ff);
        values[14] = ~0x24 & 0x23ff;
        values[15] = ~0x1042 & 0x337f;
        values[16] = -(~0x274 & 0x4efe) & (~0x1020 & 0x7ffd);
        values[17] = -(~0x10 & 0x5439) & (~0x84 & 0x77ef);
        values[18] = -(~0x14c & 0x5d5f) & (~0x28 & 0x7f7f);
        values[19] = ~0x2020 & 0xb1fd;
        values[20] = ~0x510 & 0x25f2;
        values[21] = -(83 + 85 - 102 + 73) & (~0x800 & 0x2bdb);
        values[22] = ~0x1091 & 0x33d7;
        values[23] = "  ".length();
        values[24] = ~0x24 & 0x91ff;
        values[25] = -(~0x5150 & 0x5777) & (~0x6800 & 0xffff);
        // 8 ^ 0xc = 4, used as the length of exploreObjectIds and as its last index plus one.
        values[26] = 8 ^ 0xc;
        values[27] = ~0x70d2 & 0xfdd7;
        values[28] = -(~0x558 & 0x37fa) & (~0x40 & 0xbfe7);
        values[29] = ~0x3321 & 0xbfbf;
        values[30] = "   ".length();
        values[31] = ~0x1360 & 0x9fff;
        values[32] = ~0x20c8 & 0x7dfd;
        values[33] = ~0x22b2 & 0x7fbe;
        values[34] = -(~0x1ae4 & 0x3bf5) & (~0x5000 & 0xfdfe);
        values[35] = ~0x6342 & 0xefcf;
        values[36] = -(~0x1e78 & 0x3ef9) & (~4 & 0x7dbd);
        values[37] = -(~0x1a0 & 0x23a3) & (~0x80 & 0x7fcb);
        values[38] = -(~0x5528 & 0x75bd) & (~0x21 & 0x7dff);
        values[39] = ~0x2204 & 0x7f4f;
        values[40] = -(~0x1d08 & 0x3faa) & (~0x10 & 0x7ffd);
        values[41] = ~0x32 & 0x5d7f;
        values[42] = ~0x294 & 0x5ff4;
        values[43] = ~0x248 & 0x5f7a;
        values[44] = -(~0x3449 & 0x364b) & (~0x20 & 0x8eff);
        values[45] = ~0x6182 & 0xedff;
        // 3 ^ 5 = 6, the length of each npcTableRows row.
        values[46] = 3 ^ 5;
        // 0x36 ^ 0xe = 0x38 and 0x6f ^ 0x52 = 0x3d, and 0x38 ^ 0x3d = 5, which is the last cell of
        // each npcTableRows row.
        values[47] = 0x36 ^ 0xe ^ (0x6f ^ 0x52);
        values[48] = ~0x2280 & 0x7fbf;
        values[49] = -(~0x193c & 0x3b7d) & (~1 & 0x7f5b);
        values[50] = -(~0x6102 & 0x7d0f) & (~2 & 0x3f4f);
        values[51] = -(~0x70c6 & 0x78e7) & (~0x4000 & 0x6b6f);
        values[52] = -(~0x54a & 0x77cb) & (~0xa & 0xffbf);
        values[53] = -(~0x2c40 & 0x7f71) & (~0x2001 & 0xffff);
        values[54] = ~0x4210 & 0xcedf;
        values[55] = ~0x2226 & 0xaef6;
        values[56] = ~0x4104 & 0x47af;
        values[57] = -(~0x443c & 0x6d7f) & (~0xc & 0x2fff);
        values[58] = -(~0x66e & 0x4f7f) & (~0x2000 & 0x6fbf);
        values[59] = -(~0x1453 & 0x3d57) & (~0x40 & 0x2fef);
        values[60] = ~0x4948 & 0x4ff8;
        values[61] = ~0x3840 & 0x3ef2;
        values[62] = 5 + 120 - 72 + 77 + (0 + 159 - 129 + 143) - (37 + 86 - 34 + 50) + (1 ^ 0x54);
        values[63] = -(~0x34ae & 0x7cef) & (~0x2006 & 0x6efe);
        values[64] = -(~0x10a8 & 0x30ed) & (~0x4100 & 0x67ff);
        values[65] = ~0x7112 & 0xfdff;
        values[66] = ~0x5221 & 0xdead;
        values[67] = -" ".length() & (~0xa87 & 0x6fef);
        values[68] = ~0x1219 & 0x777f;
        values[69] = ~0x22bc & 0x7ffe;
        // 0x44 ^ 0x4c = 8, the number of key bytes DES takes.
        values[70] = 0x44 ^ 0x4c;
        intTable = values;
    }

    private static void initStringTable()
    {
        // intTable[23] is 2, so the table has room for exactly the two entries set below, at
        // indices 0 and 1.
        stringTable = new String[intTable[23]];
        stringTable[intTable[3]] = decryptDes("KqTVpwi/NBnG36BlEacKjz/uenHVYdGe", "BWCKW");
        stringTable[intTable[2]] = decryptDes("wqpgyWdTrjecUKSwsgcS7GRHG5W/ES/w", "XLCxM");
    }

    // Base64 DES ciphertext, keyed by the leading bytes of the key's MD5 digest
    private static String decryptDes(String data, String key)
    {
        try
        {
            // MD5 yields 16 bytes, and copyOf keeps only the first intTable[70] = 8, the size of a
            // DES key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[70]), "DES");
            // Naming only "DES" leaves the mode and padding to provider defaults, which in the
            // standard JDK provider are ECB and PKCS5 padding.
            Cipher cipher = Cipher.getInstance("DES");
            // intTable[23] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intTable[23], keySpec);
            // The input is Base64-decoded, decrypted, and the resulting bytes are read back as
            // UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            // Any failure here, such as bad Base64 or bad padding, is printed and turned into a
            // null result instead of being thrown.
            e.printStackTrace();
            return null;
        }
    }

    static
    {
        // The int table must exist before the string table is built, because initStringTable and
        // decryptDes both read it.
        initIntTable();
        initStringTable();

        animFrameIndex = intTable[6];
        thresholdD = intTable[7];
        cacheSlotIndex = intTable[4];
        thresholdB = intTable[8];
        thresholdA = intTable[9];
        xpBonusBase = intTable[10];
        breakpointIndex = intTable[11];
        hitSplatDelay = intTable[12];
        scanRadiusLimit = intTable[13];
        startTickIndex = intTable[0];
        thresholdC = intTable[14];
        regionCodeLimit = intTable[5];
        frameCountLimit = intTable[15];
        yOffsetLimit = intTable[16];
        stepIndexLimit = intTable[17];
        tickDelayCount = intTable[18];
        eventIdOffset = intTable[1];
        thresholdE = intTable[19];
        maxAttackRange = intTable[20];
        spawnRadius = intTable[21];
        idleTickCount = intTable[22];

        // A two-element array that holds the same pair of values as bossEntranceIds.
        int[] arrayO = new int[intTable[23]];
        arrayO[intTable[3]] = intTable[24]; arrayO[intTable[2]] = intTable[25];
        tableA = arrayO;

        // Four entries at indices 0 to 3, taken from intTable[27], [28], [29] and [31].
        int[] arrayU = new int[intTable[26]];
        arrayU[intTable[3]] = intTable[27]; arrayU[intTable[2]] = intTable[28];
        arrayU[intTable[23]] = intTable[29]; arrayU[intTable[30]] = intTable[31];
        exploreObjectIds = arrayU;

        int[] arrayV = new int[intTable[23]];
        arrayV[intTable[3]] = intTable[32]; arrayV[intTable[2]] = intTable[33];
        hitsplatWeaponIds = arrayV;

        // Same two values as hitsplatWeaponIds.
        pairNpcIdsA = List.of(intTable[32], intTable[33]);
        fillObjectIds = List.of(intTable[34], intTable[35]);
        singleNpcIdA = Collections.singletonList(intTable[36]);
        ingredientIds = Collections.singletonList(intTable[37]);

        potionIds = List.of(intTable[38], intTable[39], intTable[40], intTable[41]);
        teleportItemIds = List.of(intTable[42], intTable[43]);
        tagNpcIds = List.of(intTable[44], intTable[45]);

        // Row 0 holds animFrameIndex, cacheSlotIndex, stepIndexLimit, startTickIndex, spawnRadius
        // and hitSplatDelay in that order. Row 1 holds idleTickCount, regionCodeLimit,
        // tickDelayCount, xpBonusBase, yOffsetLimit and eventIdOffset. So cell 1 of each row
        // carries the bounds of the first predicate, and cells 3 and 5 carry the bounds of the
        // second.
        int[][] rows = new int[intTable[23]][];
        int rowIndex0 = intTable[3];
        int[] row0 = new int[intTable[46]];
        row0[intTable[3]] = intTable[6]; row0[intTable[2]] = intTable[4];
        row0[intTable[23]] = intTable[17]; row0[intTable[30]] = intTable[0];
        row0[intTable[26]] = intTable[21]; row0[intTable[47]] = intTable[12];
        rows[rowIndex0] = row0;
        int rowIndex1 = intTable[2];
        int[] row1 = new int[intTable[46]];
        row1[intTable[3]] = intTable[22]; row1[intTable[2]] = intTable[5];
        row1[intTable[23]] = intTable[18]; row1[intTable[30]] = intTable[10];
        row1[intTable[26]] = intTable[16]; row1[intTable[47]] = intTable[1];
        rows[rowIndex1] = row1;
        npcTableRows = rows;

        // The ternary yields intTable[2] = 1 when the id is within [cacheSlotIndex,
        // regionCodeLimit] and intTable[3] = 0 otherwise. Masking with 1 turns that into true or
        // false, so an id equal to either bound matches.
        npcIdInFirstRange = npc -> (((isAtLeast(npc.getId(), intTable[4]) && isAtMost(npc.getId(), intTable[5]))
                ? intTable[2] : intTable[3]) & 1) != 0;

        // Works the same way as the first predicate, with the range running from startTickIndex to
        // eventIdOffset inclusive.
        npcIdInSecondRange = npc -> (((isAtLeast(npc.getId(), intTable[0]) && isAtMost(npc.getId(), intTable[1]))
                ? intTable[2] : intTable[3]) & 1) != 0;

        // A two-entry array built from intTable[48] and intTable[49].
        int[] parity = new int[intTable[23]];
        parity[intTable[3]] = intTable[48]; parity[intTable[2]] = intTable[49];
        parityTable = parity;

        // List.of does not accept null elements, so if either decryption failed, this line throws
        // NullPointerException and initialization of the class fails.
        bossNames = List.of(stringTable[intTable[3]], stringTable[intTable[2]]);

        hazardNpcIds = List.of(intTable[50], intTable[51]);
        hazardObjectIds = List.of(intTable[52], intTable[53]);
        floorObjectIds = List.of(intTable[54]);
        goblinNpcIds = List.of(intTable[55]);
        // Six ids, taken in order from intTable[56] through intTable[61].
        projectileIds = List.of(intTable[56], intTable[57], intTable[58], intTable[59], intTable[60], intTable[61]);
        encounterNpcIds = List.of(intTable[62], intTable[63], intTable[64]);
        rangeObjectIds = List.of(intTable[65], intTable[66]);
        // Built from the same intTable entries as tableA, so the list and the array always agree.
        bossEntranceIds = List.of(intTable[24], intTable[25]);
        singingBowlIds = List.of(intTable[67], intTable[68]);
        cookedFishIds = List.of(intTable[69]);
    }
}
