/*
 * Runs one round of a grid word puzzle: words entered on the grid reach InputController, which
 * checks them against the round's target words, scores new ones through acceptWord and refreshes
 * the found-word list and counters. A 200 ms Timer created in onResume and cancelled in onPause
 * posts each tick to the UI thread, where it updates the countdown, detects time-up and decides
 * when to offer hints or rewarded videos. Game time is elapsedMillis, folded in at each pause,
 * plus the wall-clock span since startTime, so the clock stands still while the activity is
 * paused. Progress goes into the GameState and saved game on pause and into the Bundle on
 * instance-state save, and is read back in onCreate or onRestoreInstanceState. endGame records the
 * round and moves on to the next round or the results.
 */
package words.gui.android.activities.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.veltedor.WordPicker;
import app.veltedor.WordScorer;

import commons.android.view.button.RoundedRectImageButton;

import common.android.ui.ActivityDelegate;
import uikit.android.util.ColorUtils;
import common.android.util.ConnectivityChecker;
import common.android.util.ShakeDetector;
import uikit.android.util.TextViewStyler;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.AppConfig;
import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.activities.ParamActivity;
import words.gui.android.activities.PuzzleState;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.activities.pregame.PreGameActivity;
import words.gui.android.activities.result.ResultActivity;
import words.gui.android.menu.SlideInMenu;
import words.gui.android.theme.BaseTheme;
import words.gui.android.util.Dialogs;
import words.gui.android.util.ContextClickListener;
import words.gui.android.util.DefaultGrid;
import words.gui.android.util.GuardedClickListener;
import words.gui.android.util.Properties;
import words.gui.android.util.SolidBackground;
import words.gui.android.util.TextStyle;
import words.gui.android.util.UiUtils;
import words.gui.android.views.FieldControllerBase;
import words.gui.android.views.FieldView;

public class GameActivity extends ParamActivity<GameState> {

	/**
	 * Minimum gap, in game-elapsed milliseconds, between two rewarded-video offers made by
	 * checkHintTimer.
	 */
	private static final long OFFER_INTERVAL_MILLIS = 15000;
	/**
	 * Starts at minus one interval, so the very first check already sees a gap above 15000 ms.
	 * This field, lastFoundAt and lastSubmitAt are all on the game-elapsed clock, not on
	 * wall-clock time.
	 */
	private long lastVideoOffer		= -OFFER_INTERVAL_MILLIS;
	private long lastFoundAt		= 0;
	private long lastSubmitAt		= 0;
	
	private BaseTheme theme;
	protected Properties settings;
	private GameAdListener rewardedVideo;

	private final UiUtils displayStyles;
	private final TextStyle textStyle;

	private FieldView fieldView;			
	private TextView  currentWordView;
	protected HintButton hintButton;
	private TextView  foundWordsView;
	private TextView   timeView;
	private TextView  extraScoreView;
	private TextView   scoreView;
	private Button    wordCountButton;
	private WordCountView wordCountView;

	private AnimationSet showCountAnimation;
	private AnimationSet hideCountAnimation;
	private AnimationSet currentWordFoundAnimation;
	private Animation    wrongWordAnimation;
	private AnimationSet extraScoreAnimation;
	
	private WordPicker hintPicker;
	private String hintWord;
	private MoveHistory hintRevealer;
	
	private InputController fieldController;
	private ToggleAnimator  fieldRotator;
	private ShakeDetector   shakeDetector;

	/**
	 * A TreeSet ordered by WordComparator, so its comparator decides both the display order and
	 * which submissions count as duplicates.
	 */
	private Set<String> foundWords;
	/**
	 * The keys of the state's word index, copied once in onCreate; the game ends when foundWords
	 * reaches this size.
	 */
	private Set<String> targetWords;
	private Set<String> unacceptedWords;

	/**
	 * Wall-clock time of the latest onResume (or restore from saved progress); elapsedMillis holds
	 * all game time before it.
	 */
	private long startTime	= -1;	
	private long totalMillis = -1;
	private long elapsedMillis = 0; // if game is paused
	/**
	 * Quarter turns applied to the grid, kept modulo 4 so a fresh grid can be brought back to the
	 * same orientation by replaying them.
	 */
	private int rotateNumber = 0; // 0..3

	private Timer timer;
	private TimerTask tickTask;
	/**
	 * Set once by checkTimeUp; it stops checkTimeUp from ending the game twice and makes
	 * submitWord stop accepting words.
	 */
	private boolean timeUp	= false;
	private int score = 0;
	
	/**
	 * Cleared by pauseGame and endGame so the onPause that follows finish() does not save progress
	 * again over the state they have already handled.
	 */
	private boolean saveOnPause = true;
	
	private AlertDialog dialog;

	public GameActivity() {
		super();
		displayStyles = UiUtils.getInstance();
		textStyle = AppConfig.getTextStyle();
		hintPicker = new WordPicker();
	}

	/**
	 * The argument names the compact button's state: true shows wordCountButton and hides
	 * wordCountView, false does the opposite, and the choice is saved as the simple-button
	 * setting. The two animation sets are built on the first call, not in onCreate, because the
	 * slide distance needs the view's measured height.
	 */
	private void setWordCountVisible(boolean visible) {
		if (showCountAnimation == null) {
			int slideDistance = wordCountView.getHeight();
			TranslateAnimation slideIn = new TranslateAnimation(0, 0, -slideDistance, 0);
			slideIn.setFillAfter(true);
			showCountAnimation = new AnimationSet(true);
			showCountAnimation.addAnimation(slideIn);
			showCountAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			showCountAnimation.setDuration(300);
			
			TranslateAnimation slideOut = new TranslateAnimation(0, 0, 0, -slideDistance);
			slideOut.setFillAfter(true);
			hideCountAnimation = new AnimationSet(true);
			hideCountAnimation.addAnimation(slideOut);
			hideCountAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			hideCountAnimation.setDuration(300);
		}
		
		settings.putBoolean(getString(R.string.simpleWordCountButtonKey), visible);
		
		wordCountButton.startAnimation(visible ? showCountAnimation : hideCountAnimation);
		wordCountButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		
		// The detailed view always gets the opposite animation and visibility to the button, so
		// exactly one of the two is shown.
		wordCountView.startAnimation(visible ? hideCountAnimation : showCountAnimation);
		wordCountView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * Runs on every timer tick. The first block offers a rewarded video to non-ad-free players
	 * with hints enabled, no video busy, at most one hint left and more than 15 s since the last
	 * offer. lastVideoOffer is updated even when the Wi-Fi-only setting prevents the ad, so the
	 * next attempt waits a full interval. The second block shows the hint button once no word is
	 * in progress, 2 s have passed since the last submit and hintDelay() since the last find, and
	 * no button or hint is already active.
	 */
	private void checkHintTimer() {
		boolean paid = isAdFree();
		long elapsed = currentElapsedMillis();
		
		int hintNumber = settings.getNumberOfHints();
		if (!paid && isHintEnabled() && !rewardedVideo.isBusy()
			&& (hintNumber <= 1) // show at last free hint
			&& (elapsed - lastVideoOffer > OFFER_INTERVAL_MILLIS)) {
			if (!settings.isHintWifiOnly() || ConnectivityChecker.isConnected(this)) {
				showAdWithListener(R.string.admob_ad_unit_id_reward_hint, rewardedVideo);
			}
			lastVideoOffer = elapsed;
		}
		
		String currentWord = fieldController.getCurrentWord();
		if (isHintEnabled() && (currentWord == null || currentWord.isEmpty())
			&& (elapsed - lastSubmitAt > 2000)
			&& elapsed - lastFoundAt > hintDelay()
			&& !hintButton.isShowing() && hintWord == null) {
			// With no free hints left and no ad-free status, the button appears only while
			// rewardedVideo reports busy, and then in VIDEO mode.
			if (!paid && hintNumber <= 0 && !rewardedVideo.isBusy()) {
				return;
			}
			
			if (paid) {
				hintButton.show(HintButton.HintMode.NOTHING);
			} else {
				hintButton.show(hintNumber > 0 ? HintButton.HintMode.NUMBER : HintButton.HintMode.VIDEO);
			}
		}
	}
	
	/**
	 * Sets up hintRevealer for hintWord and reveals its opening letters: 1 step for 2 or 3
	 * letters, 2 for 4 to 6, 3 for longer words. For example, a 7-letter hint starts with 3
	 * letters shown. The path is then turned rotateNumber times to match the grid's current
	 * orientation, as rotateField keeps doing afterwards. The word count view also highlights the
	 * hint's length.
	 */
	private void prepareHint() {
		// Hints follow the first stored path for hintWord, so getWordIndex() must hold that word
		// with at least one path.
		hintRevealer = new MoveHistory(getParam().getWordIndex().get(hintWord).get(0));
		int initialSteps;
		switch (hintWord.length()) {
		case 2:
		case 3:
			initialSteps = 1;
			break;
		case 4:
		case 5:
		case 6:
			initialSteps = 2;
			break;
		default:
			initialSteps = 3;
		}
		for (int i = 0; i < initialSteps; i++) {
			hintRevealer.revealNext();
		}
		for (int i = 0; i < rotateNumber; i++) {
			hintRevealer.rotate();
		}
		wordCountView.setHighlightedLength(hintWord.length());
	}

	/**
	 * Passes the detailed view's visibility, so a visible detailed view swaps to the compact
	 * button and a hidden one comes back.
	 */
	private void toggleWordCount() {
		setWordCountVisible(wordCountView.getVisibility() == View.VISIBLE);
	}

	/**
	 * The HTML variant is used only when words are sorted by length, because only then does
	 * buildFoundWordsHtml see equal-length words next to each other. Counters and the per-length
	 * counts are refreshed at the same time.
	 */
	private void refreshFoundWords() {
		String wordsText = settings.isFoundWordsSortByLength() ?
				buildFoundWordsHtml() :		// html long, not all words may fit
				buildFoundWordsText();		// html short, all words fit
		foundWordsView.setText(Html.fromHtml(wordsText));
		updateCounters();
		wordCountView.setCounts(targetWords, foundWords);
	}

	private void updateCounters() {
		wordCountButton.setText(foundWords.size() + " / " + targetWords.size());
		scoreView.setText(String.valueOf(score));
	}

	/**
	 * Does nothing while timer is null, that is, between onPause and the next onResume. Seconds
	 * are truncated, so 14999 ms gives 14 and red text; under 30 s the text is yellow, otherwise
	 * white. The shadow radius grows from 10% to 20% to 30% of the text size as time runs out.
	 */
	private void updateTimeView() {
		if (timer == null) return;
		final int seconds = (int)(remainingMillis() / 1000);
		int color = 0xffffffff;		// white
		int shadowColor = 0xff000000; // black
		float defaultSize = timeView.getTextSize();
		float shadowRadius = defaultSize * 0.1f;
		if (seconds < 15) {
			color = 0xffff0000;		// red
			shadowColor = 0xffa00000; // dark red
			shadowRadius = defaultSize * 0.3f;
		} else if (seconds < 30) {
			color = 0xffffff00;		// yellow
			shadowColor = 0xffa0a000; // dark yellow
			shadowRadius = defaultSize * 0.2f;
		}
		TextViewStyler.setShadow(timeView, shadowRadius, 0, 0, shadowColor);
		timeView.setTextColor(color);
		timeView.setText(UiUtils.formatTime(seconds));
	}	
	
	/**
	 * Returns false without side effects when foundWords already holds an equal word, so a
	 * repeated word earns nothing. A new word records lastFoundAt, hides the hint button unless
	 * hints are set to ALWAYS, and adds its score, with a bonus flag when it is the hint word. In
	 * timed games with addDuringGame, each point adds one second; a 3-point word adds 3000 ms to
	 * totalMillis.
	 */
	private boolean acceptWord(final String word) {

		if (foundWords.add(word)) {
			lastFoundAt = currentElapsedMillis();

			if (getParam().getHintSetting() != Properties.HintMode.ALWAYS) {
				hintButton.hide();
			}
			int extraScore = WordScorer.getInstance().score(word, word.equals(hintWord));
			score += extraScore;
			
			boolean timeLimited = hasTimeLimit();
			if (timeLimited) {
				boolean addDuringGame = getParam().getTimeLimit().addDuringGame;
				if (addDuringGame) {
					totalMillis += extraScore * 1000;
					updateTimeView();
				}
			}
			extraScoreView.setText(" +" + extraScore + " ");
			extraScoreView.startAnimation(extraScoreAnimation);
			
			displayStyles.vibrateLong(this);
			refreshFoundWords();
			// The hint is cleared only after the list is refreshed, and only when the found word
			// is the hint itself; other finds leave the hint active.
			if (word.equals(hintWord)) {
				hintWord = null;
				hintRevealer = null;
				wordCountView.clearHighlight();
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Written between two words of the found list, using the name and label that textStyle
	 * supplies.
	 */
	private void appendSeparator(StringBuilder sb) {
		sb.append(textStyle.getName());
		sb.append(" ");
		sb.append(textStyle.getLabel());
	}

	/**
	 * Wraps the localized word between textStyle's prefix and sample strings.
	 */
	private void appendWordHtml(StringBuilder sb, String word) {
		sb.append(textStyle.getPrefix());
		sb.append(textStyle.localize(word));
		sb.append(textStyle.getSample());
	}
	
	/**
	 * Creates html string, short, without colors.
	 * @return short html string
	 */
	private String buildFoundWordsText() {
		StringBuilder sb = new StringBuilder();
		for (String w : foundWords) {
			// The builder is empty only before the first word, so separators go between words and
			// never lead the list.
			if (sb.length() != 0) {
				appendSeparator(sb);
			}
			appendWordHtml(sb, w);
		}
		return sb.toString();
	}
	
	/** Creates html string, longer, with colors and 
	 * word counts for each word length.
	 * @return longer html string
	 */
	private String buildFoundWordsHtml() {
		// Length labels use the theme's base color brightened by 30, written as hex for the font
		// tag.
		String colorHex = ColorUtils.toHex(ColorUtils.adjustBrightness(theme.baseColor, 30));
		StringBuilder sb = new StringBuilder();
		
		int lastWordLen = 0;
		// Words come in comparator order; a length label starts each new run of equal length. For
		// "ab", "cd", "efg" this yields label 2, ab, separator, cd, a space, label 3, efg.
		for (String w : foundWords) {
			int wordLen = w.length();
			if (lastWordLen != 0 && wordLen == lastWordLen) {		// add comma
				appendSeparator(sb);
			} else {											// add "4:"
				if (sb.length() != 0) {
					sb.append(" ");
				}
				// kisbetu szin
				sb.append("<small><small><b><font color='#");
				sb.append(colorHex);
				sb.append("'>");
				sb.append(wordLen);
				sb.append("</font></b></small></small>");
				sb.append("&#xA0;");				// nbsp
			}
			appendWordHtml(sb, w);
			lastWordLen = wordLen;
		}
		
		return sb.toString();
	}
	
	/**
	 * Fires once, only while the timer runs and game time has reached totalMillis. The tick task
	 * and timer are cancelled before endGame(false), so no further tick runs after the round has
	 * been recorded.
	 */
	private void checkTimeUp() {
		if (!timeUp && timer != null
				&& currentElapsedMillis() >= totalMillis) {
			timeView.setText(UiUtils.formatTime(0));
			timeUp = true;
			tickTask.cancel();
			timer.cancel();
			endGame(false);
		}
	}
	
	/**
	 * The base wait shrinks as the clock runs down (5, 10, 15 or 20 s; untimed games use 20 s) and
	 * is then divided by the hint frequency setting. For example, 25 s left with OFTEN gives 10 s
	 * / 2 = 5000 ms, and ALWAYS in an untimed game gives 2000 ms.
	 */
	private long hintDelay() {
		long seconds;
		if (hasTimeLimit()) {
			// Less time left gives a shorter wait before a hint.
			long remaining = remainingMillis();
			if (remaining < 15000) {
				seconds = 5;
			} else if (remaining < 30000) {
				seconds = 10;
			} else if (remaining < 60000) {
				seconds = 15;
			} else {
				seconds = 20;
			}
		} else {
			seconds = 20;
		}
		
		// hintfq parameterbol
		int frequencyDivisor;
		switch (getParam().getHintSetting()) {
		case OFTEN: frequencyDivisor = 2; break;
		case ALWAYS: frequencyDivisor = 10; break;
		default: frequencyDivisor = 1; break;
		}
		
		return seconds * 1000L / frequencyDivisor;
	}

	/**
	 * Game time is the time folded in at earlier pauses plus the span since the last resume; 40000
	 * ms folded in and 5000 ms since resume gives 45000.
	 */
	private long currentElapsedMillis() {
		return elapsedMillis
				+ System.currentTimeMillis() - startTime;
	}

	private long remainingMillis() {
		return totalMillis - currentElapsedMillis(); 
	}
	
	/**
	 * Giving up without a confirmation dialog ends the game with abort false, so the round is
	 * still recorded as finished.
	 */
	private void confirmGiveUp() {
		boolean confirm = settings.isGiveUpConfirmation();
		if (confirm) {
			dialog = Dialogs.showGiveUpDialog(this);
		} else {
			endGame(false);
		}
	}

	/**
	 * Players who are not ad-free and have no hints left get the rewarded dialog, or an ad reload,
	 * instead of a hint. Otherwise one hint is spent only when not ad-free, the path is prepared,
	 * and the detailed count view is brought up if hidden so the highlighted length can be seen.
	 * The field is redrawn to show the revealed path.
	 */
	private void onHintClicked() {
		boolean paid = isAdFree();
		if (!paid && settings.getNumberOfHints() <= 0) {
			if (settings.isShowRewardedDialog()) {
				Dialogs.showRewardedDialog(this);
			} else {
				reloadAds();
			}
			return;
		}
		// pickWordExcluding returns null when nothing is left to hint. The check comes first, so no hint is
		// spent in that case.
		hintWord = hintPicker.pickWordExcluding(targetWords, foundWords);
		
		if (hintWord == null) return;
		
		if (!paid) {
			settings.addHints(-1);
		}
		
		// prepareHint needs hintWord to be set, and to be present in the word index, which the
		// null check above and the picker's source set provide.
		prepareHint();
		if (wordCountView.getVisibility() != View.VISIBLE) {
			setWordCountVisible(false);
		}
		fieldView.invalidate();
		hintButton.invalidate();
		hintButton.hide();
	}

	/**
	 * Wires a corner button from its preference value: give up, rotate or pause get their own
	 * icon, description and action. Any other value keeps the menu icon and the menu toggle.
	 */
	private void setupMenuButton(int buttonId, String value) {
		RoundedRectImageButton button = (RoundedRectImageButton)findViewById(buttonId);
		button.setTheme(theme.getButtonStyle());
		GuardedClickListener listener = new GuardedClickListener() {
			@Override
			protected void onGuardedClick(View v) {
				menu.getMenu().toggle();
			}
		};
		int drawable = R.drawable.menu_corner;
		int word = R.string.menu;
		if (value.equals(getString(R.string.giveupPrefValue))) {
			drawable = R.drawable.iksz;
			word = R.string.give_up;
			listener = new GuardedClickListener() {
				@Override
				protected void onGuardedClick(View v) {
					confirmGiveUp();
				}
			};
		} else if (value.equals(getString(R.string.rotatePrefValue))) {
			drawable = R.drawable.rotate;
			word = R.string.rotate;
			listener = new GuardedClickListener() {
				@Override
				protected void onGuardedClick(View v) {
					startRotation();
				}
			};
		} else if (value.equals(getString(R.string.pausePrefValue))) {
			drawable = R.drawable.pause_button;
			word = R.string.pause;
			listener = new GuardedClickListener() {
				@Override
				protected void onGuardedClick(View v) {
					pauseGame();
				}
			};
		}
		button.setImage(drawable);
		button.setContentDescription(getString(word));
		button.setOnClickListener(listener);
	}
	
	private boolean isHintEnabled() {
		return getParam().getHintSetting() != Properties.HintMode.NEVER;
	}
	
	/**
	 * Saves first and then clears saveOnPause, so the onPause caused by finish() does not save
	 * again. The GameState carrying the saved progress goes to PauseActivity.
	 */
	private void pauseGame() {
		saveState();
		saveOnPause = false;
		GameState pauseState = getParam();
		launchWithExtra(PauseActivity.class, pauseState);
		finish();
	}

	/**
	 * The grid is always rebuilt from the unrotated state grid before this runs, so replaying
	 * rotateNumber turns restores the orientation without doubling it.
	 */
	private void applyRotations() {
		for (int i = 0; i < rotateNumber; i++) {
			fieldController.getGrid().rotate();
		}
	}
	
	// animator callback
	private void rotateField() {
		fieldController.rotate();
		if (hintRevealer != null) {
			hintRevealer.rotate();
		}
		rotateNumber = ++rotateNumber % 4;
		fieldView.invalidate();
	}
	
	private void startRotation() {
		if (settings.isRotateAnimation()) {
			fieldRotator.start();
		} else {
			rotateField();
		}
	}
	
	/**
	 * Writes the live game time, not the elapsedMillis field, so the segment since the last resume
	 * is included; the state is then persisted through settings.
	 */
	private void saveState() {
		GameState state = getParam();
		state.saveProgress(foundWords, unacceptedWords,
				score, totalMillis, currentElapsedMillis(), 
				rotateNumber, hintWord, lastFoundAt);
		
		settings.setSavedGame(state);
	}
	
	@Override
	public void onCreateMenu(SlideInMenu menu) {
		menu.addItem(R.string.wordCount, R.drawable.ic_menu_info_details, () -> toggleWordCount());
		menu.addItem(R.string.pause, R.drawable.ic_menu_pause, () -> pauseGame());
		menu.addItem(R.string.rotate, R.drawable.ic_menu_rotate, () -> startRotation());
		menu.addItem(R.string.give_up, R.drawable.ic_menu_close_clear_cancel, () -> confirmGiveUp());
	}

	@Override
	protected ActivityDelegate getBackgroundProvider() {
		// Solid dark background or the default grid, as chosen in settings.
		if (settings.isSolidBackground()) {
			return new SolidBackground(0xff1a1a1a);
		} else {
			return new DefaultGrid(true);
		}
	}	
	
	/**
	 * With abort true (confirmed from the back-button dialog), progress is cleared and the
	 * activity finishes without recording a result or opening another screen. Otherwise the round
	 * is stored with a copy of the found words, using -1 as the time when the state is not active,
	 * and the saved game is dropped. The next round then goes to PreGameActivity, or the last
	 * round goes to ResultActivity and counts one more game played.
	 */
	public void endGame(boolean abort) {
		saveOnPause = false;
		
		// Only the tick task is cancelled here; the Timer itself is cancelled in onPause, which
		// follows finish().
		if (tickTask != null) {
			tickTask.cancel();
		}
		GameState state = getParam();
		state.clearProgress();
		if (!abort) {
			long roundMillis = state.isActive() ? currentElapsedMillis() : -1;
			PuzzleState finishedRound = state.updateCurrentRound(new HashSet<>(foundWords), score, unacceptedWords, roundMillis);
			WordsRepository wr = WordsRepository.getInstance(this);
			wr.getStore().saveResult(state, finishedRound);
			settings.clearSavedGame();
		}
		finish();
		
		if (!abort) {
			if (state.hasNextRound()) {
				state.advanceRound();
				launchWithExtra(PreGameActivity.class, state);
			} else {
				settings.incrementNumberOfGames();
				launchWithExtra(ResultActivity.class, state);
			}
		}
	}

	/**
	 * Timed games never show ads, whatever the base class decides; a missing GameState is treated
	 * as an illegal state.
	 */
	@Override
	public boolean isAdFree() {
		GameState state = getParam();
		if (state == null) {
			throw new IllegalStateException();
		}
		return super.isAdFree() || state.isTimed();
	}
	
	public boolean hasTimeLimit() {
		return getParam().getTimeLimit() != null;
	}
	
	@Override
	public void onBackPressed() {
		// An open slide-in menu takes the back press and is only closed; otherwise the finish
		// dialog appears, and confirming it aborts the game.
		if (menu.close()) {
			return;
		}
		dialog = Dialogs.showFinishDialog(this, getParam().hasMultipleRounds(), new ContextClickListener(this) {
			@Override
			public void onConfirm(DialogInterface dialog, int which) {
				endGame(true);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		settings = Properties.getInstance(this);
		GameState state = getParam(); 

		rewardedVideo = new GameAdListener(this);
		showAdWithListener(R.string.admob_ad_unit_id_reward_hint, rewardedVideo);
		
		// Multi-round games take their colors from the round index, so each round looks different;
		// single games use the chosen theme.
		if (state.hasMultipleRounds()) {
			theme = displayStyles.getColorScheme(state.getCurrentRoundIndex());
		} else {
			theme = settings.getColorTheme();
		}
		setStatusBarColor(UiUtils.getInstance().darken(theme.baseColor));

		fieldView = (FieldView)findViewById(R.id.fieldView);
		
		currentWordView = (TextView)findViewById(R.id.currentWordView);
		currentWordView.setTypeface(textStyle.getTypeface(true));

		hintButton = (HintButton)findViewById(R.id.hintButton);

		foundWordsView = (TextView)findViewById(R.id.foundWordsView);
		TextViewStyler.applyStyle(foundWordsView, true);
		foundWordsView.setTextScaleX(textStyle.getScale());
		
		timeView = (TextView)findViewById(R.id.timeView);

		extraScoreView = (TextView)findViewById(R.id.extraScoreView);
		TextViewStyler.applyStyle(extraScoreView, false);
		
		wordCountButton = (Button)findViewById(R.id.wordCountButtonView);
		TextViewStyler.applyStyle(wordCountButton, true);
		
		wordCountView = (WordCountView)findViewById(R.id.wordCountView);

		scoreView = (TextView)findViewById(R.id.scoreView);
		TextViewStyler.applyStyle(scoreView, false);

		if (settings.isSimpleWordCountButton()) {
			wordCountButton.setVisibility(View.VISIBLE);
			wordCountView.setVisibility(View.INVISIBLE);
		} else {
			wordCountButton.setVisibility(View.INVISIBLE);
			wordCountView.setVisibility(View.VISIBLE);
		}
		
		hintButton.setOnClickListener(new GuardedClickListener() {
			@Override
			protected boolean isEnabled() {
				return hintButton.isShowing() && hintWord == null;
			}
			
			@Override
			protected void onGuardedClick(View v) {
				onHintClicked();
			}
		});
		hintButton.setAlpha(0f);		// initialization
		
		// animacios effektek
		currentWordFoundAnimation = new AnimationSet(true);
		// A word that is found fades out while sliding by a dimension resource over 1.5 s, and
		// fillAfter keeps it hidden afterwards.
		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		currentWordFoundAnimation.addAnimation(fadeOut);
		
        TranslateAnimation trans = new TranslateAnimation(0, 0, 0, 
        		getResources().getDimensionPixelSize(R.dimen.act_game_current_word_anim));
        trans.setInterpolator(new LinearInterpolator());
        currentWordFoundAnimation.addAnimation(trans);
        currentWordFoundAnimation.setFillAfter(true);
        currentWordFoundAnimation.setDuration(1500);
        
        wrongWordAnimation = new AlphaAnimation(1, 0);
        wrongWordAnimation.setFillAfter(true);
        wrongWordAnimation.setDuration(1500);
        
        // The score popup waits 200 ms, then slides for 2250 ms, fading in over the first 1500 ms
        // and out over the last 750 ms.
        extraScoreAnimation = new AnimationSet(true);
        extraScoreAnimation.setFillAfter(true);
        
        trans = new TranslateAnimation(0, 0, 0,
        		getResources().getDimensionPixelSize(R.dimen.act_game_extra_score_anim));
        trans.setDuration(2250);
        trans.setInterpolator(new LinearInterpolator());
        extraScoreAnimation.addAnimation(trans);
        
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(1500);
        extraScoreAnimation.addAnimation(alpha);
        
        alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(750);
        alpha.setStartOffset(1500);
        alpha.setFillAfter(true);
        extraScoreAnimation.addAnimation(alpha);
        
		extraScoreAnimation.setStartOffset(200);
		
		foundWords = new TreeSet<>(new WordComparator(settings.isFoundWordsSortByLength()));
		targetWords = new HashSet<>(state.getWordIndex().keySet());
		unacceptedWords = new HashSet<>();

		fieldController = new InputController(new CharGrid(state.getGrid()), fieldView);

		fieldView.setController(fieldController);
		fieldView.setTypeface(AppConfig.getMonospaceTypeface());
		fieldView.setTheme(theme);
		
		fieldRotator = new ToggleAnimator(fieldView, () -> rotateField());

		// Progress stored in the GameState, for example when coming back from PauseActivity, is
		// restored here and the clock restarts from now. The grid is turned again and any stored
		// hint is set up again.
		if (state.hasProgress()) {
			foundWords.addAll(state.getGuessedWords());
			unacceptedWords.addAll(state.getMissedWords());
			score = state.getScore();
			startTime = System.currentTimeMillis();
			totalMillis = state.getTotalMillis();
			elapsedMillis = state.getElapsedMillis();
			rotateNumber = state.getRotation();
			applyRotations();
			hintWord = state.getHint();
			if (hintWord != null) {
				prepareHint();
			}
			lastFoundAt = state.getLastFoundAt();
		} else {
			if (hasTimeLimit()) {
				// A fresh timed game starts with the full limit, for example 90 s giving 90000 ms;
				// untimed games keep totalMillis at -1.
				totalMillis = state.getTimeLimit().seconds * 1000;
			}
		}
		
		// Tapping the compact button shows the detailed view, and tapping the detailed view brings
		// the compact button back.
		wordCountButton.setOnClickListener(new GuardedClickListener() {
			@Override
			protected void onGuardedClick(View v) {
				setWordCountVisible(false);
			}
		});
		
		wordCountView.setBaseColor(theme.baseColor, settings.isTwoLetters());
		wordCountView.setOnClickListener(new GuardedClickListener() {
			@Override
			protected void onGuardedClick(View v) {
				setWordCountVisible(true);
			}
		});
		
		String leftButtonPref = settings.getLeftButtonPref();
		String rightButtonPref = settings.getRightButtonPref();
		
		setupMenuButton(R.id.leftButton, leftButtonPref);
		setupMenuButton(R.id.rightButton, rightButtonPref);
		
		View menuContainer = findViewById(R.id.menuContainerTop);

		// The menu hangs from whichever corner button is set to menu, with left checked first. If
		// neither is, the menu is laid out vertically in the bottom container without an anchor
		// button.
		if (leftButtonPref.equals(getString(R.string.menuPrefValue))) {
			int shadowSize = (int)getResources().getDimension(R.dimen.menu_shadow_size);
			setupMenu(R.id.leftButton, R.id.menuContainerTop);
			menuContainer.setPadding(0, 0, shadowSize, shadowSize);	// ...shadow
			((RelativeLayout.LayoutParams)menuContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			menu.getMenu().setReversed();
		} else if (rightButtonPref.equals(getString(R.string.menuPrefValue))) {
			int shadowSize = (int)getResources().getDimension(R.dimen.menu_shadow_size);
			setupMenu(R.id.rightButton, R.id.menuContainerTop);
			menuContainer.setPadding(shadowSize, 0, 0, shadowSize);
			((RelativeLayout.LayoutParams)menuContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			setupMenu(0, R.id.menuContainerBottom);
			menu.getMenu().setVertical();
		}
		
		// Untimed games show the time view's null text once, since updateTimeView is only called
		// for timed games.
		if (!hasTimeLimit()) {
			timeView.setText(displayStyles.formatTimeHtml(null));
		}
	}

	/**
	 * Saves unless a pause or end has already handled the state, stops the timer and sets it to
	 * null so ticks and time updates stop, and closes any open dialog. The running segment is then
	 * folded into elapsedMillis; for example, 30000 ms folded in plus 12000 ms since resume stores
	 * 42000, and onResume restarts the clock from there.
	 */
	@Override
	protected void onPause() {
		if (saveOnPause) {
			saveState();
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (dialog != null) {
			dialog.dismiss();
		}
		elapsedMillis = currentElapsedMillis();
		if (shakeDetector != null) {
			shakeDetector.stop();
		}
		super.onPause();
	}
	
	/**
	 * Rebuilds the grid from the unrotated state grid before replaying rotations, so the turns are
	 * never applied twice. Setting lastSubmitAt to the restored elapsed time holds back the hint
	 * button for 2 s after a restore.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		foundWords.clear();
		foundWords.addAll(readStringList(savedInstanceState, "foundWords"));
		unacceptedWords.clear();
		unacceptedWords.addAll(readStringList(savedInstanceState, "unacceptedWords"));
		score = readInt(savedInstanceState, "score");
		elapsedMillis = readLong(savedInstanceState, "elapsedMillis");
		totalMillis = readLong(savedInstanceState, "totalMillis");
		
		rotateNumber = readInt(savedInstanceState, "rotateNumber");
		fieldController.setGrid(new CharGrid(getParam().getGrid()));
		applyRotations();
		
		hintWord = readString(savedInstanceState, "hintWord");
		if (hintWord != null) {
			prepareHint();
		}
		
		boolean videoLoaded = readBoolean(savedInstanceState, "rewardedVideoLoaded");
		rewardedVideo.setBusy(videoLoaded);
		lastVideoOffer = readLong(savedInstanceState, "elapsedMillisAtVideoLoading");
		lastFoundAt = readLong(savedInstanceState, "elapsedMillisAtLastWordFound");
		lastSubmitAt = elapsedMillis;
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		// Reloaded so settings changed while paused, such as shake rotation, take effect.
		settings.reload();
		
		fieldController.refresh();
		
		refreshFoundWords();
		
		// The Timer runs on its own thread, so each tick is posted with runOnUiThread before it
		// touches views or game state. Ticks run every 200 ms, starting at once.
		tickTask = new TimerTask() {
			private void tick() {
				checkHintTimer();
				if (hasTimeLimit()) {
					updateTimeView();
					checkTimeUp();
				}
			}
			
			@Override
			public void run() {
				runOnUiThread(() -> tick());			// backbol -> uiThreadba
			}
		};
		timer = new Timer();
		timer.scheduleAtFixedRate(tickTask, 0, 200);
		startTime = System.currentTimeMillis();
		
		// A new ShakeDetector is created on each resume only when shake rotation is on; onPause
		// stops it.
		if (settings.isRotateOnShake()) {
			shakeDetector = new ShakeDetector(this, () -> startRotation());
		}
		
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		writeStringSet(outState, "foundWords", foundWords);
		writeStringSet(outState, "unacceptedWords", unacceptedWords);
		writeInt(outState, "score", score);
		writeLong(outState, "totalMillis", totalMillis);
		// onPause, which runs before this, has already folded the running segment into
		// elapsedMillis, which onRestoreInstanceState reads back.
		writeLong(outState, "elapsedMillis", elapsedMillis);
		
		writeInt(outState, "rotateNumber", rotateNumber);
		writeString(outState, "hintWord", hintWord);
		writeBoolean(outState, "rewardedVideoLoaded", rewardedVideo.isBusy());
		writeLong(outState, "elapsedMillisAtVideoLoading", lastVideoOffer);
		writeLong(outState, "elapsedMillisAtLastWordFound", lastFoundAt);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Connects the field's input handling to the activity's word sets, score and hint state.
	 * getHintPath gives the field the current hint path, which is null while no hint is active.
	 */
	class InputController extends FieldControllerBase {

		InputController(CharGrid grid, FieldView view) {
			super(grid, view);
		}
		
		@Override
		public MoveHistory getHintPath() {
			return hintRevealer;
		}
		
		@Override
		protected void displayCurrentWord(String word) {
			currentWordView.clearAnimation();
			if (word.isEmpty()) {
				currentWordView.setBackgroundResource(android.R.color.transparent);
			} else {
				currentWordView.setBackgroundResource(R.drawable.textback);
				int padding = currentWordView.getHeight() / 6;
				currentWordView.setPadding(padding * 2, padding, padding * 2, padding);
			}
			currentWordFoundAnimation.reset();
			currentWordView.setTextColor(0xffffffff);
			// submitWord reads this field rather than its own argument, so it judges the word most
			// recently displayed.
			currentWord = word;
			if (!word.isEmpty() && hintWord != null) {
				String picked = currentWord;
				int takeLen = Math.min(hintRevealer.getRevealedLength(), currentWord.length());
				if (hintWord.startsWith(picked.substring(0, takeLen))) {
					StringBuilder sb = new StringBuilder();
					int shownLength = 0;
					for (int i = 0; i < currentWord.length(); i++) {
						sb.append("<font color='#ffffff'>");
						sb.append(textStyle.localize(String.valueOf(currentWord.charAt(i))));
						sb.append("</font>");
						shownLength++;
					}
					for (int i = currentWord.length(); i < hintRevealer.getRevealedLength(); i++) {
						sb.append("<font color='#a0a0a0'>");
						sb.append(textStyle.localize(String.valueOf(hintWord.charAt(i))));
						sb.append("</font>");
						shownLength++;
					}
					// shownLength counts the letters already written, so the dots fill only the
					// positions left up to the hint's length; a typed word longer than the hint
					// adds none.
					for (int i = shownLength; i < hintWord.length(); i++) {
						sb.append("<font color='#808080'>");
						sb.append("&#x25CF;");
						sb.append("</font>");
					}
					currentWordView.setText(Html.fromHtml(sb.toString()));
					return;
				}
			}
			currentWordView.setText(textStyle.localize(currentWord));
		}

		@Override
		protected void submitWord(String word) {
			boolean found = false;
			int color;
			if (!targetWords.contains(currentWord)) {
				unacceptedWords.add(currentWord);
				color = displayStyles.getRedColor();
			} else {
				if (!timeUp) {
					if (acceptWord(currentWord)) {
						color = displayStyles.getPrimaryColor();
						found = true;
					} else {
						color = displayStyles.getSecondaryColor();
					}
				} else {
					color = 0xff000000;
				}
			}
			currentWordView.setText(textStyle.localize(currentWord));
			currentWordView.setTextColor(color);
			if (found) {
				currentWordView.setBackgroundColor(0);
				currentWordView.startAnimation(currentWordFoundAnimation);
			} else {
				currentWordView.setBackgroundResource(R.drawable.textback);
				currentWordView.startAnimation(wrongWordAnimation);
			}
			// Finding every target word ends the round at once as a normal finish.
			if (foundWords.size() == targetWords.size()) {
				endGame(false);
			}
			lastSubmitAt = currentElapsedMillis();
		}
		
	}
	
}
