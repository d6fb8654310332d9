package app.veltedor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class supporting word indexing using word prefixes.
 */
public class PrefixIndex implements WordIndex {
    /**
     * Indexing structure.
     */
    protected Map<Character, Map<Character, List<String>>> index = new HashMap<>();

    @Override
    public void add(String word) {
        // Words need at least two characters; the first two pick the bucket, and each bucket holds
        // every word sharing them.
        Map<Character, List<String>> r = index.get(word.charAt(0));
        if (r == null) {
            r = new HashMap<>();
            index.put(word.charAt(0), r);
        }
        char sl = word.charAt(1);
        List<String> f = r.get(sl);
        if (f == null) {
            f = new ArrayList<>();
            r.put(sl, f);
        }
        // The insertion point keeps each bucket sorted, which the binary searches in classify rely
        // on; it is a valid position only while the word is absent.
        f.add(-Collections.binarySearch(f, word) - 1, word);
    }

    @Override
    public void remove(String word) {
        char fl = word.charAt(0);
        Map<Character, List<String>> r = index.get(fl);
        if (r == null) {
            return;
        }
        char sl = word.charAt(1);
        List<String> f = r.get(sl);
        if (f == null) {
            return;
        }
        f.remove(word);

        // Empty buckets are dropped, so classify answers None instead of Prefix for a pair with no
        // words left.
        if (f.size() == 0) {
            r.remove(sl);
            if (r.size() == 0) {
                index.remove(fl);
            }
        }
    }

    /**
     * Classifies the specified string as a Word, Word-Starter or No Match, indicating the
     * suitability of the specified string.
     *
     * @param word The word to check.
     * @return A MatchType value indicating whether the specified string is a full word,
     * a fragment that can lead to other words or an invalid word.
     */
    @Override
    public MatchType classify(String word) {
        // The string must not be empty.
        Map<Character, List<String>> r = index.get(word.charAt(0));
        if (r == null) {
            return MatchType.None;
        }

        int length = word.length();
        if (length == 1) {
            // Indexed words have at least two letters, so a single letter is never a Word.
            return MatchType.Prefix;
        }

        List<String> f = r.get(word.charAt(1));
        if (f == null) {
            return MatchType.None;
        }

        if (length == 2) {
            if (Collections.binarySearch(f, word) >= 0) {
                // A bucket holds at most one two-letter word, so any other entry is a longer word
                // that this one starts.
                return f.size() == 1 ? MatchType.Word : MatchType.WordAndPrefix;
            } else {
                return MatchType.Prefix;
            }
        }

        boolean match = false;
        boolean starter = false;
        // Scanning starts just past an exact match or at the insertion point, since words starting
        // with this string sort directly after it.
        int i = Collections.binarySearch(f, word);
        if (i >= 0) {
            i++;
            starter = true;
        } else {
            i = -i - 1;
        }

        char pch = word.charAt(2);
        String rest = word.substring(2);

        for (; i < f.size(); i++) {
            String w = f.get(i);
            // Skips the two-letter entry, which has no third character.
            if (w.length() == 2) {
                continue;
            }
            // Later words with a different third letter cannot extend the string.
            if (w.charAt(2) != pch) {
                break;
            }
            if (w.startsWith(rest, 2)) {
                match = true;
                break;
            }
        }

        // A string can be both a word and a prefix; when it is neither, the result is None.
        return match && starter ? MatchType.WordAndPrefix : match ? MatchType.Prefix :
                starter ?
                        MatchType.Word : MatchType.None;
    }
}
