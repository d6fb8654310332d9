/*
 * Tests the high score screen: stored rounds are listed for the selected setup, rows and whole
 * lists are deleted after a confirmation, and the scores are exported to a CSV file once storage
 * permission is granted. The static helpers play and openHighScores are public and act as
 * fixtures. play writes a finished round straight into the shared DictionaryStore. openHighScores
 * then reaches the screen through the main menu, so the list shown depends on the size the menu
 * selects. The @Before step empties the store because the store persists between tests.
 */
package words.gui.android.activities.hiscore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.WordsRepository;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.PuzzleState;
import words.gui.android.activities.game.GameState;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.scoring.DictionaryStore;
import words.gui.android.scoring.SortOrder;
import words.gui.android.util.GridPresets;
import words.gui.android.util.Properties;

/** The high score list, opened from the main menu's slide-in menu for the selected setup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighScoreListTest {

	/** The main menu's default time limit. */
	public static final GameInfo LIMIT = new GameInfo(90, true);

	/**
	 * Returns the store that the app-wide WordsRepository holds for the Robolectric application,
	 * so rows written here are the rows the activities read.
	 */
	public static DictionaryStore store() {
		return WordsRepository.getInstance(RuntimeEnvironment.getApplication()).getStore();
	}

	/** Stores one finished round of a size x size grid the way GameActivity.endGame does; returns its row id. */
	public static long play(int preset, GameInfo limit, String name, int score, long millis) {
		Context context = RuntimeEnvironment.getApplication();
		Map<String, List<MoveHistory>> words = new HashMap<>();
		// Four words, each with an empty move list; the list below shows only the score and time
		// passed to updateCurrentRound.
		for (String word : new String[] { "alma", "fa", "ház", "kert" })
			words.put(word, new ArrayList<>());
		// The preset selects the grid, so preset 3 goes into the list that openHighScores(0) shows
		// and preset 2 into the one openHighScores(1) shows.
		GameState state = new GameState(context, words, new CharGrid(GridPresets.getBoard(preset)), limit, 1, 1, Properties.HintMode.NEVER, true);
		// Round 0 is the only round of this state, and its name becomes the player column of the
		// row.
		state.renameRound(context, 0, name);
		PuzzleState round = state.updateCurrentRound(new HashSet<>(), score, new HashSet<>(), millis);
		store().saveResult(state, round);
		return round.getRowId();
	}

	/** The main menu, its grid size stepped down sizeSteps times, opens the high scores. */
	public static HighScoreListActivity openHighScores(int sizeSteps) {
		Context context = RuntimeEnvironment.getApplication();
		Properties.getInstance(context).setPrivacyConsent();
		MainMenuActivity main = Screens.start(new Intent(context, MainMenuActivity.class));
		// Each click steps the size selector down once; 0 keeps the default size and 1 gives the 2
		// × 2 list.
		for (int i = 0; i < sizeSteps; i++)
			main.findViewById(R.id.sizeSelectorView).findViewById(R.id.decreaseImageButton).performClick();
		Screens.tapMenuItem(main, R.string.high_scores);
		return Screens.next(main);
	}

	/**
	 * Reads the newest dialog's message before confirming, because the message is what callers
	 * check; then runs Screens.idleUntil with a condition that holds at once.
	 */
	private static String answerYes() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> true);
		return message;
	}

	/**
	 * Counts the rows the store returns for one size and time limit; a null limit is a separate
	 * list from LIMIT.
	 */
	private static int count(int size, GameInfo limit) {
		return store().getHighScores(size, limit, SortOrder.RATIO_TIME_POINTS).size();
	}

	/** The store outlives a test (WordsRepository is static): start from no results. */
	@Before
	public void clearScores() {
		HighScoreListTest.store().deleteAllScores();
	}

	@Test
	public void listsAndDeletesScores() {
		play(3, LIMIT, "Anna", 5, 61000);
		play(3, LIMIT, "Béla", 7, 3723000);
		play(3, LIMIT, "Cili", 3, 42000);
		play(3, null, "Dani", 9, 42000);
		HighScoreListActivity scores = openHighScores(0);
		String empty = ((TextView) scores.findViewById(R.id.emptyTextView)).getText().toString();
		String texts = Screens.show(scores, "hiscore-list");
		// The rows are ordered by ratio, highest first: 7/9 = 77.78 %, 5/9 = 55.56 %, 3/9 = 33.33
		// %. Times are shown as h:mm:ss, so 3723000 ms = 3723 s = 1:02:03 and 61000 ms = 0:01:01.
		assertTrue(texts, texts.contains("[1.] [Béla] [7/9] [77.78] [1:02:03] [2.] [Anna] [5/9] [55.56] [0:01:01]"
				+ " [3.] [Cili] [3/9] [33.33] [0:00:42]"));
		// Dani was saved with a null limit, so that row is in another list. The empty-list text
		// must not appear while rows are shown.
		assertFalse(texts.contains("Dani") || texts.contains(empty));

		// Tapping a row asks, deletes it and renumbers the rest.
		ListView list = scores.findViewById(R.id.highScoreListView);
		// Position 1 is the second row, Anna, so the confirmation names her rank and ratio.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		assertTrue(answerYes().contains("2. -Anna - 55.56%"));
		texts = Screens.show(scores, "hiscore-row-deleted");
		assertTrue(texts, texts.contains("[1.] [Béla] [7/9] [77.78] [1:02:03] [2.] [Cili]"));
		assertEquals(scores.getString(R.string.hiscore_record_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(2, count(3, LIMIT));

		// The delete button asks and deletes this setup's list only.
		scores.findViewById(R.id.deleteButton).performClick();
		assertEquals(scores.getString(R.string.confirm_delete_hiscore_list), answerYes());
		texts = Screens.show(scores, "hiscore-list-deleted");
		assertTrue(texts, texts.contains(empty) && !texts.contains("Béla"));
		// With no rows left the button is disabled, while Dani's null-limit list keeps its one
		// row.
		assertFalse(scores.findViewById(R.id.deleteButton).isEnabled());
		assertEquals(0, count(3, LIMIT));
		assertEquals(1, count(3, null));

		// The menu deletes all scores.
		Screens.tapMenuItem(scores, R.string.delete_all_scores);
		assertEquals(scores.getString(R.string.confirm_delete_all_hiscore_list), answerYes());
		assertEquals(scores.getString(R.string.hiscore_all_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(3, null));
	}

	@Test
	public void twoByTwoShowsShortTime() {
		play(2, LIMIT, "Anna", 5, 83456);
		String texts = Screens.show(openHighScores(1), "hiscore-2x2");
		// On a 2 × 2 grid the time keeps hundredths: 83456 ms is 1 min 23.456 s, shown as 1:23.45.
		assertTrue(texts, texts.contains("[2 × 2]") && texts.contains("[1.] [Anna] [5/9] [55.56] [1:23.45]"));
	}

	@Test
	public void exportsCsvIntoDownloadsAfterAskingPermission() throws Exception {
		play(3, LIMIT, "Anna", 5, 61000);
		HighScoreListActivity scores = openHighScores(0);
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		// Denied: the error toast, no file.
		Screens.tapMenuItem(scores, R.string.saveToCsv);
		ShadowActivity.PermissionsRequest request = shadowOf(scores).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
		scores.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(scores.getString(R.string.csv_export_error), ShadowToast.getTextOfLatestToast());
		// Passes when the Downloads folder either does not exist or is empty.
		assertFalse(downloads.exists() && downloads.list().length > 0);

		// Granted: every score as a CSV file in Downloads, then the finished toast.
		Screens.tapMenuItem(scores, R.string.saveToCsv);
		request = shadowOf(scores).getLastRequestedPermission();
		// The permission is granted in the shadow application as well as reported through the
		// callback.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		scores.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		String finished = scores.getString(R.string.csv_export_finished);
		// The finished toast can follow queued work, so the looper is idled until it appears,
		// before the folder is read.
		Screens.idleUntil(() -> finished.equals(ShadowToast.getTextOfLatestToast()));
		File[] files = downloads.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName(), files[0].getName().matches("eredmenyek_[-_0-9]+\\.csv"));
		// The file must hold exactly the bytes that createCsv builds for the same store.
		assertArrayEquals(store().createCsv(scores), Files.readAllBytes(files[0].toPath()));
		System.out.println("CSV " + files[0].getName() + ":\n" + new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
	}
}
