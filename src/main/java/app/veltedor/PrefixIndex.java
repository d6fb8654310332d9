/*
 * Stores words in a two-level map keyed by their first and second letters, each leaf a list kept
 * sorted, and tells whether a string is a word, a prefix of a longer word, both or neither. add
 * keeps buckets sorted, remove prunes emptied buckets and maps, and classify depends on both:
 * sorting lets it scan only words at or after the query, and pruning means a present first letter
 * has words behind it.
 */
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

    /**
     * Words need at least two characters, as both are read as map keys.
     */
    @Override
    public void add(String word) {
        Map<Character, List<String>> bySecondLetter = index.get(word.charAt(0));
        if (bySecondLetter == null) {
            bySecondLetter = new HashMap<>();
            index.put(word.charAt(0), bySecondLetter);
        }
        char secondLetter = word.charAt(1);
        List<String> bucket = bySecondLetter.get(secondLetter);
        if (bucket == null) {
            bucket = new ArrayList<>();
            bySecondLetter.put(secondLetter, bucket);
        }
        // For an absent word binarySearch returns -(insertion point) - 1, so this recovers the
        // insertion point; a word already present gives a negative index, and ArrayList.add throws
        // IndexOutOfBoundsException.
        bucket.add(-Collections.binarySearch(bucket, word) - 1, word);
    }

    @Override
    public void remove(String word) {
        char firstLetter = word.charAt(0);
        Map<Character, List<String>> bySecondLetter = index.get(firstLetter);
        if (bySecondLetter == null) {
            return;
        }
        char secondLetter = word.charAt(1);
        List<String> bucket = bySecondLetter.get(secondLetter);
        if (bucket == null) {
            return;
        }
        bucket.remove(word);

        if (bucket.size() == 0) {
            bySecondLetter.remove(secondLetter);
            if (bySecondLetter.size() == 0) {
                index.remove(firstLetter);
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
        Map<Character, List<String>> bySecondLetter = index.get(word.charAt(0));
        if (bySecondLetter == null) {
            return MatchType.None;
        }

        int length = word.length();
        // A single letter is a prefix whenever its first-level map exists; an empty string fails
        // at charAt(0) above.
        if (length == 1) {
            return MatchType.Prefix;
        }

        List<String> bucket = bySecondLetter.get(word.charAt(1));
        if (bucket == null) {
            return MatchType.None;
        }

        if (length == 2) {
            if (Collections.binarySearch(bucket, word) >= 0) {
                // Every bucket entry shares these two letters, so any entry besides the word
                // itself extends it: bucket [ab, abc] makes ab WordAndPrefix, [ab] alone makes it
                // Word.
                return bucket.size() == 1 ? MatchType.Word : MatchType.WordAndPrefix;
            } else {
                return MatchType.Prefix;
            }
        }

        boolean isPrefix = false;
        boolean isWord = false;
        int i = Collections.binarySearch(bucket, word);
        if (i >= 0) {
            i++;
            isWord = true;
        } else {
            i = -i - 1;
        }

        char thirdLetter = word.charAt(2);
        String rest = word.substring(2);

        // Longer words starting with the query sort at or after i. For bucket [abc, abcd, abe],
        // abc is found at 0, abcd matches and gives WordAndPrefix; abd starts at abe, whose third
        // letter differs, and gives None.
        for (; i < bucket.size(); i++) {
            String candidate = bucket.get(i);
            if (candidate.length() == 2) {
                continue;
            }
            if (candidate.charAt(2) != thirdLetter) {
                break;
            }
            // The first two letters already match the bucket, so this compares only from index 2
            // on, meaning the candidate starts with the whole query.
            if (candidate.startsWith(rest, 2)) {
                isPrefix = true;
                break;
            }
        }

        return isPrefix && isWord ? MatchType.WordAndPrefix : isPrefix ? MatchType.Prefix :
                isWord ?
                        MatchType.Word : MatchType.None;
    }
}
