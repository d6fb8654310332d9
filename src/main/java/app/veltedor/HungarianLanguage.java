/*
 * Supplies the Hungarian letters to the shared Language code: weighted vowel, consonant and
 * rare-letter tables filled once in static blocks, a character normalizer used while decoding word
 * lists, and the shared generation table. randomLetter draws only vowels or consonants, while
 * isLetter and getLetterWeights also include the rare letters.
 */
package app.veltedor;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hungarian language for word generation.
 */
public class HungarianLanguage extends Language {
    /**
     * The weights of each vowel in this language used for random word generation.
     */
    private static final Map<Character, Float> vowelWeights = new TreeMap<>();
    /**
     * The weights of each consonant in this language used for random word generation.
     */
    private static final Map<Character, Float> consonantWeights = new TreeMap<>();
    /**
     * The weights of each rare letter in this language used for random word generation.
     */
    private static final Map<Character, Float> rareLetterWeights = new TreeMap<>();

    /**
     * Weights of vowels in the language. Higher number means more frequent.
     */
    static {
        vowelWeights.put('e', 8.77f);
        vowelWeights.put('a', 6.69f);
        vowelWeights.put('á', 4.29f);
        vowelWeights.put('o', 4.26f);
        vowelWeights.put('i', 3.56f);
        vowelWeights.put('é', 3.31f);
        vowelWeights.put('ó', 1.64f);
        vowelWeights.put('ö', 1.34f);
        vowelWeights.put('\u0151', 1.24f);
        vowelWeights.put('u', 1.18f);
        vowelWeights.put('í', 0.96f);
        vowelWeights.put('ü', 0.58f);
        vowelWeights.put('ú', 0.48f);
        vowelWeights.put('\u0171', 0.37f);

        // The rare letters are in neither the vowel nor the consonant table, so isVowel is false
        // for them and randomLetter never returns them, yet validate accepts them and bestLetter
        // tries them.
        rareLetterWeights.put('q', 10f);
        rareLetterWeights.put('w', 10f);
    }

    /**
     * Weights of consonants in the language.
     */
    static {
        // Insertion order does not matter: the TreeMap keeps keys in character order, and
        // pickWeighted walks that order when it maps a random point to a letter.
        consonantWeights.put('r', 4.34f);
        consonantWeights.put('t', 9.21f);

        rareLetterWeights.put('y', 10f);

        consonantWeights.put('p', 0.93f);
        consonantWeights.put('s', 5.21f);
        consonantWeights.put('d', 2.28f);
        consonantWeights.put('f', 1.09f);
        consonantWeights.put('g', 3.53f);
        consonantWeights.put('h', 1.81f);
        consonantWeights.put('j', 1.18f);
        consonantWeights.put('k', 4.59f);
        consonantWeights.put('l', 6.52f);

        consonantWeights.put('z', 3.72f);
        rareLetterWeights.put('x', 10f);
        consonantWeights.put('c', 0.85f);
        consonantWeights.put('v', 1.92f);
        consonantWeights.put('b', 1.89f);

        consonantWeights.put('n', 5.67f);
        consonantWeights.put('m', 3.82f);
    }

    public HungarianLanguage(WordIndex index) {
        super(index);
    }

    @Override
    protected char normalizeChar(char c) {
        // ISO-8859-1, the charset Language reads word lists with, has no ő or ű, so these Latin-1
        // look-alikes are mapped onto them; every other character passes through unchanged.
        switch (c) {
            case 'õ':
                return 'ő';
            case 'û':
                return 'ű';
            default:
                return c;
        }
    }

    @Override
    public Map<Character, Float> getLetterWeights() {
        // A fresh map on each call keeps callers away from the static tables; the three key sets
        // are disjoint, so the order of the putAll calls changes no value.
        Map<Character, Float> weights = new HashMap<>();
        weights.putAll(vowelWeights);
        weights.putAll(consonantWeights);
        weights.putAll(rareLetterWeights);
        return weights;
    }

    @Override
    public GenerationStep[] getGenerationSteps() {
        // The table is shared by every language and indexed by grid size; only sizes 2 to 8 are
        // set, so any other size gives null.
        return generationSteps;
    }

    @Override
    public Character randomLetter(boolean vowel) {
        return pickWeighted(vowel ? vowelWeights : consonantWeights);
    }

    @Override
    public boolean isLetter(char c) {
        return vowelWeights.containsKey(c) || consonantWeights.containsKey(c) || rareLetterWeights.containsKey(c);
    }

    @Override
    public boolean isVowel(Character letter) {
        return vowelWeights.containsKey(letter);
    }
}
