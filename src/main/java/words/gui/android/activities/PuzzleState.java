package words.gui.android.activities;

import java.io.Serializable;
import java.util.Set;

/**
 * Result of one round. index is its position at creation and stays fixed when rounds are
 * reshuffled.
 */
public class PuzzleState implements Serializable
{
    private static final long serialVersionUID = -5599015166867196066L;

    private Set<String> foundWords;
    private String name;
    private int score;
    private Set<String> hintWords;
    /**
     * -1 means the round has not started.
     */
    private long startTime = -1;
    public long elapsedTime;
    public final int index;

    public PuzzleState(int index)
    {
        this.index = index;
    }

    public long getStartTime()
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
    public Set<String> getHintWords()
    {
        return hintWords;
    }
    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Stores the given sets themselves, not copies. foundWords and hintWords stay null until this
     * is called.
     */
    public void update(Set<String> foundWords, int score, Set<String> hintWords, long elapsedTime)
    {
        this.foundWords = foundWords;
        this.score = score;
        this.hintWords = hintWords;
        this.elapsedTime = elapsedTime;
    }
}
