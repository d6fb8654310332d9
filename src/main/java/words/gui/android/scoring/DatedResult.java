/*
 * A Result that also reads a preset id, a time limit and an add-during-game flag from cursor
 * columns 8 to 10, and parses its date text only when first asked for.
 */
package words.gui.android.scoring;

import android.database.Cursor;

import java.text.ParseException;
import java.util.Date;

public class DatedResult extends Result {
    public final int presetId;
    public final int timeLimitSeconds;
    public final boolean addDuringGame;
    private Date date;

    public DatedResult(Cursor cursor) {
        super(cursor);
        presetId = cursor.getInt(8);
        timeLimitSeconds = cursor.getInt(9);
        // Stored as an integer; only the value 1 counts as true.
        addDuringGame = cursor.getInt(10) == 1;
    }

    public Date getDate() {
        // The parsed date is cached; on a parse failure the trace is printed, null is returned,
        // and the next call tries to parse again.
        if (date == null) {
            try {
                date = DictionaryStore.dateFormat.parse(dateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }
}
