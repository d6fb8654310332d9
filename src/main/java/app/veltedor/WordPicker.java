package app.veltedor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import core.util.random.RandomUtils;

/**
 * Utility class to pick words.
 */
public class WordPicker {
    /**
     * listSize must be positive; the result lies between 0 and listSize - 1.
     */
    protected int randomIndex(int listSize) {
        Random r = RandomUtils.getRandom();
        return r.nextInt(listSize);
    }

    /**
     * Attempts to pick a single word, one of the two longest, from a collection of words.
     *
     * @param words   The collection of words.
     * @param exclude The collection of words to exclude.
     * @return The picked word, or null if not found.
     */
    public String pickWordExcluding(Collection<String> words, Collection<String> exclude) {
        List<String> niceWords = new ArrayList<>(words);
        niceWords.removeAll(exclude);
        if (niceWords.isEmpty()) {
            return null;
        }

        Collections.sort(niceWords, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Longest first, ties alphabetical; for example ab, abcd and xyzw sort to abcd,
                // xyzw, ab.
                return a.length() == b.length() ? a.compareTo(b) : b.length() - a.length();
            }
        });
        // Only the first two entries can be picked; with one word left, it is always that one.
        String picked = niceWords.get(randomIndex(Math.min(niceWords.size(), 2)));
        return picked;
    }
}
