/*
 * Records one round's outcome: found and unaccepted words, score, elapsed time, a player name and
 * the row id of the saved result. update replaces all four result values at once, and index keeps
 * the round's original position.
 */
package words.gui.android.activities;

import java.io.Serializable;
import java.util.Set;

public class PuzzleState implements Serializable
{
    private static final long serialVersionUID = -5599015166867196066L;

    private Set<String> foundWords;
    private String name;
    private int score;
    /**
     * Holds the unaccepted words, returned by getUnacceptedWords.
     */
    private Set<String> hintWords;
    /**
     * The row id of the saved result, -1 until it is saved. The fields keep the names under which
     * saved games store them.
     */
    private long startTime = -1;
    public long elapsedTime;
    /**
     * Set at creation and kept through reshuffles; GameSession.renameRound stores names under it.
     */
    public final int index;

    public PuzzleState(int index)
    {
        this.index = index;
    }

    public long getRowId()
    {
        return startTime;
    }

    public long getElapsedTime()
    {
        return elapsedTime;
    }

    public Set<String> getFoundWords()
    {
        return foundWords;
    }
    public String getName()
    {
        return name;
    }
    public int getScore()
    {
        return score;
    }
    public Set<String> getUnacceptedWords()
    {
        return hintWords;
    }
    public void setRowId(long rowId)
    {
        this.startTime = rowId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void update(Set<String> foundWords, int score, Set<String> unacceptedWords, long elapsedTime)
    {
        // The sets are kept by reference, so later changes the caller makes show here.
        this.foundWords = foundWords;
        this.score = score;
        this.hintWords = unacceptedWords;
        this.elapsedTime = elapsedTime;
    }
}
