/*
 * Holds a square grid of characters in one row-major array, with cell (x, y) at index y*size + x
 * and null meaning unset. A counter starts at size*size, and set lowers it the first time a null
 * cell gets a value, so getEmptyCount and hasEmptyCells report cells still unset. loadPattern
 * marks wildcard cells from a text pattern, rotate turns the cells a quarter turn, and the copy
 * constructor duplicates the cells and the counter.
 */
package words.grid;

import java.io.Serializable;

public class CharGrid implements Serializable
{
    private static final long serialVersionUID = 2224077589964481548L;

    public static Character WILDCARD = '*';

    public final int size;

    private final int cellCount;

    private Character[] cells;

    private int filledCount;

    public CharGrid (int size)
    {
        this.size = size;

        cellCount = size*size;
        // Every cell starts null, so all size*size cells count as unset.
        filledCount = cellCount;

        cells = new Character[cellCount];
    }

    public Character get (int x, int y)
    {
        return cells[y*size + x];
    }

    public int getEmptyCount()
    {
        return filledCount;
    }

    public boolean hasEmptyCells ()
    {
        return filledCount != 0;
    }

    public boolean isWildcard (int x, int y)
    {
        return WILDCARD.equals(get(x, y));
    }

    public boolean isSet (int x, int y)
    {
        return cells[y*size + x] != null;
    }

    public void setWildcard (int x, int y)
    {
        set(x, y, WILDCARD);
    }

    public void loadPattern (String pattern)
    {
        // Rows are separated by commas and each must have exactly size characters; only wildcard
        // characters are written, and other cells stay as they were.
        final String[] rows = pattern.split(",");

        if (rows.length != size)
            throw new IllegalArgumentException("Pattern error. Invalid row count.");

        for (int y = 0; y < size; ++y)
        {
            if (rows[y].length() != size)
                throw new IllegalArgumentException("Pattern error. Invalid column count.");

            for (int x = 0; x < size; ++x)
            {
                char ch = rows[y].charAt(x);
                if (ch == WILDCARD)
                    setWildcard(x, y);
            }
        }
    }

    public void rotate ()
    {
        Character[] rotated = new Character[cellCount];

        for (int y = 0; y < size; ++y)
            for (int x = 0; x < size; ++x)
                rotated[y*size + size - x - 1] = cells[size*x + y];

        cells = rotated;
    }

    public void set (int x, int y, Character ch)
    {
        int pos = y*size + x;
        // Only a change from null lowers the counter, so overwriting a set cell does not count
        // twice.
        if (cells[pos] == null)
            --filledCount;
        cells[pos] = ch;
    }

    public CharGrid (CharGrid that)
    {
        this(that.size);
        System.arraycopy(that.cells, 0, cells, 0, that.cellCount);
        // The delegated constructor reset the counter to size*size, so it is copied after the
        // cells.
        filledCount = that.filledCount;
    }
}
