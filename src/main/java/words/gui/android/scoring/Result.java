/*
 * Holds one scored game read from a database cursor row: read-only score, time and date fields
 * plus a changeable name and list position, with text formats for display. The copy constructor
 * keeps every field but sets a new position. indexIn and contains find the game in a list of
 * puzzle states by matching row ids.
 */
package words.gui.android.scoring;

import android.database.Cursor;

import java.util.List;
import java.util.Locale;

import words.gui.android.activities.PuzzleState;

public class Result {
    public final long rowId;
    private String name;
    public final int solved;
    public final int missed;
    public final int points;
    public final int total;
    /**
     * A value of -1 means no time; the comparators sort such results last.
     */
    public final long timeMillis;
    public final String dateText;
    /**
     * Null until given by the copy constructor or setPosition.
     */
    private Integer position;

    public Result(Cursor cursor) {
        // Columns 0 to 7 are read in this fixed order; solved comes after total, and subclasses
        // read from column 8 on.
        int idx = 0;
        rowId = cursor.getLong(idx++);
        name = cursor.getString(idx++);
        points = cursor.getInt(idx++);
        total = cursor.getInt(idx++);
        solved = cursor.getInt(idx++);
        missed = cursor.getInt(idx++);
        timeMillis = cursor.getLong(idx++);
        dateText = cursor.getString(idx);
    }

    public Result(Result other, Integer position) {
        this.position = position;
        this.rowId = other.rowId;
        this.name = other.name;
        this.solved = other.solved;
        this.missed = other.missed;
        this.points = other.points;
        this.total = other.total;
        this.timeMillis = other.timeMillis;
        this.dateText = other.dateText;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the list index of the first state with this row id, or null, not -1, when none
     * matches.
     */
    public Integer indexIn(List<PuzzleState> states) {
        int i = 0;
        for (PuzzleState state : states) {
            if (state.getRowId() == rowId) {
                return i;
            }
            i++;
        }
        return null;
    }

    public Integer getPosition() {
        return position;
    }

    public double getRatio() {
        // Division is done in double, so a total of 0 yields NaN or infinity instead of throwing.
        return (double) points / total;
    }

    public String getPercentText() {
        // Two decimals with a dot separator: 7 of 8 points gives 87.50.
        return String.format(Locale.US, "%.02f", getRatio() * 100);
    }

    public String getScoreText() {
        return points + "/" + total;
    }

    public String getLongTimeText() {
        // Hours are not wrapped; 3 723 000 ms gives 1:02:03.
        final long sec = timeMillis / 1000 % 60;
        final long min = timeMillis / 60000 % 60;
        final long hrs = timeMillis / 3600000;

        return String.format(Locale.US, "%d:%02d:%02d", hrs, min, sec);
    }

    public String getShortTimeText() {
        // Minutes are not wrapped into hours, and milliseconds are cut to hundredths: 83 456 ms
        // gives 1:23.45.
        final long rest = timeMillis % 1000;
        final long sec = timeMillis / 1000 % 60;
        final long min = timeMillis / 60000;

        return String.format(Locale.US, "%d:%02d.%02d", min, sec, rest / 10);
    }

    public boolean contains(List<PuzzleState> states) {
        return indexIn(states) != null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
