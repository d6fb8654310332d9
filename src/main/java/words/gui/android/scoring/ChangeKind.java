/*
 * Two change kinds, each carrying a fixed integer code: ADD is 1, DELETE is 2.
 */
package words.gui.android.scoring;

public enum ChangeKind {
    ADD(1), DELETE(2);

    public final int code;

    ChangeKind(int code) {
        this.code = code;
    }
}
