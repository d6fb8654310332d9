package words.gui.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.activities.startup.StartupActivity;

/**
 * The start: the manifest's launcher activity, launched by its MAIN/LAUNCHER intent, with the sync
 * server stand-in listening, walks through the start screen and the first run's privacy consent to
 * the main menu. README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherReachesMainMenu() {
		Screens.startSyncServer();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no MAIN/LAUNCHER activity", launch);

		Activity startup = Screens.start(launch);
		assertEquals(StartupActivity.class, startup.getClass());
		Screens.show(startup, "01-startup");

		// First run: the word list loads, then the privacy consent dialog asks.
		Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		Screens.show(startup, "02-privacy-consent");
		System.out.println("DIALOG: " + org.robolectric.Shadows.shadowOf(consent).getTitle());
		consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Activity menu = Screens.next(startup);
		assertEquals(MainMenuActivity.class, menu.getClass());
		String texts = Screens.show(menu, "03-main-menu");
		assertTrue(startup.isFinishing());
		assertTrue(texts.length() > 0);
	}
}
