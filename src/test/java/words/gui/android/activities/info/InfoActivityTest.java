/*
 * Tests two text pages that share InfoActivity: help, opened from the main menu, and the privacy
 * policy, opened from the settings. Each page must show its title and text, and its close button
 * finishes only that page.
 */
package words.gui.android.activities.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.activities.prefs.PreferencesActivity;
import words.gui.android.activities.prefs.PreferencesActivityTest;
import words.gui.android.util.Properties;

/** The help page from the main menu and the privacy page from the settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoActivityTest {

	@Test
	public void helpAndPrivacyPagesShowTheirTextAndClose() {
		Context app = RuntimeEnvironment.getApplication();
		Properties.getInstance(app).setPrivacyConsent();
		MainMenuActivity main = Screens.start(new Intent(app, MainMenuActivity.class));
		Screens.tapMenuItem(main, R.string.help);
		InfoActivity help = Screens.next(main);
		String texts = Screens.show(help, "info-01-help");
		assertTrue(texts, texts.contains("[ Súgó ]") && texts.contains("[Bezárás]"));
		String helpText = ((TextView) help.findViewById(R.id.helpTextView)).getText().toString();
		assertTrue(helpText, helpText.startsWith("Szókereső 1.0\n\nKeress minél több szót"));
		// The help text has to come out with its $version$ placeholder filled in.
		assertFalse(helpText.contains("$version$"));
		help.findViewById(R.id.closeButton).performClick();
		assertTrue(help.isFinishing());
		assertFalse(main.isFinishing());

		PreferencesActivity prefs = Screens.start(new Intent(app, PreferencesActivity.class));
		// Opens the privacy page through the preference entry keyed "privacyPolicy", using the
		// helper from PreferencesActivityTest.
		PreferencesActivityTest.tap(prefs, "privacyPolicy", false);
		InfoActivity privacy = Screens.next(prefs);
		assertTrue(Screens.show(privacy, "info-02-privacy").contains("[ Adatvédelem ]"));
		// The page shows the policy resource with each <br/> turned into a newline and no other
		// change.
		assertEquals(app.getString(R.string.privacyPolicyText).replace("<br/>", "\n"),
				((TextView) privacy.findViewById(R.id.helpTextView)).getText().toString());
		privacy.findViewById(R.id.closeButton).performClick();
		assertTrue(privacy.isFinishing());
	}
}
