package words.gui.android.activities;

import java.io.Serializable;

/**
 * A time limit in seconds and whether found words add time during the game (shown as a trailing
 * "+"). It is stored as text, e.g. "90+" or "150"; the untimed choice is null, stored as "".
 */
public class GameInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    public final int seconds;
    public final boolean addDuringGame;

    public GameInfo(int seconds, boolean addDuringGame)
    {
        this.seconds = seconds;
        this.addDuringGame = addDuringGame;
    }

    /**
     * Reads the text written by toString or toLabel; "" gives null, the untimed choice.
     */
    public static GameInfo parse(String text)
    {
        if (text.isEmpty())
        {
            return null;
        }
        boolean addDuringGame = text.endsWith("+");
        String number = addDuringGame ? text.substring(0, text.length() - 1) : text;
        return new GameInfo(Integer.parseInt(number), addDuringGame);
    }

    public static String toLabel(GameInfo gameInfo)
    {
        return gameInfo == null ? "" : gameInfo.toString();
    }

    @Override
    public String toString()
    {
        return seconds + (addDuringGame ? "+" : "");
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        GameInfo other = (GameInfo) obj;
        return seconds == other.seconds && addDuringGame == other.addDuringGame;
    }

    @Override
    public int hashCode()
    {
        return 31 * seconds + (addDuringGame ? 1 : 0);
    }
}
