/*
 * Serializable pair of an index and a GameInfo that selects one high-score list for the store and
 * the activity.
 */
package words.gui.android.activities.hiscore;

import java.io.Serializable;

import words.gui.android.activities.GameInfo;

public class HighScoreKey implements Serializable {
    private static final long serialVersionUID = -4756518238647179128L;
    
    public final int index;
    public final GameInfo gameInfo;
    
    public HighScoreKey(int index, GameInfo gameInfo) {
        this.index = index;
        this.gameInfo = gameInfo;
    }
}
