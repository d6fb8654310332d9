package words.gui.android.activities.game;

import com.google.android.gms.ads.reward.RewardItem;

import base.ui.ads.Controller;

import core.util.random.RandomUtils;

import java.util.concurrent.atomic.AtomicBoolean;

class GameAdListener extends Controller<GameActivity> {

	// true while an ad is being shown
	private final AtomicBoolean busy = new AtomicBoolean(false);

	GameAdListener(GameActivity activity) {
		super(activity);
	}

	@Override public void onAdFailed(int errorCode) {
		// Clearing the flag on failure lets isBusy() report false again.
		busy.set(false);
	}
	@Override
	public void onAdClosed() {
		busy.set(false);
		// The button is hidden once the ad is closed.
		activity.hintButton.hide();
	}
	@Override public void onAdStarted() {
	}
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
	}
	@Override
	public void onAdOpened() {
		busy.set(true);
	}
	@Override
	public void onRewarded(RewardItem item) {
		// deliver the reward; 4 is listed twice so it is drawn more often
		activity.settings.addHints(RandomUtils.pick(new Integer[]{4, 4, 5, 6, 7}).intValue());	// more than 1 as a reward
		busy.set(false);
		// Redraws the button so it shows the new hint count.
		activity.hintButton.invalidate();
	}
	@Override protected void onAdsUnavailable() {
		// With no ads available, one hint is granted without a video and the count is shown.
		activity.settings.addHints(1);
		busy.set(false);
		activity.hintButton.show(HintButton.HintMode.NUMBER);				// indicates the user can hint again
	}

	public boolean isBusy() {
		return busy.get();
	}
	
	public void setBusy(boolean b) {
		busy.set(b);
	}
}
