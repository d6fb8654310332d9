/*
 * Builds CSV text in memory, one quoted field at a time; newRow starts the next row and toString
 * returns everything written so far.
 */
package words.gui.android.scoring;

import android.content.Context;

public class CsvWriter {
    private final Context context;
    private final StringBuilder buffer = new StringBuilder();
    private boolean firstField = true;

    public CsvWriter(Context context) {
        this.context = context;
    }

    public void newRow() {
        // Rows are separated by CRLF, and the break is written when the next row starts, so the
        // text has no trailing break unless newRow follows the last row.
        buffer.append("\r\n");
        firstField = true;
    }

    public void appendResource(int id) {
        appendValue(context.getString(id));
    }

    public void appendInt(int value) {
        appendValue(value + "");
    }

    public void appendValue(String value) {
        // The flag makes the comma a separator, so a row never starts with one.
        if (!firstField) buffer.append(',');

        // Inner quotes are doubled, so a"b is written as "a""b".
        String escaped = value.replaceAll("\"", "\"\"");
        buffer.append('"').append(escaped).append('"');

        firstField = false;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
