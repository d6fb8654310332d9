/*
 * Base for the app's activities that ties ads and the slide-in menu to the Android lifecycle.
 * onCreate builds the ad manager and the menu and applies window settings; pause, resume and
 * destroy are passed on to the ad manager, and a resumed flag answers isInForeground. Touches and
 * key presses reach the menu first and go to the default handling only when the menu does not
 * consume them. A subclass can return a background provider, whose bitmap becomes the window
 * background on each resume and is dropped on stop.
 */
package words.gui.android.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import toolkit.android.ads.AdManager;
import toolkit.android.ads.BannerAd;
import toolkit.android.lifecycle.ForegroundAware;
import common.android.ui.ActivityDelegate;
import shared.android.ui.WindowStyler;

import words.gui.android.R;
import words.gui.android.menu.MenuManager;
import words.gui.android.menu.MenuProvider;
import words.gui.android.menu.SlideInMenu;
import words.gui.android.util.Properties;

public abstract class BaseActivity extends Activity implements ForegroundAware, MenuProvider
{
    /**
     * Created in onCreate, so every ad method here must run after it.
     */
    protected AdManager adManager;
    protected MenuManager<BaseActivity> menu;

    private BannerAd banner;
    /**
     * True from onResume until onPause.
     */
    private boolean resumed = false;

    public static void applyWindowSettings(Activity activity)
    {
        // Full-screen is set either way, but sensor orientation is only switched on here, never
        // off.
        WindowStyler.setFullScreen(activity, Properties.getInstance(activity).isFullScreen());
        if (Properties.getInstance(activity).isSensorOrientation())
            WindowStyler.setSensorOrientation(activity, true);
    }

    @Override
    public boolean isInForeground()
    {
        return resumed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // When the menu handles the event it returns true and the views never see it.
        return menu.onTouchEvent(event)
            || super.dispatchTouchEvent(event);
    }

    protected ActivityDelegate getBackgroundProvider()
    {
        // null keeps the default window background, since onResume only draws when a provider
        // exists.
        return null;
    }

    protected void initBanner(int adSpaceId)
    {
        // A banner is created at most once per activity, inside the R.id.adViewLayout container.
        if (banner == null)
            banner = adManager.createBanner(adSpaceId, R.id.adViewLayout);
    }

    protected void showAd(int adUnitRes, int retryLimit)
    {
        // Sound settings are applied before showing, so the ad plays with the current mute
        // preference.
        applyAdMute();
        adManager.show(adUnitRes, retryLimit * 60);
    }

    @Override
    public void onCreateMenu(SlideInMenu slideInMenu)
    {}

    protected void setupMenu(int buttonId, int menuId)
    {
        menu.setup(buttonId, menuId);
    }

    protected void showAdWithListener(int adUnitRes, RewardedVideoAdListener listener)
    {
        applyAdMute();
        adManager.showWithListener(adUnitRes, listener);
    }

    public boolean isAdFree()
    {
        return Properties.getInstance(this).hasMonthlySubscription();
    }

    protected void hideAds()
    {
        adManager.hide();
    }

    protected void applyAdMute()
    {
        // Subscribers return here and the MobileAds sound state stays as it was; otherwise the app
        // is muted, or unmuted at volume 1.
        if (Properties.getInstance(this).hasMonthlySubscription())
            return;

        if (Properties.getInstance(this).isMuteAds())
            MobileAds.setAppMuted(true);
        else
        {
            MobileAds.setAppMuted(false);
            MobileAds.setAppVolume(1);
        }
    }

    protected void setStatusBarColor(int color)
    {
        WindowStyler.setStatusBarColor(this, color);
    }

    protected void showMessage(int instruction)
    {
        WindowStyler.showMessage(this, instruction);
    }

    public void reloadAds()
    {
        adManager.reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i("words", this + " - onCreate");
        super.onCreate(savedInstanceState);
        // Ads are enabled only without a monthly subscription, and personalization follows the
        // stored preference.
        adManager = new AdManager(this,
                Properties.getInstance(this).isPersonalizedAds(),
                !isAdFree());
        menu = new MenuManager<>(this);
        applyWindowSettings(this);
    }

    @Override
    protected void onDestroy()
    {
        Log.i("words", this + " - onDestroy");
        // Ads are released before the activity itself is torn down.
        adManager.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return menu.onKeyDown(keyCode, event)
            || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        Log.i("words", this + " - onPause");
        // The flag is cleared and ads paused before super.onPause.
        resumed = false;
        adManager.pause();
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        Log.i("words", this + " - onRestart");
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        Log.i("words", this + " - onResume");
        resumed = true;

        adManager.resume();

        super.onResume();

        ActivityDelegate backgroundProvider = getBackgroundProvider();
        if (backgroundProvider != null)
        {
            // A new bitmap is built on every resume, since onStop removes the background.
            Bitmap bitmap = backgroundProvider.createBackground(this);
            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
            getWindow().setBackgroundDrawable(background);
        }

        // Ad state is refreshed after the background has been set.
        adManager.update();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        Log.i("words", this + " - onStart");
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        Log.i("words", this + " - onStop");
        // Dropping the background releases the bitmap reference while stopped; onResume builds it
        // again.
        getWindow().setBackgroundDrawable(null);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // The menu is populated on every focus change, gained or lost.
        menu.populate(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }
}
