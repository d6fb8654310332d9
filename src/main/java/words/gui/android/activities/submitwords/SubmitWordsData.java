/*
 * Serializable parameter object that carries word sets and game settings to SubmitWordsActivity,
 * which reads it through getParam; every field is final and set once in the constructor.
 */
package words.gui.android.activities.submitwords;

import java.io.Serializable;
import java.util.Set;

import words.gui.android.activities.GameInfo;
import words.grid.CharGrid;

public class SubmitWordsData implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized identifier stable when the class changes; the
     * sets and other field values must themselves be serializable at runtime.
     */
    private static final long serialVersionUID = 6808440545845415630L;

    public final Set<String> unacceptedWords;
    public final Set<String> acceptedWords;
    public final GameInfo settings;
    public final CharGrid dictionary;
    public final int wordCount;
    /**
     * When true, isAdFree reports the screen ad-free even if the base activity does not.
     */
    public final boolean hasUpdates;

    public SubmitWordsData(Set<String> unacceptedWords, Set<String> acceptedWords,
                           GameInfo settings, CharGrid dictionary, int wordCount,
                           boolean hasUpdates) {
        this.unacceptedWords = unacceptedWords;
        this.acceptedWords = acceptedWords;
        this.settings = settings;
        this.dictionary = dictionary;
        this.wordCount = wordCount;
        this.hasUpdates = hasUpdates;
    }

}
