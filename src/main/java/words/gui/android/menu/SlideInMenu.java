/*
 * Slide-in menu held in a LinearLayout taken from the activity's layout. addItem only records
 * entries; prepareAnimations builds one button per entry with separators between them and creates
 * the show and hide animations. show, hide and toggle flip the container's visibility while
 * playing those animations, and the shown state is read from visibility, so it changes at once
 * rather than when the animation ends. setVertical and setReversed are read only in
 * prepareAnimations and must be called before it. Until prepareAnimations runs, show and hide do
 * nothing.
 */
package words.gui.android.menu;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import words.gui.android.R;

public class SlideInMenu {

    protected Activity activity;
    protected LinearLayout container;
    private Resources resources;
    protected List<MenuItem> items = new ArrayList<MenuItem>();

    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    private int totalHeight;

    private boolean reversed = false;
    private boolean vertical = false;

    public SlideInMenu(Activity activity, int containerId) {
        resources = activity.getResources();
        this.activity = activity;
        this.container = (LinearLayout) activity.findViewById(containerId);
    }

    private void addItemView(MenuItem item, int width, int height) {
        MenuButton button = new MenuButton(activity);
        button.setup(this, item, width, height);
        container.addView(button);
        // Running sum of child heights, used to set the vertical slide distance.
        totalHeight += button.getButtonHeight();
    }

    private void addSeparator(int height) {
        RelativeLayout separator = new RelativeLayout(activity);
        separator.setBackgroundColor(resources.getColor(R.color.menuSeparatorBackground));
        separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        container.addView(separator);
        totalHeight += height;
    }

    public SlideInMenu addItem(int labelRes, int iconRes, Runnable action) {
        items.add(new MenuItem(labelRes, iconRes, action));
        return this;
    }

    public void prepareAnimations() {

        totalHeight = 0;

        // Sizes come from the decor view width, so this needs a laid-out window. For example,
        // width 1080 gives baseSize 360, buttons 378 wide by 244 high, and separators of 244/56 =
        // 4, clamped to 2.
        float baseSize = activity.getWindow().getDecorView().getWidth() / 3;
        int buttonHeight = (int) (0.68f * baseSize);
        int buttonWidth = (int) (1.05f * baseSize);
        int separatorHeight = Math.max(1, Math.min(2, buttonHeight / 56));

        container.setVisibility(View.INVISIBLE);
        container.setClickable(true);

        for (int i = 0; i < items.size(); i++) {
            if (i != 0) {
                addSeparator(separatorHeight);
            }
            addItemView(items.get(i), buttonWidth, buttonHeight);
        }

        // A third of the stack height: three buttons of 244 and two separators of 2 give 736, for
        // a slide of about 245.
        float slideDistance = totalHeight / 3.0f;

        TranslateAnimation show;
        if (vertical) {
            show = new TranslateAnimation(0, 0, slideDistance, 0);
        } else {
            // Horizontal menus enter from one button width to the right, or from the left when
            // reversed.
            show = new TranslateAnimation(reversed ? -buttonWidth : buttonWidth, 0, 0, 0);
        }
        show.setFillAfter(true);

        showAnimation = new AnimationSet(true);
        showAnimation.addAnimation(show);
        showAnimation.addAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
        // The set's duration applies to both the slide and the fade.
        showAnimation.setDuration(300);

        TranslateAnimation hide;
        if (vertical) {
            hide = new TranslateAnimation(0, 0, 0, slideDistance);
        } else {
            hide = new TranslateAnimation(0, reversed ? -buttonWidth : buttonWidth, 0, 0);
        }
        hide.setFillAfter(true);

        hideAnimation = new AnimationSet(true);
        hideAnimation.addAnimation(hide);
        hideAnimation.addAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
        hideAnimation.setDuration(300);
    }

    private boolean isInside(float x, float y) {
        int[] pos = new int[2];
        container.getLocationOnScreen(pos);
        // Uses screen coordinates with inclusive edges, to match the raw touch coordinates that
        // handleTouch passes in.
        return !(x < pos[0] || x > pos[0] + container.getWidth() || y < pos[1] || y > pos[1] + container.getHeight());
    }

    /**
     * A press that lands outside the open menu closes it and is consumed. Any other event,
     * including a press inside the menu, is left to the caller.
     */
    public boolean handleTouch(MotionEvent ev) {
        if (isShown() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isInside(ev.getRawX(), ev.getRawY())) {
                hide();
                return true;
            }
        }
        return false;
    }

    public void hide() {
        if (isShown() && hideAnimation != null) {
            container.startAnimation(hideAnimation);
            container.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isShown() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void setVertical() {
        this.vertical = true;
    }

    public void setReversed() {
        this.reversed = true;
    }

    public void toggle() {
        if (isShown()) {
            hide();
        } else {
            show();
        }
    }

    public void show() {
        if (!isShown() && showAnimation != null) {
            container.startAnimation(showAnimation);
            container.setVisibility(View.VISIBLE);
        }
    }
}
