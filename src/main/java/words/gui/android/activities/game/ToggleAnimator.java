/*
 * Turns a view out and back in with an action in the middle, over 300 ms: for 150 ms the view
 * rotates to 45°, shrinks to 66% and fades out, then the action runs, and the next 150 ms rotate
 * it from -45° to 0°, grow it back and fade it in.
 */
package words.gui.android.activities.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The implementation of the icon animation: the view rotates, shrinks and fades out,
 * the end action runs, and the view then rotates, grows and fades back in.
 *
 */
public class ToggleAnimator {

	private final AnimatorSet animatorSet;
	private final Runnable endAction;
	
	ToggleAnimator(View view, Runnable endAction) {
		this.endAction = endAction;
		Animator rotateOut;
		Animator shrinkX;
		Animator shrinkY;
		Animator fadeOut;
		Animator rotateIn;
		Animator growX;
		Animator growY;
		Animator fadeIn;
		rotateOut= ObjectAnimator.ofFloat(view, View.ROTATION, 0, 45).setDuration(150);

		shrinkX= ObjectAnimator.ofFloat(view, View.SCALE_X, 1f,0.66f).setDuration(150);

		shrinkY= ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f,0.66f).setDuration(150);

		fadeOut= ObjectAnimator.ofFloat(view, View.ALPHA, 1f,0f).setDuration(150);

		// The action runs as the outgoing half ends at 150 ms, while the view is invisible.
		rotateOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {endAction.run();}
		});
		
		rotateIn=ObjectAnimator.ofFloat(view, View.ROTATION, -45, 0).setDuration(150);
		// All eight animators play together; this 150 ms delay is what makes the incoming half
		// follow the outgoing one.
		rotateIn.setStartDelay(150);
		growX=ObjectAnimator.ofFloat(view, View.SCALE_X, 0.66f,1f).setDuration(150);
		growX.setStartDelay(150);
		growY=ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.66f,1f).setDuration(150);
		growY.setStartDelay(150);
		fadeIn=ObjectAnimator.ofFloat(view, View.ALPHA, 0f,1f).setDuration(150);
		fadeIn.setStartDelay(150);
		
		animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.playTogether(rotateOut, shrinkX, shrinkY, fadeOut, rotateIn, growX, growY, fadeIn);
	}

	void start() {
		// Calls made while the set runs are ignored, so the action runs once per cycle.
		if (!animatorSet.isRunning()) {
			animatorSet.start();
		}
	}
}
