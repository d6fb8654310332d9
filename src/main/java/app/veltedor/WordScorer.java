package app.veltedor;

/**
 * Utility class to score a typed word.
 */
public class WordScorer {
    private static final WordScorer instance = new WordScorer();

    public static WordScorer getInstance() {
        return instance;
    }

    /**
     * Calculates a base score of the specified word according to its length.
     *
     * @param word The word to score.
     * @return The base score of the word.
     */
    public int baseScore(String word) {
        int length = word.length();
        if (length == 2) {
            return 1;
        }
        // Grows quadratically: lengths 3, 4, 5 and 6 give 2, 3, 5 and 8. Length 2 is
        // special-cased, because the formula would give 2.
        return (length * length - (length * 5) + 10) / 2;
    }

    /**
     * Calculates a score of the specified word according to its length, halved for
     * duplicates.
     *
     * @param word      The word to score.
     * @param duplicate True if the word is a duplicate.
     * @return The score of the word.
     */
    public int score(String word, boolean duplicate) {
        int score = baseScore(word);
        // Halves round up: 5 gives 3, and a duplicate two-letter word still scores 1.
        return duplicate ? Math.round(score / 2f) : score;
    }
}
