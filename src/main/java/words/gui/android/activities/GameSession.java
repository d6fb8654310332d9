/*
 * Holds a multi-round game over one grid: the map from each word to its paths, the grid, the time
 * limit, the hint mode, and a list of PuzzleState rounds with a cursor, currentRound. The
 * constructor builds the rounds with stored player names and sums the words' base scores.
 * advanceRound moves the cursor, updateCurrentRound writes results into the round at the cursor,
 * and reshuffleRemaining reorders the rounds from the cursor on. The session is Serializable, and
 * versionCode, active and hintSetting stay writable so a restored session can be adjusted.
 */
package words.gui.android.activities;

import android.content.Context;
import android.content.pm.PackageManager;

import app.veltedor.WordScorer;

import core.util.random.RandomUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.R;
import words.gui.android.util.GridPresets;
import words.gui.android.util.Properties;

/**
 * Game session class that encloses a sequence of grids to fill in the same time limit.
 */
public class GameSession implements Serializable
{
    private static final long serialVersionUID = -8285753421608960618L;

    /**
     * Listed in TIME_LIMIT_LABELS as "1:30+".
     */
    public static final GameInfo DEFAULT_TIME_LIMIT = new GameInfo(90, true);
    /**
     * LinkedHashMap keeps the labels in insertion order and accepts the null key used below.
     */
    public static final HashMap<GameInfo, String> TIME_LIMIT_LABELS = new LinkedHashMap<>();
    public static final Map<Integer, String> SIZE_LABELS = GridPresets.getNames();
    public static final Map<Integer, String> COUNT_LABELS = new LinkedHashMap<>();

    static
    {
        TIME_LIMIT_LABELS.put(new GameInfo(30, false), "0:30");
        TIME_LIMIT_LABELS.put(new GameInfo(30, true), "0:30+");
        TIME_LIMIT_LABELS.put(new GameInfo(60, false), "1:00");
        TIME_LIMIT_LABELS.put(new GameInfo(60, true), "1:00+");
        TIME_LIMIT_LABELS.put(new GameInfo(90, false), "1:30");
        TIME_LIMIT_LABELS.put(new GameInfo(90, true), "1:30+");
        TIME_LIMIT_LABELS.put(new GameInfo(120, false), "2:00");
        TIME_LIMIT_LABELS.put(new GameInfo(120, true), "2:00+");
        TIME_LIMIT_LABELS.put(new GameInfo(150, false), "2:30");
        TIME_LIMIT_LABELS.put(new GameInfo(180, false), "3:00");
        TIME_LIMIT_LABELS.put(new GameInfo(240, false), "4:00");
        TIME_LIMIT_LABELS.put(new GameInfo(300, false), "5:00");
        TIME_LIMIT_LABELS.put(new GameInfo(600, false), "10:00");
        // The null key carries the ∞ label.
        TIME_LIMIT_LABELS.put(null, "∞");

        COUNT_LABELS.put(1, "1");
        COUNT_LABELS.put(2, "2");
        COUNT_LABELS.put(3, "3");
        COUNT_LABELS.put(4, "4");
        COUNT_LABELS.put(5, "5");
        COUNT_LABELS.put(6, "6");
    }

    private final boolean timed;
    private final GameInfo timeLimit;
    /**
     * Holds the minimum word length given to the constructor, which getMinWordLength returns; the
     * round count comes from the rounds list instead.
     */
    private final int totalRounds;
    private int currentRound;
    private final Map<String, List<MoveHistory>> wordIndex;
    private final CharGrid grid;
    /**
     * Not final because reshuffleRemaining replaces it with a reordered list.
     */
    private List<PuzzleState> rounds;
    /**
     * Sum of base scores over all indexed words, returned by getTotalBaseScore.
     */
    private int totalWordCount;

    protected Properties.HintMode hintSetting;
    protected Integer versionCode;
    protected boolean active;

    /**
     * Creates puzzleCount rounds, each named from the stored player name at its index.
     * minWordLength is kept separately and does not size this list.
     */
    public GameSession(Context context, Map<String, List<MoveHistory>> wordIndex, CharGrid grid, GameInfo timeLimit, int minWordLength, int puzzleCount, Properties.HintMode hintDisplayMode, boolean timed)
    {
        // Throws IllegalArgumentException if the package info cannot be found, before any field is
        // set.
        loadVersionCode(context);
        this.totalRounds = minWordLength;
        this.wordIndex = wordIndex;
        this.grid = grid;
        this.timeLimit = timeLimit;
        this.hintSetting = hintDisplayMode;
        this.active = true;
        this.timed = timed;

        rounds = new ArrayList<>();
        for (int i = 0; i < puzzleCount; ++i)
        {
            // Each round keeps i as its index even after a reshuffle, so player names stay tied to
            // the original slot.
            PuzzleState round = new PuzzleState(i);
            round.setName(Properties.getInstance(context).getPlayerName(i));
            rounds.add(round);
        }

        currentRound = 0;
        totalWordCount = 0;
        // For example, two words with base scores 2 and 5 give a total of 7.
        for (String word : wordIndex.keySet())
            totalWordCount += WordScorer.getInstance().baseScore(word);

        // currentRound is still 0, so all rounds are shuffled; mustDiffer is false, so the order
        // may stay the same, and a single round returns unchanged.
        if (Properties.getInstance(context).getResBoolean(R.string.shufflePreferenceKey, false))
            reshuffleRemaining(false);
    }


    public List<Integer> getCompleteRoundIndices()
    {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < rounds.size(); ++i)
            if (rounds.get(i).getFoundWords().size() == getWordIndex().size())
                result.add(i);
        return result;
    }

    public List<PuzzleState> getRounds()
    {
        return rounds;
    }

    public Map<String, List<MoveHistory>> getWordIndex()
    {
        return wordIndex;
    }

    public int findTopScoringRound()
    {
        List<PuzzleState> byScore = new ArrayList<>(rounds);

        // Sorted by descending score; the sort is stable, so among equal scores the earliest round
        // wins (scores 5, 9, 9 give index 1). At least one round must exist.
        Collections.sort(byScore, (o1, o2) -> o2.getScore() - o1.getScore());

        PuzzleState best = byScore.get(0);
        // indexOf finds the same instance, since the sorted copy holds the same objects.
        return rounds.indexOf(best);
    }

    public PuzzleState getCurrentRound()
    {
        return rounds.get(currentRound);
    }

    public int getCurrentRoundIndex()
    {
        return currentRound;
    }

    public CharGrid getGrid()
    {
        return grid;
    }

    public Properties.HintMode getHintSetting()
    {
        return hintSetting;
    }

    public int getMinWordLength()
    {
        return totalRounds;
    }

    public int getRoundCount()
    {
        return rounds.size();
    }

    public GameInfo getTimeLimit()
    {
        return timeLimit;
    }

    public int getTotalBaseScore()
    {
        return totalWordCount;
    }

    public boolean hasNextRound()
    {
        // With three rounds this is true at index 0 and 1, and false at 2.
        return currentRound + 1 < rounds.size();
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isLastRound()
    {
        return currentRound == getRoundCount() - 1;
    }

    public boolean hasMultipleRounds()
    {
        return getRoundCount() > 1;
    }

    public boolean isTimed()
    {
        return timed;
    }

    public List<Integer> findRoundsContaining(String word)
    {
        List<Integer> result = new ArrayList<>();

        int i = 0;
        for (PuzzleState puzzleState : rounds)
        {
            // Like getCompleteRoundIndices, this needs each round's found words to be set.
            if (puzzleState.getFoundWords().contains(word))
                result.add(i);
            ++i;
        }

        return result;
    }

    public void advanceRound()
    {
        // No bound check: callers check hasNextRound, because past the end getCurrentRound throws
        // IndexOutOfBoundsException.
        ++currentRound;
    }

    public PuzzleState updateCurrentRound(Set<String> foundWords, int score, Set<String> unacceptedWords, long elapsedTime)
    {
        PuzzleState puzzleState = getCurrentRound();
        // The sets are stored as given, not copied.
        puzzleState.update(foundWords, score, unacceptedWords, elapsedTime);

        return puzzleState;
    }

    public void renameRound(Context context, int index, String name)
    {
        PuzzleState puzzleState = rounds.get(index);
        puzzleState.setName(name);
        // The name is saved under the round's original index, not its current list position, which
        // matches the lookup in the constructor.
        Properties.getInstance(context).setPlayerName(puzzleState.index, name);
    }

    public void loadVersionCode(Context context)
    {
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Reshuffles the remaining grids.
     * @param mustDiffer whether the new order must differ from the current one.
     */
    public void reshuffleRemaining(boolean mustDiffer)
    {
        // Nothing is shuffled at the last round, which includes a single-round session.
        if (isLastRound()) return;

        List<PuzzleState> result = new ArrayList<>();
        List<PuzzleState> head = new ArrayList<>();
        List<PuzzleState> tail = new ArrayList<>();

        // Rounds before the cursor keep their place, while the current round and the ones after it
        // are shuffled, so the round at the cursor may change. With currentRound 1 of 4, r0 stays
        // first and r1 to r3 are permuted.
        for (int i = 0; i <= currentRound - 1; ++i) head.add(rounds.get(i));
        for (int i = currentRound; i < getRoundCount(); ++i) tail.add(rounds.get(i));

        // Past the last-round check at least two rounds remain, so a differing order exists for
        // mustDiffer to reach.
        do
        {
            tail = RandomUtils.shuffle(tail);
            result.clear();
            result.addAll(head);
            result.addAll(tail);

        }
        while (mustDiffer && result.equals(rounds));

        // Replaces the list, so a list obtained earlier from getRounds keeps the old order.
        rounds = result;
    }

}
