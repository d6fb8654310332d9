package toolkit.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stands in for the support library's ad manager of a screen. It serves no ads: banners and
 * interstitials show nothing (an interstitial asked for is logged). showWithListener only sets up
 * the rewarded listener; each request for the video (reload), while ads are enabled, ends in the
 * listener's onNoFill, posted to the main thread as an ad network's answer would be.
 */
public class AdManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean adsEnabled;
    private RewardedVideoAdListener rewardedListener;

    public AdManager(Activity activity, boolean personalized, boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public BannerAd createBanner(int adUnitRes, int containerId) {
        return new BannerAd();
    }

    public void show(int adUnitRes, int retryLimit) {
        Log.i("AdManager", "interstitial " + adUnitRes + " asked for, none served");
    }

    public void showWithListener(int adUnitRes, RewardedVideoAdListener listener) {
        rewardedListener = listener;
    }

    /**
     * Requests a new rewarded ad for the listener given to showWithListener.
     */
    public void reload() {
        final RewardedVideoAdListener listener = rewardedListener;
        if (adsEnabled && listener != null) {
            handler.post(() -> listener.onNoFill());
        }
    }

    public void hide() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void update() {
    }

    public void destroy() {
        rewardedListener = null;
    }
}
