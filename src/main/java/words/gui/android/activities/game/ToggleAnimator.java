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
		Animator a1;
		Animator a2;
		Animator a3;
		Animator a4;
		Animator a5;
		Animator a6;
		Animator a7;
		Animator a8;
		// The first four animators run from 0 to 150 ms. The last four are delayed 150 ms and run
		// from 150 to 300 ms.
		a1= ObjectAnimator.ofFloat(view, View.ROTATION, 0, 45).setDuration(150);

		a2= ObjectAnimator.ofFloat(view, View.SCALE_X, 1f,0.66f).setDuration(150);

		a3= ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f,0.66f).setDuration(150);

		a4= ObjectAnimator.ofFloat(view, View.ALPHA, 1f,0f).setDuration(150);

		// Runs the end action at 150 ms, while the view is transparent and shrunk, so the change
		// appears as it grows back.
		a1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {endAction.run();}
		});
		
		// Starting at -45 continues the turn in the same direction instead of reversing it.
		a5=ObjectAnimator.ofFloat(view, View.ROTATION, -45, 0).setDuration(150);
		a5.setStartDelay(150);
		a6=ObjectAnimator.ofFloat(view, View.SCALE_X, 0.66f,1f).setDuration(150);
		a6.setStartDelay(150);
		a7=ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.66f,1f).setDuration(150);
		a7.setStartDelay(150);
		a8=ObjectAnimator.ofFloat(view, View.ALPHA, 0f,1f).setDuration(150);
		a8.setStartDelay(150);
		
		animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.playTogether(a1, a2, a3, a4, a5, a6, a7, a8);
	}

	void start() {
		// Ignoring a start while running keeps the end action from firing twice in one toggle.
		if (!animatorSet.isRunning()) {
			animatorSet.start();
		}
	}
}
