/*
 * Drives the startup screen through one long test whose steps share state, so they must run in the
 * order written: the stored dictionary changes, the privacy consent in Properties and the latest
 * dialog tracked by ShadowAlertDialog all carry from one launch to the next. Each launch after the
 * first goes through launchFresh, which resets WordsRepository so the word list loads again.
 * nextDialog then waits for a dialog other than the last one seen before the test inspects it.
 */
package words.gui.android.activities.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.WordsRepository;
import words.gui.android.activities.info.InfoActivity;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.scoring.ChangeKind;
import words.gui.android.scoring.DictionaryStore;
import words.gui.android.util.Properties;

/** The start's other branches: back while loading, the sync result, consent cancel, link, later runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupBranchesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The package's launch intent, so each start uses the launcher's intent rather than one built
	 * by hand naming StartupActivity.
	 */
	private Intent launcher() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** A new process: the word list loads again. */
	private Activity launchFresh() {
		WordsRepository.reset();
		return Screens.start(launcher());
	}

	/**
	 * Compares by identity: null waits for the first dialog, and the last dialog seen waits for a
	 * newer one, so a dialog left over from an earlier step is never taken for a fresh one.
	 */
	private AlertDialog nextDialog(AlertDialog previous) {
		Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startBranches() throws Exception {
		// Back while the word list loads: the loading thread stops, nothing else opens.
		WordsRepository.reset();
		Activity loading;
		// Posting to the main queue locks the queue, so holding its lock keeps the loading
		// thread's first post from getting through until the activity is built and back has been
		// pressed.
		synchronized (Looper.getMainLooper().getQueue()) {
			// The loading thread waits at its first post to the screen until back is pressed.
			loading = Robolectric.buildActivity(StartupActivity.class, launcher()).setup().get();
			loading.onBackPressed();
		}
		// Waits at most 30 seconds for each thread whose class name ends in StartupTask, so the
		// checks below see the state after the loading thread has returned.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().endsWith("StartupTask"))
				t.join(30000);
		// Runs whatever the released thread posted, so a finish or any follow-up screen or dialog
		// would show up in the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loading.isFinishing());
		assertNull(shadowOf(loading).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Progress below 100 shows the load stopped early; the next launch reaches exactly 100.
		assertTrue(((ProgressBar) loading.findViewById(R.id.progressBar)).getProgress() < 100);

		// Stored changes that the loaded word list now resolves are listed first.
		DictionaryStore store = new DictionaryStore(app);
		// One addition and one deletion are recorded before the launch, and the sync dialog's
		// message must list each one after its label.
		store.recordChange("abbahagy", ChangeKind.ADD, false);
		store.recordChange("qqxq", ChangeKind.DELETE, true);
		Activity startup = launchFresh();
		AlertDialog sync = nextDialog(null);
		assertEquals(100, ((ProgressBar) startup.findViewById(R.id.progressBar)).getProgress());
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
				((TextView) startup.findViewById(R.id.versionTextView)).getText().toString());
		String message = shadowOf(sync).getMessage().toString();
		assertTrue(message, message.contains(app.getString(R.string.dict_sync_result_added) + " abbahagy"));
		assertTrue(message, message.contains(app.getString(R.string.dict_sync_result_deleted) + " qqxq"));
		// The dialog cannot be cancelled, so the positive button is the way on to the consent
		// dialog.
		assertFalse(shadowOf(sync).isCancelable());
		sync.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Then the first run's consent: cancelling closes the app without consent.
		AlertDialog consent = nextDialog(sync);
		// Back cancels the consent dialog; the checks below show this finishes the startup screen,
		// starts nothing and leaves consent unset.
		consent.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(startup.isFinishing());
		assertNull(shadowOf(startup).getNextStartedActivity());
		assertFalse(Properties.getInstance(app).hasPrivacyConsent());

		// Next run: the changes are gone, so the consent comes at once; its link opens the policy.
		startup = launchFresh();
		// Passing the dismissed consent dialog makes this wait for the new one this launch shows.
		consent = nextDialog(consent);
		TextView text = consent.findViewById(R.id.messageTextView);
		Spanned spanned = (Spanned) text.getText();
		URLSpan link = spanned.getSpans(0, spanned.length(), URLSpan.class)[0];
		Layout layout = text.getLayout();
		// Aims at the link's middle character, e.g. a span from 40 to 60 gives offset 50, so the
		// touch lands inside the link text.
		int offset = (spanned.getSpanStart(link) + spanned.getSpanEnd(link)) / 2;
		int line = layout.getLineForOffset(offset);
		// Layout coordinates leave out the view's padding, so the total padding is added to get
		// touch coordinates; y is the middle of the link's line.
		float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
		float y = text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap on the link, which is expected
		// to open the policy screen.
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The policy screen is started from the startup activity while the consent dialog stays
		// open, so the same dialog is used below.
		Activity policy = Screens.next(startup);
		assertEquals(InfoActivity.class, policy.getClass());
		String policyTexts = Screens.show(policy, "startup-privacy-policy");
		assertTrue(policyTexts, policyTexts.contains(app.getString(R.string.privacyPolicyActivityTitle)));

		// Accepting with personalized ads ticked stores both.
		((CheckBox) consent.findViewById(R.id.dialogCheckbox)).setChecked(true);
		consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MainMenuActivity.class, Screens.next(startup).getClass());
		assertTrue(Properties.getInstance(app).hasPrivacyConsent());
		assertTrue(Properties.getInstance(app).isPersonalizedAds());

		// Later runs go straight to the main menu.
		startup = launchFresh();
		assertEquals(MainMenuActivity.class, Screens.next(startup).getClass());
		// The latest dialog is still the old consent dialog, so this launch showed no dialog at
		// all.
		assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
	}
}
