package words.gui.android.activities.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import words.gui.android.Screens;
import words.gui.android.R;
import words.gui.android.activities.BundleActivity;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.util.Properties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTmpTest {
	@Test
	public void explore() throws Exception {
		Properties.getInstance(RuntimeEnvironment.getApplication()).setPrivacyConsent();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		long t0 = System.currentTimeMillis();
		System.out.println("T sys=" + t0 + " clock=" + SystemClock.uptimeMillis());
		menu.findViewById(R.id.startButton).performClick();
		Intent[] started = new Intent[1];
		Screens.idleUntil(() -> (started[0] = shadowOf(menu).getNextStartedActivity()) != null);
		GameState st = (GameState) started[0].getSerializableExtra(BundleActivity.keyPrefixFor(GameActivity.class));
		System.out.println("WORDS " + st.getWordIndex().keySet());
		GameActivity game = Screens.start(started[0]);
		Screens.show(game, "x-game");
		System.out.println("T sys=" + (System.currentTimeMillis() - t0) + " clock=" + SystemClock.uptimeMillis());
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("T sys=" + (System.currentTimeMillis() - t0) + " clock=" + SystemClock.uptimeMillis());
		Screens.show(game, "x-game2");
	}
}
