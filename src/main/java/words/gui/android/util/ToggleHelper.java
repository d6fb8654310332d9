/*
 * Applies a change in a word's enabled state to the live Language dictionary and to a
 * DictionaryStore record of pending ADD and DELETE changes, where a pending opposite change is
 * cancelled instead of a new one being recorded.
 */
package words.gui.android.util;

import app.veltedor.Language;
import words.gui.android.scoring.ChangeKind;
import words.gui.android.scoring.DictionaryStore;

public class ToggleHelper {

    // Returns null when the dictionary already had the requested state,
    // FALSE when a pending opposite change was cancelled, TRUE otherwise.
    public static Boolean toggle(String word, boolean pre, boolean post, DictionaryStore store, Language language) {
        Boolean result = Boolean.TRUE;
        // Read before any add or remove, so every branch sees the dictionary as it was before the
        // toggle.
        boolean inDictionary = language.isWord(word);

        if (pre && !post) {  // word disabled
            if(store.hasChange(word, ChangeKind.ADD)) {
                store.removeChange(word);
                result = false;
            }
            else {
                store.recordChange(word, ChangeKind.DELETE, inDictionary);
            }

            if (inDictionary) {
                language.removeWord(word);
            }
        } else if (pre && post) {
            // Both true: nothing is recorded; a pending DELETE is dropped only for an absent word,
            // and a word already present yields null before any change.
            if(!inDictionary && store.hasChange(word, ChangeKind.DELETE)) {
                store.removeChange(word);
                result = false;
            }

            if(inDictionary) {
                return null;
            }
            else {
                language.addWord(word);
            }
        } else if (!pre && post) { // word enabled
            if(store.hasChange(word, ChangeKind.DELETE)) {
                store.removeChange(word);
                result = false;
            }
            else {
                store.recordChange(word, ChangeKind.ADD, inDictionary);
            }

            if (!inDictionary) {
                language.addWord(word);
            }
        } else {
            // Both false mirrors the both-true case: a pending ADD is dropped only for a present
            // word, and an absent word yields null.
            if(inDictionary && store.hasChange(word, ChangeKind.ADD)) {
                store.removeChange(word);
                result = false;
            }

            if(!inDictionary) {
                return null;
            }
            else {
                language.removeWord(word);
            }
        }

        return result;
    }

}
