/*
 * Draws a top-left overlay panel that reports the plugin's run: a title, the current stage and
 * task, active time, kill and completion counts and an hourly rate. While the shared TaskContext
 * is active it can add prayer, room, resource and staff lines. Each render call rebuilds the
 * panel's children from the plugin, its config and the TaskContext, then hands drawing to
 * OverlayPanel. Every label and format string is read from stringTable, which the static
 * initializer fills once after intTable, because the string slots and the table size are indices
 * taken from intTable.
 */
package gg.normetro.plugins.gauntlet.overlay;

import com.google.inject.Inject;

import gauntlet.tasks.NpcPrayerState;
import gauntlet.tasks.ResourceType;
import gauntlet.tasks.StaffType;
import gauntlet.tasks.TaskContext;
import gauntlet.tasks.TaskType;

import gg.normetro.plugins.gauntlet.GauntletConfig;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GameState;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;
import net.unethicalite.api.game.Game;

public class GauntletInfoBox extends OverlayPanel {
    private final SquireGauntlet plugin;
    private final GauntletConfig config;
    private final TaskContext context;

    /**
     * Built by Guice injection; the panel is pinned to the top-left corner once here, and render
     * never moves it.
     */
    @Inject
    private GauntletInfoBox(SquireGauntlet plugin,
                            GauntletConfig config,
                            TaskContext context) {
        this.plugin = plugin;
        this.config = config;
        this.context = context;
        setPosition(OverlayPosition.TOP_LEFT);
    }

    /**
     * Formats the hourly rate for an already-scaled amount, so callers pass kills multiplied by
     * the per-kill value.
     */
    private String formatRatePerHour(int kills) {
        double rate = ratePerHour(kills);
        return formatNumber(rate);

    }

    /**
     * Projects the amount onto one hour of elapsed time since the plugin start, for example 12
     * over 30 minutes (1,800,000 ms) gives 12 * 3,600,000 / 1,800,000 = 24.
     */
    public double ratePerHour(int amount) {
        double ratePerHour = 0;
        Instant now = Instant.now();
        Duration timeSinceStart = Duration.between(plugin.getStarted(), now);

        // A zero duration would divide by zero, so the rate stays 0 until some time has passed.
        if (!timeSinceStart.isZero()) {
            ratePerHour = (double) amount * Duration.ofHours(1).toMillis() / timeSinceStart.toMillis();
        }

        return ratePerHour;
    }

    /**
     * Picks a format by magnitude: at least one million is divided by 1E6, at least one thousand
     * by 1E3, and smaller values are used as they are.
     */
    public static String formatNumber(double number) {
        if (compareDoubles(number, 1E6) >= 0) {
            double divided = number / 1E6;
            return String.format(stringTable[intTable[20]], divided);
        }

        if (compareDoubles(number, 1E3) >= 0) {
            double divided = number / 1E3;
            // Whole thousands take a different format than fractional ones, so 3000 becomes 3.0
            // and uses the index 21 entry, while 2500 becomes 2.5 and uses the index 22 entry.
            if (compareDoubles(divided % 1, 0) == 0) {
                return String.format(stringTable[intTable[21]], divided);
            }

            return String.format(stringTable[intTable[22]], divided);
        }

        // The same whole-number test applies below one thousand; a NaN input fails every
        // comparison and falls through to the last format.
        if (compareDoubles(number % 1, 0) == 0) {
            return String.format(stringTable[intTable[23]], number);
        }

        return String.format(stringTable[intTable[7]], number);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        // When painting is disabled, render returns null, so nothing is drawn and no space is
        // reserved.
        if (isNonZero(config.disablePaint() ? 1 : 0)) {
            return null;
        }
        // Per-kill value differs between corrupted and normal mode
        int killValue = isNonZero(config.corruptedMode() ? 1 : 0) ? intTable[0] : intTable[1];
        final String ratePer = formatRatePerHour(plugin.getKillCount() * killValue);
        Duration timeActive = Duration.between(plugin.getStarted(), Instant.now());
        // Time spent inactive is subtracted, so the runtime line counts only active time and can
        // be shorter than the wall-clock time since the start.
        timeActive = timeActive.minus(plugin.getInactiveMillis(), ChronoUnit.MILLIS);
        panelComponent.setBorder(new Rectangle(intTable[2], intTable[2], intTable[2], intTable[2]));
        String title = stringTable[intTable[3]];
        if (isNonZero(SquireGauntlet.isPaused() ? 1 : 0)) {
            title += "";
        }

        panelComponent.getChildren().add(TitleComponent.builder()
                .color(ColorScheme.BRAND_ORANGE)
                .text(title)
                .build());
        panelComponent.getChildren().add(LineComponent.builder().left(stringTable[intTable[4]]).right(stringTable[intTable[5]])
                .build());
        // The stage is read before any activity check, so the stage line appears even when the
        // context is idle.
        final TaskType taskType = context.getStage();
        panelComponent.setPreferredSize(new Dimension(intTable[6] + intTable[7], intTable[3]));
        panelComponent.getChildren().add(LineComponent.builder().left(stringTable[intTable[8]]).right(taskType.toString())
                .build());
        panelComponent.getChildren().add(LineComponent.builder().left(stringTable[intTable[9]]).right(plugin.getManager().getCurrentTask())
                .build());
        panelComponent.getChildren().add(LineComponent.builder().left(stringTable[intTable[10]]).right(Time.format(timeActive))
                .build());
        panelComponent.getChildren().add(LineComponent.builder().left(stringTable[intTable[11]]).right(plugin.getKillCount() + "" + plugin.getCompletionCount())
                .build());

        // The rate line is left out when the formatted text equals one particular table entry.
        if (ratePer != null && isZero(ratePer.equals(stringTable[intTable[12]]) ? 1 : 0)) {
            panelComponent.getChildren().add(LineComponent.builder().left(stringTable[intTable[13]]).right(ratePer)
                    .build());
        }

        // The path grid must be present because the debug room counter below reads its start room.
        if (isNonZero(context.isActive() ? 1 : 0) && Game.getState() != GameState.LOADING && context.getPathGrid() != null) {

            if (isNonZero(context.isActive() ? 1 : 0) && Game.getState() != GameState.LOADING) {
                final NpcPrayerState prayer = context.getPrayerState();

                // The prayer index line appears only when a prayer state exists, and the icon name
                // line also needs a non-null head icon.
                if (prayer != null) {
                    panelComponent.getChildren().add(LineComponent.builder()
                            .left(stringTable[intTable[14]])
                            .right(String.valueOf(prayer.getPrayerIndex()))
                            .build());
                    if (prayer.getHeadIcon() != null) {
                        panelComponent.getChildren().add(LineComponent.builder().left(stringTable[intTable[2]]).right(prayer.getIconName())
                                .build());
                    }
                }

                // Without the show-all debug option the panel stops after the prayer lines, so
                // room, resource and staff details are never added.
                if (isZero(context.getConfig().showDebugInfoboxAll() ? 1 : 0)) {
                    return super.render(graphics);
                }

                panelComponent.getChildren().add(LineComponent.builder()
                        .left(stringTable[intTable[15]])
                        .right(String.valueOf(context.getPathGrid().getStartRoom().getCounter()))
                        .build());

                // Enum constants are singletons, so reference inequality is enough to skip the
                // resource and staff sections during the boss fight.
                if (isNotSame(context.getStage(), TaskType.BOSS_FIGHT)) {
                    panelComponent.getChildren().add(TitleComponent.builder().text(stringTable[intTable[16]]).build());
                    for (Map.Entry<ResourceType, Integer> entry : context.getRequiredResources().entrySet()) {
                        final int count = entry.getValue();
                        // Resources whose required count is zero or negative are already
                        // satisfied, so they get no line.
                        if (isNonPositive(count)) {
                            continue;
                        }

                        panelComponent.getChildren().add(LineComponent.builder()
                                .left(entry.getKey().toString())
                                .right(Integer.toString(count))
                                .build());
                    }

                    panelComponent.getChildren().add(TitleComponent.builder().text(stringTable[intTable[17]]).build());
                    StringBuilder equipString = new StringBuilder();

                    for (StaffType type : context.getStaffTypes()) {
                        // The separator is appended after every staff name, the last one included.
                        equipString.append(type.name()).append(stringTable[intTable[18]]);
                    }

                    panelComponent.getChildren().add(LineComponent.builder().left(stringTable[intTable[19]])
                            .right(String.valueOf(equipString)).build());
                }
            }
            return super.render(graphics);
        }

        return super.render(graphics);
    }
    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isNonPositive(int n) {
        return n <= 0;
    }

    private static boolean isNotSame(Object a, Object b) {
        return a != b;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    /**
     * Returns 1, 0 or -1 from plain comparisons; when either side is NaN both tests fail, so the
     * result is -1.
     */
    private static int compareDoubles(double a, double b) {
        if (a  > b) {
            return 1;
        }
        if (a  == b) {
            return 0;
        }
        return -1;
    }


    /**
     * Base64-decodes the input as UTF-8 text, then XORs each character with the key characters in
     * a repeating cycle.
     */
    private static String decodeXorString(String encodedString, String key) {
        encodedString = new String(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decryptedString = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The key index starts at intTable[3], which evaluates to 0, so the first character pairs
        // with the first key character.
        int nbKey = intTable[3];
        for (char n : encodedString.toCharArray()) {
            decryptedString.append((char) (n ^ keyChars[nbKey++ % keyChars.length]));
        }
        return String.valueOf(decryptedString);
    }

    /**
     * Hashes the password with MessageDigest and uses the digest bytes as the cipher key, then
     * decrypts the Base64-decoded content into UTF-8 text.
     */
    private static String decryptWithKey(String content, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] key = md.digest(password.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "");
            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(content.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // Any failure is only printed, and the method returns null, so the matching table slot
            // can hold null.
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Works like decryptWithKey but truncates the digest to intTable[13], which is 8 bytes, the
     * key length DES takes.
     */
    private static String decryptDes(String content, String password) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(password.getBytes(StandardCharsets.UTF_8)), intTable[13]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(content.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On failure it prints the stack trace and returns null instead of throwing, so class
            // initialization continues.
            e.printStackTrace();
            return null;
        }
    }
    private static final int defaultValue;

    private static final int flagValue;

    private static int[] intTable;

    private static final String label;

    private static String[] stringTable;

    static {
        // Order matters here: initStringTable sizes its array and picks every slot through
        // intTable, and the fields below read both tables.
        initIntTable();
        initStringTable();
        flagValue = intTable[1];
        label = stringTable[intTable[24]];
        defaultValue = intTable[0];
    }

    // Constant table; every entry is computed from an arithmetic expression
    private static void initIntTable() {
        // The table has 26 entries, indices 0 to 25; other code reads them only as indices, sizes
        // and dimensions.
        intTable = new int[26];

        intTable[0] = -(~17 & 8791) & (~1040 & 720863);
        intTable[1] = ~10708 & 261591;
        intTable[2] = 73 ^ 67;
        // The two halves evaluate to the same value, 80, and it is ANDed with its own complement,
        // which makes the result 0.
        intTable[3] = (66 ^ 92 ^ (42 ^ 100)) & (98 ^ 12 ^ (170 ^ 148) ^ -" ".length());
        intTable[4] = " ".length();
        intTable[5] = "  ".length();
        intTable[6] = -(~10 & 14975) & (~1 & 15223);
        intTable[7] = 54 + 38 - 2 + 51 ^ 110 + 44 - 76 + 75;
        intTable[8] = "   ".length();
        intTable[9] = 91 ^ 95;
        intTable[10] = 99 ^ 102;
        intTable[11] = 45 ^ 11 ^ (34 ^ 2);
        intTable[12] = 101 ^ 81 ^ (74 ^ 121);
        intTable[13] = 68 ^ 76;
        intTable[14] = 49 + 28 - -29 + 82 ^ 43 + 62 - 73 + 149;
        intTable[15] = 164 + 73 - 82 + 27 ^ 102 + 144 - 74 + 17;
        intTable[16] = 169 + 198 - 341 + 178 ^ 118 + 85 - 95 + 84;
        intTable[17] = 103 ^ 106;
        intTable[18] = 203 ^ 197;
        intTable[19] = 129 ^ 142;
        intTable[20] = 126 ^ 121 ^ (98 ^ 117);
        intTable[21] = 32 ^ 41 ^ (4 ^ 28);
        intTable[22] = 108 + 91 - 52 + 2 ^ 87 + 114 - 134 + 68;
        intTable[23] = 121 ^ 106;
        intTable[24] = 8 + 57 - -58 + 21 ^ 102 + 13 - 68 + 86;
        intTable[25] = 101 ^ 115;

    }

    // Decodes the encoded display strings
    private static void initStringTable() {
        // intTable[25] evaluates to 22, which covers the highest slot used, intTable[24] = 21.
        stringTable = new String[intTable[25]];



        stringTable[intTable[3]] = decodeXorString("", "");


        stringTable[intTable[4]] = decodeXorString("",

        "");
        // Each slot is filled by one of three decoders, and the DES and keyed decryptors may leave
        // null after a failure.
        stringTable[intTable[5]] = decryptDes("", "");


        stringTable[intTable[8]] = decryptWithKey("",

        "");
        stringTable[intTable[9]] = decryptWithKey("",

        "");
        stringTable[intTable[10]] = decryptWithKey("", "");


        stringTable[intTable[11]] = decodeXorString("", "");
        stringTable[intTable[12]] = decodeXorString("", "");
        stringTable[intTable[13]] = decodeXorString("", "");



        stringTable[intTable[14]] = decodeXorString("",

        "");

        // Slot intTable[2] doubles as the panel border size in render, and here it indexes the
        // label used for the prayer icon line.
        stringTable[intTable[2]] = decryptWithKey("", "");

        stringTable[intTable[15]] = decryptWithKey("", "");

        stringTable[intTable[16]] = decryptDes("",

                "");
        stringTable[intTable[17]] = decodeXorString("", "");
        stringTable[intTable[18]] = decodeXorString("", "");

        stringTable[intTable[19]] = decodeXorString("", "");


        stringTable[intTable[20]] = decodeXorString("", "");

        stringTable[intTable[21]] = decodeXorString("", "");


        stringTable[intTable[22]] = decryptWithKey("", "");


        stringTable[intTable[23]] = decryptWithKey("", "");

        // The intTable[7] slot holds the fallback format for fractional numbers below one
        // thousand, and intTable[7] also adds to the panel's preferred width.
        stringTable[intTable[7]] = decodeXorString("", "");


        // Filled last, because the static block reads this slot into the label field once this
        // method returns.
        stringTable[intTable[24]] = decodeXorString("", "");

    }
}
