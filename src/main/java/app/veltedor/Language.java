package app.veltedor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import core.util.random.RandomUtils;

/**
 * Languages used for word generation.
 */
public abstract class Language {
    /**
     * Generation steps indexed by grid size.
     */
    protected static final GenerationStep[] generationSteps = new GenerationStep[9];
    static {
        // Indexed by grid size, and only sizes 2 to 8 are set. target is the word count
        // generateBest aims for, and generateGrid places one word per part.
        generationSteps[2] = new GenerationStep(4, new GenerationPart(3, 0), new GenerationPart(3, 0));
        generationSteps[3] = new GenerationStep(13, new GenerationPart(6, 3), new GenerationPart(3, 3));
        generationSteps[4] = new GenerationStep(17, new GenerationPart(9, 3), new GenerationPart(6, 3));
        generationSteps[5] = new GenerationStep(17, new GenerationPart(12, 3), new GenerationPart(9, 3));
        generationSteps[6] = new GenerationStep(17, new GenerationPart(12, 3), new GenerationPart(9, 3));
        generationSteps[7] = new GenerationStep(17, new GenerationPart(12, 3), new GenerationPart(10, 4), new GenerationPart(9, 3));
        generationSteps[8] = new GenerationStep(17, new GenerationPart(12, 3), new GenerationPart(10, 4), new GenerationPart(9, 3), new GenerationPart(9, 3));
    }

    /**
     * The index used to structure words in memory.
     */
    protected WordIndex index;
    /**
     * The listener listening to loading a word dictionary.
     */
    protected WordListener wordListener;
    /**
     * The words of the language, grouped by their length.
     */
    protected List<String>[] wordsByLength;
    /**
     * Language-specific charset used to read the word list.
     */
    protected Charset charset;

    public Language(WordIndex index) {
        this.index = index;
        // Indexed by word length, so words of up to 36 characters fit, matching the limit in
        // validate.
        this.wordsByLength = new ArrayList[37];
        // ISO-8859-1 maps each byte to one char, so the XOR decoding works byte by byte, and the
        // Hungarian ő and ű arrive as õ and û.
        this.charset = Charset.forName("ISO-8859-1");
    }

    /**
     * Picks a random weighted item from the letter weights.
     *
     * @param letterWeights The letter weights to use for the calculation.
     * @return The picked letter.
     */
    public static Character pickWeighted(Map<Character, Float> letterWeights) {
        // An empty map returns null.
        double target = 0;
        Character letter = null;
        for (float weight : letterWeights.values()) {
            target += weight;
        }

        // target is a random point between 0 and the weight sum; the map's iteration order decides
        // which letter each point maps to.
        target *= RandomUtils.getRandom().nextDouble();

        double cumulative = 0;
        for (Map.Entry<Character, Float> entry : letterWeights.entrySet()) {
            letter = entry.getKey();
            cumulative += entry.getValue();
            if (target <= cumulative) {
                break;
            }
        }
        return letter;
    }

    protected abstract char normalizeChar(char c);

    /**
     * Adds a new word to the dictionary.
     *
     * @param word The new word.
     */
    public void addWord(String word) {
        int length = word.length();
        // Each word is appended without a duplicate check.
        List<String> list = wordsByLength[length];
        if (list == null) {
            list = new ArrayList<>();
            wordsByLength[length] = list;
        }
        list.add(word);

        index.add(word);
    }

    /**
     * Removes a word from the dictionary.
     *
     * @param word The word to remove.
     */
    public void removeWord(String word) {
        int length = word.length();
        List<String> list = wordsByLength[length];
        if (list != null) {
            list.remove(word);
            if (list.size() == 0) {
                // An emptied list is dropped, so randomWordOfLength returns null instead of
                // calling nextInt(0), which would throw.
                wordsByLength[length] = null;
            }
        }

        index.remove(word);
    }

    /**
     * Classifies a word according to the language.
     *
     * @param word The string to classify.
     * @return The classification result of the word, indicating whether the specified
     * string is an entire word, a fragment matching other words, or an invalid string.
     */
    protected MatchType classify(String word) {
        return index.classify(word);
    }

    /**
     * Returns the weights for each letter in the language.
     * @return The letter weights.
     */
    public abstract Map<Character, Float> getLetterWeights();

    /**
     * Returns the generation steps of the language, indexed by grid size.
     * @return The generation steps.
     */
    public abstract GenerationStep[] getGenerationSteps();

    /**
     * Returns a random letter from the language, choosing either a vowel or a consonant.
     *
     * @param vowel True to retrieve a vowel, false to retrieve a consonant.
     * @return A char representing the suitable letter.
     */
    public abstract Character randomLetter(boolean vowel);

    /**
     * Returns whether the specified letter is a letter in the language.
     * @param letter The letter to check.
     * @return True if the letter belongs to the language.
     */
    public abstract boolean isLetter(char letter);

    /**
     * Returns whether the specified letter is a vowel in the language.
     * @param letter The letter to check.
     * @return True if the letter is a vowel.
     */
    public abstract boolean isVowel(Character letter);

    /**
     * Checks if the specified string is a valid word according this language.
     *
     * @param word The string to check.
     * @return True if the string is a word.
     */
    public boolean isWord(String word) {
        MatchType type = classify(word);
        return type == MatchType.Word || type == MatchType.WordAndPrefix;
    }

    /**
     * Returns a random word whose length is picked among specified parameters.
     *
     * @param minimum        The absolute minimum length the word may have.
     * @param range The range within the length is permitted to vary.
     * @return The picked word, or null if there is no word of the picked length.
     */
    public String randomWordInRange(int minimum, int range) {
        // The length runs from minimum to minimum + range - 1, so 6 and 3 give 6, 7 or 8;
        // a factor of 0 or below gives exactly minimum.
        return randomWordOfLength(minimum + (range > 0 ? RandomUtils.getRandom().nextInt(range) : 0));
    }

    /**
     * Returns a random word from the list which matches the specified length.
     *
     * @param wordLength The length to match.
     * @return The picked word.
     */
    public String randomWordOfLength(int wordLength) {
        List<String> words = wordsByLength[wordLength];
        if (words == null) {
            return null;
        } else {
            // Lists here are never empty, because removeWord drops emptied ones.
            return words.get(RandomUtils.getRandom().nextInt(words.size()));
        }
    }

    /**
     * Loads a word collection file from the specified stream and adds all loaded words
     * to the language dictionary.
     *
     * @param stream The stream to read.
     */
    public boolean load(InputStream stream) throws IOException {
        if (wordListener != null) {
            // available() only estimates the remaining bytes, so the total is approximate.
            wordListener.setTotal(stream.available());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
        // A leading '0' selects the encoded format and is consumed; otherwise reset puts the first
        // character back for the plain reader.
        reader.mark(1);
        if (reader.read() == '0') {
            return loadEncodedWords(reader);
        } else {
            reader.reset();
            return loadPlainWords(reader);
        }
    }

    /**
     * Loads encoded words.
     *
     * @param reader The reader to read from.
     * @return True on success, false on wordListener failure (canceled).
     */
    protected boolean loadEncodedWords(BufferedReader reader) throws IOException {
        // Word-in-progress.
        char[] word = new char[256];
        // Word-in-progress length - just the pointer in the word char array.
        int wip = 0;
        // Number of bytes processed.
        int sz = 1;
        // sz starts at 1 because the '0' marker has already been read.
        while (true) {
            // Read character.
            int r = reader.read() ^ '1';
            sz++;

            // Values below 'A' separate words. The end-of-stream value -1 becomes -1 ^ 49 = -50
            // after the XOR, which is also below 'A'.
            if (r < 'A') {
                // Notify wordListener.
                if (wordListener != null && !wordListener.onProgress(sz)) {
                    // Returning false stops loading and keeps the words added so far.
                    return false;
                }

                // Add completed word.
                addLoadedWord(String.copyValueOf(word, 0, wip));

                // End of stream.
                if (r == -50) {
                    // The last word is added before this check, so it needs no separator after it.
                    return true;
                }

                // The next word keeps the first (r - 1) characters of this one.
                wip = r - 1;
                continue;
            }

            // Only decoded letters are normalized; plain word lists are added as read. Words must
            // fit the 256-character buffer.
            word[wip++] = normalizeChar((char) r);
        }
    }

    /**
     * Loads plain text word list.
     *
     * @param reader The reader to read from.
     * @return True on success, false on wordListener failure (canceled).
     */
    protected boolean loadPlainWords(BufferedReader reader) throws IOException {
        String line;
        int progress = 0;
        while ((line = reader.readLine()) != null) {
            // Counts one extra unit per line for the line break, approximating bytes read in a
            // single-byte charset.
            progress += line.length() + 1;
            if (wordListener != null && !wordListener.onProgress(progress)) {
                return false;
            }
            addLoadedWord(line);
        }
        return true;
    }

    /**
     * Validates the specified string, checking its length and letters.
     *
     * @param string The string to check.
     * @return A ValidationResult describing the string.
     */
    public ValidationResult validate(String string) {
        // These bounds match PrefixIndex, which needs two characters, and the 37 length slots in
        // wordsByLength.
        if (string.length() < 2) {
            return ValidationResult.TOO_SHORT;
        }
        if (string.length() > 36) {
            return ValidationResult.TOO_LONG;
        }
        for (int i = 0; i < string.length(); i++) {
            if (!isLetter(string.charAt(i))) {
                return ValidationResult.INVALID_CHARACTER;
            }
        }
        return ValidationResult.VALID;
    }

    protected void addLoadedWord(String word) {
        // The listener hears about a word only after it is in both the length list and the index.
        addWord(word);
        if (wordListener != null)
            wordListener.onWordAdded(word);
    }

    public void setWordListener(WordListener listener) {
        this.wordListener = listener;
    }

    /**
     * Describes suitability of a string as a word according to this language.
     */
    public enum ValidationResult {
        /**
         * Valid word.
         */
        VALID,
        /**
         * Too short (under 2 characters).
         */
        TOO_SHORT,
        /**
         * Too long (over 36 characters).
         */
        TOO_LONG,
        /**
         * Invalid character at some position.
         */
        INVALID_CHARACTER,
    }
}
