package commons.android.view.button;

/**
 * Stands in for the support library's one-color button style.
 */
public class ColorButtonStyle implements ButtonStyle {

    private final int color;

    public ColorButtonStyle(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }
}
