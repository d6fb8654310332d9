/*
 * Records a path of grid cells, packing each move into an int with the column in the upper 16 bits
 * and the row in the lower 16. One bit mask per row marks visited columns, so isBitSet needs no
 * search. push appends and sets the bit, pop clears the newest move's bit, and moveAt counts back
 * from the newest. rotate rebuilds both arrays with the same clockwise quarter turn as
 * CharGrid.rotate.
 */
package words.grid;

import java.io.Serializable;
import java.util.List;

public class MoveHistory implements Serializable
{
    private static final long serialVersionUID = -3005278972358555718L;
    /**
     * clear and rotate copy from this array, so rowMasks (size entries) and moves (size*size
     * entries) must fit in 64, which limits size to 8.
     */
    private static final int[] ZEROS = new int[8*8];

    protected int[] rowMasks;
    protected int[] moves;
    protected int moveCount;
    /**
     * How many moves, oldest first, a hint has shown so far.
     */
    protected int revealedCount;

    public MoveHistory(int size)
    {
        rowMasks = new int[size];
        moves = new int[size*size];
        moveCount = 0;
    }

    public void clear()
    {
        System.arraycopy(ZEROS, 0, rowMasks, 0, rowMasks.length);
        System.arraycopy(ZEROS, 0, moves, 0, moves.length);
        moveCount = 0;
    }

    public int[] peek()
    {
        return moveAt(0);
    }

    public int[] moveAt(int i)
    {
        if (moveCount <= i || i < 0)
            return null;

        // Index 0 is the newest move; with three moves, moveAt(2) reads moves[0], the oldest.
        final int move = moves[moveCount - i - 1];
        return new int[] {move >> 16, move & 0xFFFF};
    }

    public int size()
    {
        return moveCount;
    }

    /**
     * Shows one more move, up to the path's length.
     */
    public void revealNext()
    {
        if (revealedCount < moveCount)
            ++revealedCount;
    }

    public int getRevealedLength()
    {
        return revealedCount;
    }

    public List<int[]> fillMoves(List<int[]> moves)
    {
        moves.clear();

        // Walking i from the oldest index down to 0 fills the cleared list in push order, oldest
        // first.
        for (int i = moveCount-1; i >= 0 ; --i)
            moves.add(moveAt(i));

        return moves;
    }

    public boolean isBitSet(int col, int row)
    {
        return ((rowMasks[row] >> col) & 1) == 1;
    }

    public void rotate()
    {
        System.arraycopy(ZEROS, 0, rowMasks, 0, rowMasks.length);
        final int length = moveCount;
        moveCount = 0;
        for (int i = 0; i < length; ++i)
        {
            int move = moves[i];
            int x = move >> 16;
            int y = move & 0xFFFF;
            // Move (c, r) becomes column size-1-r, row c. push writes at index moveCount, which
            // equals i here, so each slot is read before it is overwritten.
            push(rowMasks.length - y - 1, x);
        }
    }

    public void push(int col, int row)
    {
        rowMasks[row] |= 1 << col;
        // Column 3, row 5 is stored as (3 << 16) + 5 = 196613.
        moves[moveCount] = (col << 16) + row;
        ++moveCount;
    }

    public String encode()
    {
        char[] chars = new char[moveCount*2];
        int j = 0;
        for (int i = 0; i < moveCount; ++i)
        {
            int col = moves[i] >> 16;
            int row = moves[i] & 0xFFFF;
            // Each coordinate is offset from '0', so column 3, row 5 encodes as "35"; a value of
            // 10 or more gives a non-digit character.
            chars[j++] = (char) (col + '0');
            chars[j++] = (char) (row + '0');
        }
        return new String(chars);
    }

    public void pop()
    {
        // Needs at least one move: on an empty history moveAt returns null and this throws
        // NullPointerException. The packed entry is left in place, past moveCount, where it is
        // ignored.
        int[] tuple = moveAt(0);
        rowMasks[tuple[1]] &= ~(1 << tuple[0]);
        --moveCount;
    }

    public MoveHistory(MoveHistory that)
    {
        this(that.rowMasks.length);
        final int n = rowMasks.length;
        moveCount = that.moveCount;
        System.arraycopy(that.rowMasks, 0, rowMasks, 0, n);
        // revealedCount is not copied, so the copy starts with nothing revealed.
        System.arraycopy(that.moves, 0, moves, 0, n*n);
    }
}
