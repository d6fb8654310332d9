/*
 * Connects an activity that also implements MenuProvider to a SlideInMenu. setup builds the menu
 * and an optional toggle button, and populate asks the activity for items and prepares animations.
 * Key and touch events are forwarded so they can show or hide the menu. setup must run first,
 * because close uses the menu without a null check.
 */
package words.gui.android.menu;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import words.gui.android.util.GuardedClickListener;

public class MenuManager<T extends Activity & MenuProvider> {

    protected T activity;
    protected SlideInMenu menu;

    public MenuManager(T activity) {
        this.activity = activity;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return menu != null && menu.handleTouch(ev);
    }

    public SlideInMenu getMenu() {
        return menu;
    }

    public boolean close() {
        if (menu.isShown()) {
            menu.hide();
            return true;
        }
        return false;
    }

    public void setup(int buttonId, int menuId) {

        menu = new SlideInMenu(activity, menuId);

        if (buttonId != 0) {
            ImageButton button = (ImageButton) activity.findViewById(buttonId);
            button.setOnClickListener(new GuardedClickListener() {
                @Override
                protected void onGuardedClick(View v) {
                    if (menu.isShown()) {
                        menu.hide();
                    } else {
                        menu.show();
                    }
                }
            });
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (menu != null && keyCode == KeyEvent.KEYCODE_MENU) {
            if (menu.isShown()) {
                menu.hide();
            } else {
                menu.show();
            }
            return true;
        }
        return false;
    }

    public void populate(boolean hasFocus) {

        // Fills the menu only while it is empty, so repeated calls add the items once. hasFocus is
        // not read, and if onCreateMenu adds nothing, the next call tries again.
        if (menu != null && menu.isEmpty()) {
            activity.onCreateMenu(menu);
            menu.prepareAnimations();
        }
    }
}
