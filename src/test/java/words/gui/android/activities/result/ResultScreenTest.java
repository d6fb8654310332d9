package words.gui.android.activities.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.WordsRepository;
import words.gui.android.activities.BundleActivity;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.PuzzleState;
import words.gui.android.activities.game.GameState;
import words.gui.android.util.GridPresets;
import words.gui.android.util.Properties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultScreenTest {

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tapWord(TextView v, String word) {
		int start = v.getText().toString().indexOf(word);
		Layout l = v.getLayout();
		int line = l.getLineForOffset(start);
		tap(v, l.getPrimaryHorizontal(start) + v.getTotalPaddingLeft() + 3, (l.getLineTop(line) + l.getLineBottom(line)) / 2f + v.getTotalPaddingTop());
	}

	@Test
	public void explore() {
		Application app = RuntimeEnvironment.getApplication();
		Properties.getInstance(app).setPrivacyConsent();
		WordsRepository repo = WordsRepository.getInstance(app);
		Map<String, List<MoveHistory>> words = new HashMap<>();
		CharGrid grid = repo.getGrid().generateBest(GridPresets.getBoard(4), null, 1500L, 3, words);
		System.out.println("WORDS " + words.keySet());
		GameState old = new GameState(app, words, grid, new GameInfo(90, false), 3, 1, Properties.HintMode.NEVER, false);
		old.updateCurrentRound(new HashSet<>(words.keySet()), 5, new HashSet<>(), 20000);
		repo.getStore().saveResult(old, old.getCurrentRound());
		GameState s = new GameState(app, words, grid, new GameInfo(90, false), 3, 2, Properties.HintMode.NEVER, false);
		List<String> all = new ArrayList<>(words.keySet());
		for (int r = 0; r < 2; r++) {
			HashSet<String> found = new HashSet<>(all.subList(r, all.size() / 2 + r));
			HashSet<String> unacc = new HashSet<>();
			unacc.add("xyzq");
			PuzzleState p = s.updateCurrentRound(found, 10 + r, unacc, 30000 + r * 1000);
			repo.getStore().saveResult(s, p);
			if (s.hasNextRound()) s.advanceRound();
		}
		Intent intent = new Intent(app, ResultActivity.class);
		intent.putExtra(BundleActivity.keyPrefixFor(ResultActivity.class), s);
		ResultActivity a = Screens.start(intent);
		Screens.show(a, "result");
		ListView list = a.findViewById(R.id.highScoreListView);
		System.out.println("LIST " + list.getCount());
		a.findViewById(R.id.listModeButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Screens.show(a, "result-all");
		System.out.println("LIST " + list.getCount());
		android.view.animation.Animation an = list.getAnimation();
		System.out.println("ANIM " + an + " ended " + (an == null ? null : an.hasEnded() + " started " + an.hasStarted() + " start " + an.getStartTime() + " now " + android.view.animation.AnimationUtils.currentAnimationTimeMillis()));
		View row = list.getChildAt(0);
		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("DIALOG " + d);
		if (d != null) {
			((EditText) shadowOf(d).getView()).setText("Bea");
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Screens.show(a, "result-renamed");
		TextView wl = a.findViewById(R.id.allWordsTextView);
		tapWord(wl, all.get(0));
		System.out.println("FIELD hidden " + a.isFieldHidden() + " selected " + a.isSelectedWord(all.get(0)) + " search " + a.findViewById(R.id.searchButton).isEnabled());
		Screens.show(a, "result-field");
		a.findViewById(R.id.searchButton).performClick();
		System.out.println("STARTED " + shadowOf(a).getNextStartedActivity());
		tapWord(wl, all.get(0));
		System.out.println("FIELD hidden " + a.isFieldHidden() + " search " + a.findViewById(R.id.searchButton).isEnabled());
	}
}
