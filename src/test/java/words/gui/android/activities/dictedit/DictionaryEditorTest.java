package words.gui.android.activities.dictedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import app.veltedor.Language;
import syncserver.SyncServer;
import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.WordsRepository;
import words.gui.android.activities.prefs.PreferencesActivity;
import words.gui.android.activities.prefs.PreferencesActivityTest;
import words.gui.android.scoring.ChangeKind;
import words.gui.android.scoring.DictionaryStore;

/**
 * The dictionary editor, opened from the preferences' custom dictionary row. The shadows let the
 * real ActivityGroup, TabActivity and TabHost run, so the two tab activities are created and know
 * their parent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {
		DictionaryEditorTest.RealParent.class,
		DictionaryEditorTest.RealActivityGroup.class,
		DictionaryEditorTest.RealTabActivity.class,
		DictionaryEditorTest.RealTabHost.class,
		DictionaryEditorTest.RealTabSpec.class,
		DictionaryEditorTest.NoSdkSandbox.class})
@SuppressWarnings("deprecation")
public class DictionaryEditorTest {

	/**
	 * Robolectric's getParent answers only what setParent stored and its finish ignores the parent;
	 * these two do what Activity does for a tab's activity.
	 */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}

		@Implementation
		@Override
		protected void finish() {
			if (getParent() != null)
				getParent().finishFromChild(real);
			else
				super.finish();
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParent {}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			return false;
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Types the word into the submit button's dialog, confirms it, and returns the toast. */
	private static String submit(DictionaryEditorActivity editor, String word) {
		editor.findViewById(R.id.submitButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(word);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the listed word and returns the confirmation dialog. */
	private static AlertDialog tap(Activity tab, String word) {
		ListView list = tab.findViewById(R.id.wordsListView);
		int position = listed(tab).indexOf(word);
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static List<String> listed(Activity tab) {
		ListView list = tab.findViewById(R.id.wordsListView);
		List<String> words = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			words.add((String) list.getAdapter().getItem(i));
		return words;
	}

	private static boolean vibratesOn(Runnable action) {
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		idle();
		assertFalse(shadowOf(vibrator).isVibrating());
		action.run();
		return shadowOf(vibrator).isVibrating();
	}

	/** Waits until the sync server has received, after the first skip bodies, one with this text. */
	private static void awaitFeedback(int skip, String text) {
		Screens.idleUntil(() -> SyncServer.getFeedback().stream().skip(skip).anyMatch(body -> body.contains(text)));
	}

	@Test
	public void editorAddsRemovesUndoesAndSendsWords() {
		Screens.startSyncServer();
		WordsRepository.reset();
		PreferencesActivity prefs = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class));
		PreferencesActivityTest.tap(prefs, "customDict", false);
		DictionaryEditorActivity editor = Screens.next(prefs);
		// The window gaining focus builds the menu; Robolectric's setup does not deliver it.
		editor.onWindowFocusChanged(true);
		idle();
		Activity added = editor.getLocalActivityManager().getActivity("Add");
		Screens.show(editor, "dictedit-01-open");

		Language dictionary = WordsRepository.getInstance(editor).getDictionary();
		DictionaryStore store = WordsRepository.getInstance(editor).getStore();
		assertTrue(dictionary.isWord("alma"));
		assertFalse(dictionary.isWord("qöqö"));

		assertEquals("A szó túl rövid.", submit(editor, "q"));
		assertEquals("A szó túl hosszú.", submit(editor, "qwertzuiopqwertzuiopqwertzuiopqwertzu"));
		assertEquals("A szóban nem megengedett karakter van.", submit(editor, "qö1"));
		assertEquals("Nem történt változás.", submit(editor, "alma"));
		assertEquals("A szó bekerült a szótárba.", submit(editor, "qöqö"));
		assertTrue(dictionary.isWord("qöqö"));
		assertEquals(List.of("qöqö"), store.getWords(ChangeKind.ADD));
		assertEquals(List.of("qöqö"), listed(added));

		TabHost tabs = editor.getTabHost();
		assertTrue(vibratesOn(() -> tabs.getTabWidget().getChildTabViewAt(1).performClick()));
		idle();
		Activity removed = editor.getLocalActivityManager().getActivity("Remove");
		// One button serves both tabs; its word fits removing too.
		assertEquals("Szó megadása", editor.findViewById(R.id.submitButton).getContentDescription());
		assertEquals("A szó kikerült a szótárból.", submit(editor, "alma"));
		assertFalse(dictionary.isWord("alma"));
		assertEquals(List.of("alma"), store.getWords(ChangeKind.DELETE));
		assertEquals(List.of("alma"), listed(removed));
		Screens.show(editor, "dictedit-02-removed");

		// The menu's send item posts the pending changes.
		int sent = SyncServer.getFeedback().size();
		editor.findViewById(R.id.menuButton).performClick();
		((ViewGroup) editor.findViewById(R.id.menuContainer)).getChildAt(0).performClick();
		awaitFeedback(sent, "\"include\":[\"qöqö\"],\"exclude\":[\"alma\"]");

		// After a restart the changes still apply.
		WordsRepository.reset();
		dictionary = WordsRepository.getInstance(editor).getDictionary();
		assertTrue(dictionary.isWord("qöqö"));
		assertFalse(dictionary.isWord("alma"));

		// Adding the removed word back cancels its removal, on the other tab too.
		assertTrue(vibratesOn(() -> tabs.getTabWidget().getChildTabViewAt(0).performClick()));
		idle();
		assertEquals("A szó bekerült a szótárba.", submit(editor, "alma"));
		assertTrue(dictionary.isWord("alma"));
		assertEquals(List.of(), listed(removed));
		assertEquals(List.of(), store.getWords(ChangeKind.DELETE));

		// Tapping a listed word asks, with the article for its first letter, and undoes it.
		AlertDialog confirm = tap(added, "qöqö");
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("a qöqö szó lekerül"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("A szó kikerült a szótárból.", ShadowToast.getTextOfLatestToast());
		assertFalse(dictionary.isWord("qöqö"));
		assertEquals(List.of(), listed(added));
		assertEquals(List.of(), store.getWords(ChangeKind.ADD));
		assertEquals("A szó bekerült a szótárba.", submit(editor, "ürüq"));
		confirm = tap(added, "ürüq");
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("az ürüq szó lekerül"));
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.show(editor, "dictedit-03-added");

		// Back with auto-send on sends what is pending and leaves, also with no focus in the tab (its
		// list dropped it when it emptied).
		int before = SyncServer.getFeedback().size();
		assertEquals(null, editor.getCurrentFocus());
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		awaitFeedback(before, "\"include\":[\"ürüq\"],\"exclude\":[]");
		assertTrue(editor.isFinishing());
	}
}
