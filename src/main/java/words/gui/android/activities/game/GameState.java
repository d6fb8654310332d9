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
	 * The rotation, or -1 while no progress is saved; hasProgress() checks this value. The fields
	 * keep the names under which saved games store them.
	 */
	private int hintIndex = -1;
	private String hint;
	/**
	 * Null until saveProgress() runs, so the getters return null before that.
	 */
	private ArrayList<String> missedWords;
	private ArrayList<String> guessedWords;
	private int level;
	private long startTime;
	/**
	 * Like the other progress fields, these are set only by saveProgress().
	 */
	private long duration, deadline;
	
	public GameState(Context context, Map<String, List<MoveHistory>> wordIndex, CharGrid grid, GameInfo timeLimit, int minWordLength, int puzzleCount, Properties.HintMode hintMode, boolean timed) {
		super(context, wordIndex, grid, timeLimit, minWordLength, puzzleCount, hintMode, timed);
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

	public int getRotation() {
		return hintIndex;
	}
	
	public int getScore() {
		return level;
	}
	
	public long getTotalMillis() {
		return startTime;
	}
	
	public List<String> getMissedWords() {
		return missedWords;
	}
	
	public boolean hasProgress() {
		return hintIndex!=-1;
	}
	
	public void clearProgress() {
		// Resets only the index; the hint text is kept.
		hintIndex = -1;
	}
	
	public void saveProgress(Set<String> foundWords, Set<String> unacceptedWords, int score, long totalMillis, long elapsedMillis, int rotation, String hintWord, long lastFoundAt) {
		// Copies the sets into new lists in their iteration order. The getters return these lists
		// themselves.
		this.guessedWords = new ArrayList<String>(foundWords);
		this.missedWords = new ArrayList<String>(unacceptedWords);
		this.level = score;
		this.startTime = totalMillis;
		this.duration = elapsedMillis;
		this.hintIndex = rotation;
		this.hint = hintWord;
		this.deadline = lastFoundAt;
	}


	/**
	 * @return the elapsed time set by {@link #saveProgress}
	 */
	public long getElapsedMillis() {
		return duration;
	}

	public long getLastFoundAt() {
		return deadline;
	}

}
