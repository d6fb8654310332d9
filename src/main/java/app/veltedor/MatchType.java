package app.veltedor;

/**
 * Describes the matching ways a word or word-fragment may resolve to in the dictionary.
 */
enum MatchType {
    /**
     * No match.
     */
    None,
    /**
     * The fragment is the prefix of one or more words, but is not a word itself.
     */
    Prefix,
    /**
     * The fragment is a word.
     */
    Word,
    /**
     * The fragment is a word and also serves as the prefix of other words.
     */
    WordAndPrefix
}
