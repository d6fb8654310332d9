/*
 * One list entry: a word with its accepted state and a toggleable selected flag, or a header row
 * when header is non-null.
 */
package words.gui.android.activities.submitwords;

class WordRow {

    final String word;
    final boolean accepted;
    boolean selected;
    final String header;

    WordRow(String word, boolean accepted, boolean selected, String header) {
        this.word = word;
        this.accepted = accepted;
        this.selected = selected;

        this.header = header;
    }

    void toggle() {
        selected = !selected;
    }

}
