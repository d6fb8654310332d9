package app.veltedor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import core.util.random.RandomUtils;

/**
 * Utility class to pick words.
 */
public class WordPicker {
    /**
     * listSize must be positive; the result lies between 0 and listSize - 1.
     */
    protected int randomIndex(int listSize) {
        return RandomUtils.getRandom().nextInt(listSize);
    }

    /**
     * Attempts to pick a single word, one of the two longest, from a collection of words.
     *
     * @param words   The collection of words.
     * @param exclude The collection of words to exclude.
     * @return The picked word, or null if not found.
     */
    public String pickWordExcluding(Collection<String> words, Collection<String> exclude) {
        List<String> candidates = new ArrayList<>(words);
        candidates.removeAll(exclude);
        if (candidates.isEmpty()) {
            return null;
        }

        Collections.sort(candidates, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Longest first, ties alphabetical; for example ab, abcd and xyzw sort to abcd,
                // xyzw, ab.
                return a.length() == b.length() ? a.compareTo(b) : b.length() - a.length();
            }
        });
        // Only the first two entries can be picked; with one word left, it is always that one.
        return candidates.get(randomIndex(Math.min(candidates.size(), 2)));
    }
}
