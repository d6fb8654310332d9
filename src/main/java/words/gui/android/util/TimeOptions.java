/*
 * Static lookup tables that map a selection index to a level string, a code string or a time
 * label, where index -1 selects each table's own default.
 */
package words.gui.android.util;

import words.gui.android.activities.GameInfo;

public class TimeOptions {

    private static final Integer codes[] = {
            2, 3, 4, 5, 6, 302, 403, 424, 535, 515, 531
    };

    /**
     * The three tables differ in length (14, 11 and 6 entries), so one index is not valid for all
     * of them; past a table's end, access throws ArrayIndexOutOfBoundsException.
     */
    private static final GameInfo timeOptions[] = {
            new GameInfo(30, false),
            new GameInfo(30, true),
            new GameInfo(60, false),
            new GameInfo(60, true),
            new GameInfo(90, false),
            new GameInfo(90, true),

            new GameInfo(120, false),
            new GameInfo(120, true),
            new GameInfo(150, false),
            new GameInfo(180, false),
            new GameInfo(240, false),
            new GameInfo(300, false),
            new GameInfo(600, false),

            null,
    };

    private static final Integer levels[] = {1, 2, 3, 4, 5, 6};

    public static String getLevel(int index) {
        if (index == -1) {
            index = 0;
        }

        return levels[index].toString();
    }

    public static String getCode(int index) {
        if(index == -1) {
            index = 1;
        }
        return codes[index].toString();
    }

    public static String getTimeLabel(int index) {
        if(index == -1) {
            // Default index 5 picks GameInfo(90, true).
            index = 5;
        }
        return GameInfo.toLabel(timeOptions[index]);
    }
}
