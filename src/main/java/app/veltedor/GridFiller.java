package app.veltedor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import core.util.progress.ProgressListener;
import core.util.random.RandomUtils;
import words.grid.CharGrid;
import words.grid.MoveHistory;

/**
 * A filler for word grid puzzles, zipping existing words from both directions, filling
 * empty grid cells with guessed letters.
 */
public class GridFiller {
    /**
     * The language used for building words.
     */
    protected final Language language;
    /**
     * The language used for validation.
     */
    protected final Language dictionary;
    /**
     * The chance (between 0 and 1) that a word starter is picked from the building
     * language when building a grid, otherwise a word is picked from the dictionary.
     */
    protected final float wordChance;
    /**
     * May stay null; the word collector checks for null before it reports progress.
     */
    protected ProgressListener progress;

    /**
     * With a wordChance of 1, every picked word comes from the building language, since nextFloat
     * is always below 1.
     */
    public GridFiller(Language language) {
        this(language, language, 1f);
    }

    /**
     * Fills all empty cells in the specified grid with suitable letters.
     *
     * @param grid The grid to process.
     */
    private void fillEmptyCells(CharGrid grid) {
        // Cells are filled row by row, and each new letter becomes a neighbour of later cells, so
        // the scan order shapes the result.
        for (int y = 0; y < grid.size; y++) {
            for (int x = 0; x < grid.size; x++) {
                if (grid.isSet(x, y)) {
                    continue;
                }

                // Get neighbour letters.
                Set<Character> neighbours = neighbourLetters(grid, x, y);
                // Add the letter completing the most neighbour words, if any.
                Character letter = bestLetter(neighbours);
                // Null when the cell has no set neighbours, or when no candidate letter forms a
                // two-letter dictionary word with any neighbour.
                if (letter == null) {
                    letter = randomLetterFor(neighbours);
                }
                grid.set(x, y, letter);
            }
        }
    }

    /**
     * Attempts to place the specified word on the specified grid.
     *
     * @param x       The starting x position to search at.
     * @param y       The starting y position to search at.
     * @param word    The word to place.
     * @param grid    The grid to change.
     * @param history The move history for the specified grid.
     * @return The first grid suitable with the specified word placed, if any.
     */
    private CharGrid placeWord(int x, int y, String word, CharGrid grid, MoveHistory history) {
        // All letters placed.
        if (word.isEmpty()) {
            return grid;
        }

        // Cannot use the same position more than once.
        if (history.isBitSet(x, y)) {
            // The history holds only the cells of this word's path, so other words may reuse
            // cells; only this word cannot.
            return null;
        }

        // The grid cell has a different letter set already.
        char wanted = word.charAt(0);
        Character charAtPosition = grid.get(x, y);
        // A cell already holding the wanted letter is shared with the new word rather than
        // rejected.
        if (charAtPosition != null && !charAtPosition.equals(wanted)) {
            return null;
        }

        // Place the letter.
        grid.set(x, y, wanted);
        // Both grid and history change in place; the recursive calls below receive copies, and the
        // top-level call gets its own copy from findPlacement.
        history.push(x, y);

        // Find neighbour positions.
        List<int[]> neighbours = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy < 2; dy++) {
                // We cannot search for ourselves.
                if (dx == 0 && dy == 0) {
                    continue;
                }

                int nx = x + dx, ny = y + dy;

                // Out of bounds.
                if (nx < 0 || nx >= grid.size || ny < 0 || ny >= grid.size) {
                    continue;
                }

                neighbours.add(new int[]{nx, ny});
            }
        }

        // Reached only on a grid of size 1; there even a one-letter word is rejected, because this
        // check runs before the recursive call can see an empty remainder.
        if (neighbours.isEmpty()) {
            return null;
        }

        // Try to place the word at all shuffled neighbours.
        for (int[] position : RandomUtils.shuffle(neighbours)) {
            // Each branch gets its own copies, so letters and visited cells from a failed branch
            // never leak into the next one.
            CharGrid result = placeWord(position[0], position[1], word.substring(1), new CharGrid(grid), new MoveHistory(history));
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * Collects all neighbour letters of the cell at the specified position.
     *
     * @param grid The grid to process.
     * @param x    The x position of the cell.
     * @param y    The y position of the cell.
     * @return The set of unique neighbour letters.
     */
    private Set<Character> neighbourLetters(CharGrid grid, int x, int y) {
        // A set, so a letter seen in several neighbouring cells counts only once in bestLetter.
        Set<Character> result = new HashSet<>();
        int size = grid.size;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy< 2; dy++) {
                if (dx == 0 && dy == 0) {
                    continue;
                }
                int nx = x + dx, ny = y + dy;
                if (nx < 0 || nx >= size || ny < 0 || ny >= size) {
                    continue;
                }
                Character letter = grid.get(nx, ny);
                if (letter != null) {
                    result.add(letter);
                }
            }
        }
        return result;
    }

    /**
     * Returns a random letter from the language: a consonant if any of the neighbours
     * is a vowel, otherwise a vowel.
     *
     * @param neighbours The neighbour letters.
     * @return A random letter.
     */
    private Character randomLetterFor(Set<Character> neighbours) {
        // A single vowel neighbour is enough to pick a consonant; an empty set gives a vowel.
        for (Character neighbour : neighbours) {
            if (language.isVowel(neighbour)) {
                return language.randomLetter(false); // get a consonant
            }
        }
        return language.randomLetter(true); // get a vowel
    }

    /**
     * Returns the best suitable letter for the specified set of neighbour letters to
     * complete as many words as possible.
     *
     * @param neighbours The neighbour letters.
     * @return The best letter, if any found.
     */
    private Character bestLetter(Set<Character> neighbours) {
        // Reused buffer; new String copies its content, so overwriting it for the reversed pair
        // does not change the first lookup.
        char[] pair = new char[2];
        Character bestLetter = null;
        int bestCount = 0;

        // Try all letters from the language.
        for (Character letter : language.getLetterWeights().keySet()) {
            int count = 0;
            // Count all matching neighbours and the found letter.
            for (Character neighbour : neighbours) {
                // Neighbour + Letter...
                pair[0] = neighbour;
                pair[1] = letter;
                MatchType result = dictionary.classify(new String(pair));
                // A pair forming words in both orders counts twice, so neighbours a and b with one
                // letter can score up to 4.
                if (result == MatchType.Word || result == MatchType.WordAndPrefix) {
                    count++;
                }
                // ...or Letter + Neighbour
                pair[0] = letter;
                pair[1] = neighbour;
                result = dictionary.classify(new String(pair));
                if (result == MatchType.Word || result == MatchType.WordAndPrefix) {
                    count++;
                }
            }

            // Better alternative found, remember it.
            if (count > bestCount && !neighbours.contains(letter)) {
                bestLetter = letter;
                bestCount = count;
            }
        }

        return bestLetter;
    }

    /**
     * Finds a random cell on the grid where the specified word fits.
     *
     * @param grid The grid to populate.
     * @param word The word to place.
     * @return The modified grid with the specified word placed, or null if failed.
     */
    protected CharGrid findPlacement(CharGrid grid, String word) {
        // Collect the cells that are empty or hold the first letter.
        char firstLetter = word.charAt(0);
        // Filled cells holding the first letter stay candidates, so the word can start on an
        // existing letter.
        List<int[]> positions = new ArrayList<>();
        int size = grid.size;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                Character letter = grid.get(x, y);
                if (letter == null || letter == firstLetter) {
                    positions.add(new int[]{x, y});
                }
            }
        }

        // Shuffle positions.
        positions = RandomUtils.shuffle(positions);

        // Try to place the word in all shuffled positions.
        MoveHistory history = new MoveHistory(size);
        // One history serves every start and is cleared after each failed one; each start gets its
        // own copy of the grid, so a failed one leaves no letter behind.
        for (int[] position : positions) {
            CharGrid result = placeWord(position[0], position[1], word, new CharGrid(grid), history);
            if (result != null) {
                return result;
            }
            history.clear();
        }

        return null;
    }

    /**
     * Generates a new grid by inserting words from both directions.
     *
     * @param grid The pre-filled grid to use.
     * @return The generated grid.
     */
    protected CharGrid generateGrid(CharGrid grid) {
        // Steps exist only for grid sizes 2 to 8, matching the entries set in Language.
        GenerationStep step = language.getGenerationSteps()[grid.size];
        CharGrid newGrid = grid;
        for (int i = 0; i < step.parts.length; i++) {
            // Try to pick a new word and place it on the grid.
            CharGrid result = null;
            // Each part gets up to 100 pick-and-place attempts; a null pick also uses up an
            // attempt.
            int tries = 100;
            do {
                // Pick a word.
                String wordToInsert = pickWord(i, grid, step.parts[i].length, step.parts[i].range);
                if (wordToInsert != null) {
                    // Place the word.
                    result = findPlacement(new CharGrid(newGrid), wordToInsert);
                }
            } while (result == null && --tries > 0);

            // If this pass failed, keep the grid from the previous pass.
            if (result == null) {
                continue;
            }

            newGrid = result;
        }

        if (newGrid.hasEmptyCells()) {
            fillEmptyCells(newGrid);
        }
        return newGrid;
    }

    /**
     * Generates a grid and collects its words, and repeats the process until a grid is
     * found with either the maximum number of words, or the time limit in milliseconds
     * is reached and the grid with the most collected words so far is returned.
     *
     * @param grid         The pre-filled grid to use.
     * @param stopAtWords  The number of required collected words to stop after; null to
     *                     use the predefined limit at the specified grid size for the
     *                     generation language.
     * @param timeLimit    The time limit to stop at when time allocated to finding a
     *                     grid is running out, or a negative value for no time limit.
     * @param minWordLength The minimum word length to include.
     * @param wordPositions Output parameter to store word positions.
     * @return The generated grid.
     */
    public CharGrid generateBest(CharGrid grid, Integer stopAtWords, long timeLimit, int minWordLength, Map<String, List<MoveHistory>> wordPositions) {
        // Calculate the maximum number of words to stop at either if we know the max
        // number, or we have a fixed maximum to stop at.
        Integer target = stopAtWords == null ? language.getGenerationSteps()[grid.size].target : stopAtWords;

        long startTime = System.currentTimeMillis();
        CharGrid bestGrid = null;
        Map<String, List<MoveHistory>> bestWordPositions = null;
        CharGrid newGrid;
        Map<String, List<MoveHistory>> mostWords;

        // The body runs at least once, so a grid is returned even with a time limit of 0.
        do {
            // Generate a new grid from the pre-filled one.
            newGrid = generateGrid(grid);

            // Attempt to collect all words.
            mostWords = new GridWordCollector(newGrid, dictionary).collectWords(progress);

            // Remove short words.
            Iterator<Map.Entry<String, List<MoveHistory>>> iter = mostWords.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, List<MoveHistory>> entry = iter.next();
                String word = entry.getKey();
                if (word.length() < minWordLength) {
                    iter.remove();
                }
            }

            // If we have the most words so far, remember the grid; otherwise fall back to
            // the best grid so far.
            if (bestWordPositions == null || mostWords.size() > bestWordPositions.size()) {
                bestGrid = newGrid;
                bestWordPositions = mostWords;
            } else {
                // Reverting here makes both the loop test and the returned values refer to the
                // best grid so far.
                mostWords = bestWordPositions;
                newGrid = bestGrid;
            }

            // Until we have the maximum number of words possible.
        } while (mostWords.size() < target && (timeLimit < 0 || System.currentTimeMillis() - startTime < timeLimit));

        // The caller's map is emptied and refilled with the best grid's word positions.
        wordPositions.clear();
        wordPositions.putAll(mostWords);
        return newGrid;
    }

    /**
     * Picks a random word.
     *
     * @param partIndex The generation pass.
     * @param grid      The grid to check if filled with words.
     * @param length    The length of words to search for.
     * @param range     The range of words lengths to search in.
     * @return A suitable word if found, null otherwise.
     */
    protected String pickWord(int partIndex, CharGrid grid, int length, int range) {
        // For example, 10 empty cells, range 3 and length 6 give min(7, 6) = 6, so the word has
        // 6, 7 or 8 letters.
        int reducedLength = Math.min(grid.getEmptyCount() - range, length);
        // With probability wordChance the word comes from the building language, otherwise from
        // the dictionary; either may return null when no word has the chosen length.
        return RandomUtils.getRandom().nextFloat() < wordChance ? language.randomWordInRange(reducedLength, range) :
                dictionary.randomWordInRange(reducedLength, range);
    }

    public void setProgress(ProgressListener progress) {
        this.progress = progress;
    }

    public GridFiller(Language language, Language dictionary, float wordChance) {
        this.language = language;
        this.dictionary = dictionary;
        this.wordChance = wordChance;
    }
}
