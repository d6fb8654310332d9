package base.ui.ads;

import android.app.Activity;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stands in for the support library's rewarded ad listener of a screen. A request with no ad to
 * be had ends in onAdsUnavailable.
 */
public abstract class Controller<A extends Activity> implements RewardedVideoAdListener {

    protected final A activity;

    public Controller(A activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
    }

    protected abstract void onAdsUnavailable();

    @Override
    public void onNoFill() {
        onAdsUnavailable();
    }
}
