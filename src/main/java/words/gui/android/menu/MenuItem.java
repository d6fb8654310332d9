/*
 * Immutable entry pairing a label resource, an icon resource and the click action.
 */
package words.gui.android.menu;

class MenuItem {

    final int labelRes;
    final int iconRes;
    final Runnable action;

    MenuItem(int labelRes, int iconRes, Runnable action) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.action = action;
    }
}
