package words.gui.android.activities.pregame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import words.gui.android.Screens;
import words.gui.android.R;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.util.Properties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiplayerExploreTmpTest {
	@Test
	public void explore() throws Exception {
		Screens.startSyncServer();
		Properties.getInstance(RuntimeEnvironment.getApplication()).setPrivacyConsent();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		View players = menu.findViewById(R.id.playerNumberSelectorView);
		players.findViewById(R.id.increaseImageButton).performClick();
		players.findViewById(R.id.increaseImageButton).performClick();
		Screens.show(menu, "mp-menu");
		menu.findViewById(R.id.startButton).performClick();
		Activity pre = Screens.next(menu);
		Screens.show(pre, "mp-pre1");
		View h = pre.findViewById(R.id.headerLayout);
		System.out.println("HDR bg " + Integer.toHexString(((android.graphics.drawable.ColorDrawable) h.getBackground()).getColor()) + " w=" + h.getWidth() + " h=" + h.getHeight()
			+ " name=" + Integer.toHexString(((android.widget.TextView) pre.findViewById(R.id.playerNameButton)).getCurrentTextColor())
			+ " img=" + pre.findViewById(R.id.headerImageView).getWidth() + " sep=" + pre.findViewById(R.id.separator).getWidth()+"x"+pre.findViewById(R.id.separator).getHeight());
		if (true) return;
		pre.findViewById(R.id.startButton).performClick();
		Activity game = Screens.next(pre);
		Screens.show(game, "mp-game1");
		game.findViewById(R.id.leftButton).performClick();
		Activity pre2 = Screens.next(game);
		Screens.show(pre2, "mp-pre2");
		pre2.findViewById(R.id.startButton).performClick();
		game = Screens.next(pre2);
		game.findViewById(R.id.leftButton).performClick();
		Activity pre3 = Screens.next(game);
		Screens.show(pre3, "mp-pre3");
		pre3.findViewById(R.id.startButton).performClick();
		game = Screens.next(pre3);
		game.findViewById(R.id.leftButton).performClick();
		Activity res = Screens.next(game);
		Screens.show(res, "mp-result");
	}
}
