package app.veltedor;

/**
 * Interface used to index and query words used in a language.
 */
public interface WordIndex {
    /**
     * Adds a new word to the index.
     *
     * @param word The new word.
     */
    public void add(String word);

    /**
     * Removes a word from the index.
     *
     * @param word The word.
     */
    public void remove(String word);

    /**
     * Returns the MatchType of the specified string: a word, a prefix of
     * any supported words or no match.
     *
     * @param word The word or fragment to classify.
     * @return The MatchType of the word.
     */
    public MatchType classify(String word);
}
