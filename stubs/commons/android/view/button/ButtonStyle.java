package commons.android.view.button;

/**
 * Stands in for the support library's button style: the fill color of a themed button.
 */
public interface ButtonStyle {

    int getColor();
}
