package app.veltedor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import core.util.progress.ProgressListener;
import words.grid.CharGrid;
import words.grid.MoveHistory;

/**
 * Worker class collecting all words in a grid.
 */
public class GridWordCollector {
    /**
     * The grid to check.
     */
    protected CharGrid grid;
    /**
     * The dictionary to use.
     */
    protected Language dictionary;
    /**
     * The size of the grid.
     */
    protected int gridSize;
    /**
     * The collected words in the grid.
     */
    protected Map<String, List<MoveHistory>> wordPositions = new HashMap<>();

    public GridWordCollector(CharGrid grid, Language dict) {
        this.grid = grid;
        this.dictionary = dict;
        this.gridSize = grid.size;
    }

    /**
     * Adds a word position.
     *
     * @param word    The new word.
     * @param history The move history determining the word position.
     */
    protected void addWordPosition(String word, MoveHistory history) {
        // A word reachable along several paths keeps every path, so the list can hold more than
        // one entry.
        List<MoveHistory> histories = wordPositions.get(word);
        if (histories == null) {
            wordPositions.put(word, histories = new ArrayList<>());
        }
        // Copied because the caller keeps changing and clearing the history it passes in.
        histories.add(new MoveHistory(history));
    }

    /**
     * Walks the grid and collects all words matching the specified dictionary.
     *
     * @param progress Optional progress callback.
     * @return The collected positions of each word.
     */
    public Map<String, List<MoveHistory>> collectWords(final ProgressListener progress) {
        // Results accumulate in wordPositions, so calling this a second time adds every path
        // again.
        int size = gridSize;
        if (progress != null) {
            // The total is one unit per starting cell.
            progress.setTotal(size * size);
        }
        MoveHistory history = new MoveHistory(size);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                collectFrom(x, y, String.valueOf(grid.get(x, y)), history);
                // One history serves every starting cell, so it must be emptied before the next
                // one.
                history.clear();
                if (progress != null) {
                    // Reports the index of the cell just finished, so the last value is size*size
                    // - 1.
                    progress.onProgress(size * x + y);
                }
            }
        }

        return wordPositions;
    }

    /**
     * Checks for words starting from the grid position.
     *
     * @param x       The x position.
     * @param y       The y position.
     * @param prefix  The prefix currently built.
     * @param history The history of moves to get here from the starting position(x,y).
     */
    protected void collectFrom(int x, int y, String prefix, MoveHistory history) {
        // Mark the current move.
        history.push(x, y);

        // Check the prefix.
        switch (dictionary.classify(prefix)) {
            // A word that starts no longer word ends the search on this path.
            case Word:
                addWordPosition(prefix, history);
                break;

            // Falls through on purpose, so the search continues past a word that also starts
            // longer ones.
            case WordAndPrefix:
                addWordPosition(prefix, history);
                // no break.

            case Prefix:
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        // We cannot move to ourselves.
                        if (dx == 0 && dy == 0) {
                            continue;
                        }

                        int xx = x + dx, yy = y + dy;

                        // Out of bounds.
                        if (xx < 0 || xx >= gridSize || yy < 0 || yy >= gridSize) {
                            continue;
                        }

                        // Cannot use the same position more than once.
                        if (history.isBitSet(xx, yy)) {
                            continue;
                        }

                        // Recurse to append words in the neighbour position.
                        collectFrom(xx, yy, prefix + grid.get(xx, yy), new MoveHistory(history));
                    }
                }
                break;
        }
    }
}
