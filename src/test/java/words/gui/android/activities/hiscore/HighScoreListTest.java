package words.gui.android.activities.hiscore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.WordsRepository;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.PuzzleState;
import words.gui.android.activities.game.GameState;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.util.Properties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighScoreListTest {

	/** Stores one finished round the way GameActivity.endGame does. */
	static void play(Context context, int size, GameInfo limit, String name, int score, long millis) {
		Map<String, List<MoveHistory>> words = new HashMap<>();
		for (String w : new String[] { "alma", "fa", "ház", "kert" })
			words.put(w, new ArrayList<>());
		GameState state = new GameState(context, words, new CharGrid(size), limit, 1, 1, Properties.HintMode.NEVER, true);
		state.renameRound(context, 0, name);
		PuzzleState round = state.updateCurrentRound(new HashSet<>(), score, new HashSet<>(), millis);
		WordsRepository.getInstance(context).getStore().saveResult(state, round);
	}

	static void clickMenuItem(Activity activity, int label) {
		activity.onWindowFocusChanged(true);
		activity.findViewById(R.id.menuButton).performClick();
		ViewGroup menu = activity.findViewById(R.id.menuContainer);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View item = menu.getChildAt(i);
			if (item instanceof TextView && ((TextView) item).getText().toString().equals(activity.getString(label))) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + activity.getString(label));
	}

	@Test
	public void highScoresFromMainMenu() {
		Context context = RuntimeEnvironment.getApplication();
		Properties.getInstance(context).setPrivacyConsent();
		play(context, 3, new GameInfo(90, true), "Anna", 5, 61000);
		play(context, 3, new GameInfo(90, true), "Béla", 7, 3723000);
		play(context, 3, new GameInfo(90, true), "Cili", 3, 42000);
		play(context, 3, null, "Dani", 9, 42000);
		MainMenuActivity main = Screens.start(new Intent(context, MainMenuActivity.class));
		clickMenuItem(main, R.string.high_scores);
		HighScoreListActivity scores = Screens.next(main);
		String texts = Screens.show(scores, "hiscore-list");
		System.out.println(texts);
	}
}
