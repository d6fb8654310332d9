/*
 * Robolectric tests that drive the settings screen through its ListView as a user would. position
 * finds the adapter row whose Preference has a given key, row returns that Preference, and tap
 * clicks or long-clicks it and then drains the main looper so the work it posted is done before
 * assertions run. One test opens settings from the main menu, edits a name, flips every on/off
 * row, picks an entry in each list row, follows the links, and checks that the next main menu
 * applies the full-screen and orientation settings. The other tests cover backup and restore
 * against the sync server (including repeated, unknown and offline imports), sending the log, and
 * the free tier left by an unverified purchase. Settings are read back through the Properties
 * instance and the default SharedPreferences.
 */
package words.gui.android.activities.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import syncserver.SyncServer;
import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.WordsRepository;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.dictedit.DictionaryEditorActivity;
import words.gui.android.activities.game.GameState;
import words.gui.android.activities.info.InfoActivity;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.activities.purchase.PurchaseActivity;
import words.gui.android.scoring.ChangeKind;
import words.gui.android.scoring.DictionaryStore;
import words.gui.android.scoring.SortOrder;
import words.gui.android.theme.Themes;
import words.gui.android.util.GridPresets;
import words.gui.android.util.Properties;

/** The settings screen and what hangs on it: settings, backup and restore, send log, subscription. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesActivityTest {

	/**
	 * The application context from Robolectric; props is obtained from it, and values written
	 * through props are the ones the screens display and store.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final Properties props = Properties.getInstance(app);

	/**
	 * Scans the adapter from the top and returns the first index whose item is a Preference with
	 * this key. Items that are not Preferences fail the instanceof check and are skipped. A
	 * missing key fails the test with an AssertionError instead of returning -1.
	 */
	private static int position(PreferencesActivity prefs, String key) {
		ListView list = prefs.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Preference
					&& key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
				return i;
		throw new AssertionError("no row " + key);
	}

	/**
	 * Returns the live Preference object, so its summary, title or checked state reflects the
	 * screen after any earlier tap.
	 */
	static Preference row(PreferencesActivity prefs, String key) {
		return (Preference) prefs.getListView().getAdapter().getItem(position(prefs, key));
	}

	/** Taps the row (long: long-presses it) as the list hands it on. */
	public static void tap(PreferencesActivity prefs, String key, boolean longPress) {
		ListView list = prefs.getListView();
		// The adapter position serves as both position and id, and no row view is passed.
		int p = position(prefs, key);
		// A long press calls the list's long-click listener directly because performItemClick
		// covers only short clicks. This throws a NullPointerException if the screen set no
		// long-click listener.
		if (longPress)
			list.getOnItemLongClickListener().onItemLongClick(list, null, p, p);
		else
			list.performItemClick(null, p, p);
		// Runs everything queued on the main looper, so work the click posted (dialogs, stored
		// values) is finished before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A depth-first search of the view tree that checks the root itself first and returns the
	 * first view of the requested type, or null if there is none. The tests use it to reach the
	 * EditText inside a dialog's decor view.
	 */
	private static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view))
			return type.cast(view);
		// The loop condition re-tests instanceof on each pass, so a leaf view ends the loop at
		// once and is never cast to ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			V found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Starts the settings screen directly, without going through the main menu.
	 */
	private PreferencesActivity open() {
		return Screens.start(new Intent(app, PreferencesActivity.class));
	}

	@Test
	public void settingsAreShownStoredAndApplied() {
		props.setPrivacyConsent();
		props.setPlayerName(0, "Anna");
		// Opening settings from the menu finishes the main menu. Screens.next returns the activity
		// that the menu started.
		MainMenuActivity main = Screens.start(new Intent(app, MainMenuActivity.class));
		Screens.tapMenuItem(main, R.string.preferences);
		PreferencesActivity prefs = Screens.next(main);
		assertTrue(main.isFinishing());
		Screens.show(prefs, "prefs-01-settings");
		assertEquals("Anna", row(prefs, "playerName0").getSummary());
		// Only player 0 was named, so player 1's row shows the default name.
		assertEquals("2. játékos", row(prefs, "playerName1").getSummary());
		tap(prefs, "playerName1", false);
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		find(nameDialog.getWindow().getDecorView(), EditText.class).setText("Béla");
		nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is idled so the positive button's handler has stored the name and refreshed
		// the summary before both are checked.
		ShadowLooper.idleMainLooper();
		assertEquals("Béla", props.getPlayerName(1));
		assertEquals("Béla", row(prefs, "playerName1").getSummary());

		// each on/off row flips what its reader reads
		Map<String, BooleanSupplier> flags = new LinkedHashMap<>();
		// A LinkedHashMap keeps the taps in insertion order. Each entry pairs a preference key
		// with a supplier that reads the stored value live, so a value is read both before and
		// after its tap.
		flags.put("hintWifiOnly", props::isHintWifiOnly);
		flags.put("twoLetters", props::isTwoLetters);
		flags.put("giveUpConfirmation", props::isGiveUpConfirmation);
		// shufflePlayers and vibration are read by resource key with these defaults instead of
		// through a dedicated getter.
		flags.put("shufflePlayers", () -> props.getResBoolean(R.string.shufflePreferenceKey, false));
		flags.put("rotateOnShake", props::isRotateOnShake);
		flags.put("rotateAnimation", props::isRotateAnimation);
		flags.put("foundWordsSortByLength", props::isFoundWordsSortByLength);
		flags.put("simpleWordCountButton", props::isSimpleWordCountButton);
		flags.put("vibration", () -> props.getBoolean(app.getString(R.string.vibration), true));
		flags.put("solidBackground", props::isSolidBackground);
		flags.put("fullScreen", props::isFullScreen);
		flags.put("sensorOrientation", props::isSensorOrientation);
		flags.put("autoSendDictFeedback", props::isAutoSendDictFeedback);
		flags.put("enablePersonalizedAds", props::isPersonalizedAds);
		flags.put("muteAds", props::isMuteAds);
		for (Map.Entry<String, BooleanSupplier> flag : flags.entrySet()) {
			// Each row must first show the stored value, and one tap must invert it. The key is
			// the assertion message, which names the failing row.
			boolean before = flag.getValue().getAsBoolean();
			assertEquals(flag.getKey(), before, ((CheckBoxPreference) row(prefs, flag.getKey())).isChecked());
			tap(prefs, flag.getKey(), false);
			assertEquals(flag.getKey(), !before, flag.getValue().getAsBoolean());
		}
		// After its flip in the loop, sensor orientation is already applied to the settings screen
		// itself.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, prefs.getRequestedOrientation());

		// each list row stores the picked entry's value as its reader expects it
		String[][] lists = {{"hintMode", "3", "Soha"}, {"leftButton", "3", "Szünet"},
				{"rightButton", "2", "Forgatás"}, {"colorTheme", "9", "Éjszakai"}, {"highScoreSorting", "2", "Pont, idő"}};
		// Each triple holds the key, the index of the entry clicked in the list dialog, and the
		// summary expected afterwards. The typed getters below then check how each stored value is
		// read back.
		for (String[] list : lists) {
			tap(prefs, list[0], false);
			// clickOnItem selects the dialog entry by its position. For example, index 3 of
			// hintMode must read back as HintMode.NEVER, and index 2 of highScoreSorting as
			// SortOrder.POINTS_TIME.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(list[1]));
			ShadowLooper.idleMainLooper();
			assertEquals(list[2], row(prefs, list[0]).getSummary());
		}
		assertEquals(Properties.HintMode.NEVER, props.getHintMode());
		assertEquals("pause", props.getLeftButtonPref());
		assertEquals("rotate", props.getRightButtonPref());
		assertEquals(Themes.get("NIGHT"), props.getColorTheme());
		assertEquals(SortOrder.POINTS_TIME, props.getHighScoreSorting());

		assertEquals("Szókereső 1.0 (50)", row(prefs, "version").getTitle());
		tap(prefs, "version", false);
		// getNextStartedActivity removes the intent from Robolectric's queue, so each check
		// consumes exactly the activity started by the preceding tap.
		assertEquals("market://details?id=words.gui.android", shadowOf(prefs).getNextStartedActivity().getDataString());
		tap(prefs, "privacyPolicy", false);
		assertEquals(InfoActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
		tap(prefs, "customDict", false);
		assertEquals(DictionaryEditorActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());

		// Back finishes settings and starts a fresh main menu. That new menu is the screen checked
		// for full-screen and orientation.
		prefs.onBackPressed();
		assertTrue(prefs.isFinishing());
		MainMenuActivity back = Screens.next(prefs);
		// full screen off and sensor orientation on reach the next screen
		assertEquals(0, back.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, back.getRequestedOrientation());
	}

	/** Types the id into the import dialog and confirms; returns the progress dialog it shows. */
	private AlertDialog importId(PreferencesActivity prefs, String id, boolean longPress) {
		// Toasts are cleared so that the wait below reacts only to toasts from this import.
		ShadowToast.reset();
		tap(prefs, "restore", longPress);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Add meg a mentés azonosítóját:", shadowOf(ask).getMessage());
		find(ask.getWindow().getDecorView(), EditText.class).setText(id);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until the first toast reports the outcome, then returns whatever dialog was shown
		// last. The successful import casts it to ProgressDialog; the failing ones ignore it.
		Screens.idleUntil(() -> ShadowToast.shownToastCount() > 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backupThenRestoreGivesBackTheWordChanges() {
		// Backup, restore and log sending all contact the sync server, so it must be running.
		Screens.startSyncServer();
		WordsRepository.reset();
		DictionaryStore store = WordsRepository.getInstance(app).getStore();
		// Three changes are recorded: two ADDs and one DELETE. This is the count of 3 that the
		// restore's progress dialog reaches.
		store.recordChange("gyümölcsfa", ChangeKind.ADD, false);
		store.recordChange("napfolt", ChangeKind.ADD, false);
		store.recordChange("ablak", ChangeKind.DELETE, true);
		PreferencesActivity prefs = open();

		tap(prefs, "backup", false);
		// Export shows a ProgressDialog while it runs. The wait ends once the latest dialog is the
		// result dialog instead.
		Screens.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog exported = ShadowAlertDialog.getLatestAlertDialog();
		Screens.show(prefs, "prefs-02-exported");
		// The result dialog's custom view is a TextView holding the backup id, which must be all
		// digits and is also recorded in the settings.
		String id = ((TextView) shadowOf(exported).getView()).getText().toString();
		assertTrue(id, id.matches("\\d+"));
		assertEquals(app.getString(R.string.export_finished), shadowOf(exported).getMessage());
		assertTrue(props.isBackupId(id));
		exported.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// a new install: no word changes, no settings
		for (String word : new String[]{"gyümölcsfa", "napfolt", "ablak"})
			store.removeChange(word);
		// With the word changes removed and the default preferences cleared, only the import can
		// bring them back.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		// After the import, the progress dialog's max and progress are both 3 (one per restored
		// change), and the dialog is dismissed.
		ProgressDialog progress = (ProgressDialog) importId(prefs, id, false);
		assertTrue(ShadowToast.showedToast("A szótár visszaállítva."));
		assertEquals(3, progress.getMax());
		assertEquals(3, progress.getProgress());
		assertFalse(progress.isShowing());
		DictionaryStore restored = WordsRepository.getInstance(app).getStore();
		// Additions come back in the order listed, separately from the deletion.
		assertEquals(Arrays.asList("gyümölcsfa", "napfolt"), restored.getWords(ChangeKind.ADD));
		assertEquals(Arrays.asList("ablak"), restored.getWords(ChangeKind.DELETE));
		assertTrue(props.isBackupId(id));

		// Importing the same id again is refused, and so is an id the server has no backup for.
		// Each case is told apart by its toast text.
		importId(prefs, id, false);
		assertTrue(ShadowToast.showedToast("Ezt az azonosítót már használtad."));
		importId(prefs, "987654321", false);
		assertTrue(ShadowToast.showedToast("Nincs mentés ezzel az azonosítóval."));

		// With the server stopped, both import and export fail with two toasts each: a network
		// error and a note that the details went to the clipboard.
		SyncServer.stop();
		try {
			importId(prefs, "424242", true);
			// importId returns after the first toast, so the test waits here for the second one.
			Screens.idleUntil(() -> ShadowToast.shownToastCount() == 2);
			assertTrue(ShadowToast.showedToast("Nincs hálózati kapcsolat."));
			assertTrue(ShadowToast.showedToast("A hiba részletei a vágólapra kerültek."));
			// The clipboard holds a stack trace: an exception name followed by tab-indented
			// frames.
			String trace = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
					.getPrimaryClip().getItemAt(0).getText().toString();
			assertTrue(trace, trace.contains("Exception") && trace.contains("\tat "));
			// Cleared so that the count of 2 below counts only the backup's toasts.
			ShadowToast.reset();
			tap(prefs, "backup", true);
			Screens.idleUntil(() -> ShadowToast.shownToastCount() == 2);
			assertTrue(ShadowToast.showedToast("Nincs hálózati kapcsolat."));
		} finally {
			// The server is restarted on its default port whether or not the assertions passed. An
			// IOException from start fails the test.
			try {
				SyncServer.start(SyncServer.DEFAULT_PORT);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void longPressOnVersionSendsTheLog() {
		Screens.startSyncServer();
		PreferencesActivity prefs = open();
		// Long-pressing the version row sends the log. The toast it shows ends with a numeric id.
		tap(prefs, "version", true);
		Screens.idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Napló elküldve. Azonosító: \\d+"));
	}

	@Test
	public void subscriptionStaysFreeWithoutAVerifiedPurchase() {
		props.setPrivacyConsent();
		// a purchase whose signature no key verifies
		BillingClient.setPurchase(new Purchase("GPA.1", "{\"productId\":\"subs_monthly\"}",
				System.currentTimeMillis(), "token", "c2lnbmF0dXJl", "subs_monthly", true));
		// A saved game makes the main menu open the pause screen at once, so the ad state of both
		// screens can be checked.
		props.setSavedGame(new GameState(app, new HashMap<>(), GridPresets.getBoard(4),
				new GameInfo(90, false), 1, 1, Properties.HintMode.NEVER, false));
		MainMenuActivity main = Screens.start(new Intent(app, MainMenuActivity.class));
		PauseActivity pause = Screens.next(main);
		// The unverified purchase leaves both screens with ads, and ads start out muted.
		assertFalse(main.isAdFree());
		assertFalse(pause.isAdFree());
		assertTrue(MobileAds.isAppMuted());

		Screens.tapMenuItem(main, R.string.title_activity_purchase);
		PurchaseActivity purchase = Screens.next(main);
		assertTrue(Screens.show(purchase, "prefs-03-purchase").contains("Vásárlás"));
		// The close button finishes the purchase screen.
		purchase.findViewById(R.id.closeButton).performClick();
		assertTrue(purchase.isFinishing());

		PreferencesActivity prefs = open();
		// Advances the main looper by one second so that delayed work posted by the screen runs
		// before the row is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.show(prefs, "prefs-04-subscription");
		assertEquals("Ingyenes változat", row(prefs, "subscription").getTitle());
		assertEquals("Előfizetéssel hirdetések nélkül játszhatsz.", row(prefs, "subscription").getSummary().toString());
		// No monthly subscription is stored, either before or after tapping the row; the tap only
		// shows an unavailability toast.
		assertNull(props.getMonthlySubscription());
		tap(prefs, "subscription", false);
		assertEquals("Az előfizetés most nem érhető el.", ShadowToast.getTextOfLatestToast());
		assertNull(props.getMonthlySubscription());

		// Turning muteAds off takes effect once a main menu starts again, after which MobileAds
		// reports the app unmuted.
		tap(prefs, "muteAds", false);
		Screens.next(Screens.start(new Intent(app, MainMenuActivity.class)));
		assertFalse(MobileAds.isAppMuted());
		// The purchase set on BillingClient is static, so it is cleared here.
		BillingClient.setPurchase(null);
	}
}
