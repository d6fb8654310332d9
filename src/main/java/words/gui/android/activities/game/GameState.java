package words.gui.android.activities.game;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.GameSession;
import words.gui.android.util.Properties;

/**
 * Game session together with the progress that can be restored.
 *
 */
public class GameState extends GameSession implements Serializable {

	/**
	 * A fixed value keeps saved states readable after changes to the class, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 8600563759388174191L;
	
	/**
	 * -1 means no hint; hasHint() checks this value.
	 */
	private int hintIndex = -1;
	private String hint;
	/**
	 * Null until restore() runs, so the getters return null before that.
	 */
	private ArrayList<String> missedWords;
	private ArrayList<String> guessedWords;
	private int level;
	private long startTime;
	/**
	 * Like the other progress fields, these are set only by restore().
	 */
	private long duration, deadline;
	
	public GameState(Context context, Map<String, List<MoveHistory>> solutions, CharGrid grid, GameInfo gameInfo, int numRounds, int wordsToFind, Properties.HintMode hints, boolean timed) {
		super(context, solutions, grid, gameInfo, numRounds, wordsToFind, hints, timed);
	}

	
	//
	//	Public Methods
	//
	
	public List<String> getGuessedWords() {
		return guessedWords;
	}

	public String getHint() {
		return hint;
	}

	public int getHintIndex() {
		return hintIndex;
	}
	
	public int getLevel() {
		return level;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public List<String> getMissedWords() {
		return missedWords;
	}
	
	public boolean hasHint() {
		return hintIndex!=-1;
	}
	
	public void clearHint() {
		// Resets only the index; the hint text is kept.
		hintIndex = -1;
	}
	
	public void restore(Set<String> guessedWords, Set<String> missedWords, int level, long startTime, long duration, int hintWordIndex, String hint, long deadline) {
		// Copies the sets into new lists in their iteration order. The getters return these lists
		// themselves.
		this.guessedWords = new ArrayList<String>(guessedWords);
		this.missedWords = new ArrayList<String>(missedWords);
		this.level = level;
		this.startTime = startTime;
		this.duration = duration;
		this.hintIndex = hintWordIndex;
		this.hint = hint;
		this.deadline = deadline;
	}


	/**
	 * @return the timer duration set by {@link #restore}
	 */
	public long getDuration() {
		return duration;
	}

	public long getDeadline() {
		return deadline;
	}

}
