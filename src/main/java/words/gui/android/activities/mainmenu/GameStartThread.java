/*
 * Builds a letter grid off the UI thread, then hands the result back to the UI thread to start the
 * game. For large boards, run first feeds progress into the menu's dialog, then asks the shared
 * grid filler for a grid and posts onGameReady. onGameReady opens the game directly for one
 * player, or the pre-game screen for several. The fields progressDialog and cancelled are shared
 * with MainMenuActivity and touched only inside callbacks posted to the UI thread.
 */
package words.gui.android.activities.mainmenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.veltedor.GridFiller;
import core.util.progress.ProgressListener;
import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.WordsRepository;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.game.GameState;
import words.gui.android.activities.pregame.PreGameActivity;
import words.gui.android.util.GridPresets;
import words.gui.android.util.Properties;

final class GameStartThread extends Thread {

  private final MainMenuActivity activity;
  private final int size;
  private final GameInfo timeLimit;
  private final int playerCount;

  GameStartThread(MainMenuActivity activity, int size, GameInfo timeLimit, int playerCount) {
    this.activity = activity;
    this.timeLimit = timeLimit;
    this.playerCount = playerCount;
    this.size = size;
  }

  private void onGameReady(final Map<String, List<MoveHistory>> wordPositions, final CharGrid grid, final int minWordLength) {

    // A back press while the grid is being built sets cancelled, and the finished grid is then
    // dropped instead of starting a game.
    if (!activity.cancelled) {
      activity.progressDialog.dismiss();

      // Launch game activity
      if (playerCount == 1) {
        final GameState state = new GameState(activity, wordPositions, grid, timeLimit, minWordLength, 1,
            Properties.getInstance(activity).getHintMode(), activity.isAdFree());
        activity.launchWithExtra(GameActivity.class, state);

      } else {
        final GameState state = new GameState(activity, wordPositions, grid, timeLimit, minWordLength, playerCount,
            Properties.HintMode.NEVER, activity.isAdFree());
        activity.launchWithExtra(PreGameActivity.class, state);
      }
    }

    // Clearing the reference re-enables the menu's Start button, whose guard checks for a null
    // dialog.
    activity.progressDialog = null;
  }

  @Override
  public void run() {

    // Create words grid (slow method, call from thread)
    final WordsRepository repository = WordsRepository.getInstance(activity);
    final GridFiller filler = repository.getGridFiller();

    // Only boards of size 6 and up get a listener, matching the horizontal bar chosen in
    // startGame; smaller boards show a spinner with no updates.
    if (size >= 6) {
      filler.setProgress(new ProgressListener() {

        private void setMax(final int max) {
          // A late update can arrive after onGameReady has cleared the dialog, hence the null
          // check.
          if (activity.progressDialog != null) {
            activity.progressDialog.setMax(max);
          }
        }

        private void setProgressValue(final int progress) {
          if (activity.progressDialog != null) {
            activity.progressDialog.setProgress(progress);
          }
        }

        @Override
        public boolean onProgress(int progress) {
          activity.runOnUiThread(() -> {
            setProgressValue(progress);
          });
          return true;
        }

        @Override
        public void setTotal(int max) {
          activity.runOnUiThread(() -> {
            setMax(max);
          });
        }
      });
    }

    // Empty here. generateBest fills it, and it is then passed on to GameState.
    final Map<String, List<MoveHistory>> wordPositions = new HashMap<>();

    final Properties p = Properties.getInstance(activity);
    final int minWordLength;

    if (p.isTwoLetters()) {
      minWordLength = 2;
    } else {
      minWordLength = 3;
    }

    final long timeoutMillis = 1500L;

    final CharGrid grid = filler.generateBest(GridPresets.getBoard(size), null, timeoutMillis, minWordLength, wordPositions);

    activity.runOnUiThread(() -> {
      onGameReady(wordPositions, grid, minWordLength);
    });
  }
}
