/*
 * Implemented by activities that fill a new, empty SlideInMenu with items.
 */
package words.gui.android.menu;

public interface MenuProvider {

    void onCreateMenu(SlideInMenu menu);
}
