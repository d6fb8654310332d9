/*
 * Shows the end-of-game screen for a GameSession: a high-score list for the game's grid preset and
 * time limit, an alphabetical list of every found word, and a board that traces the path of a
 * chosen word. onCreate loads the scores, wires the buttons and finds where this game's score sits
 * in the list, and onResume turns the word index into text spans. WordClickSpan and WordCellSpan
 * call back into selectWord, toggleField, isSelectedWord and the word layout cache, so the
 * selected word and the board's cell usage are shared between the activity and its spans. Instance
 * state keeps the selection, list mode and board visibility, and onRestoreInstanceState reapplies
 * them to the views built in onCreate.
 */
package words.gui.android.activities.result;

import android.graphics.text.LineBreaker;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import commons.android.view.button.RoundedRectImageButton;

import common.android.ui.ActivityDelegate;
import uikit.android.util.ColorUtils;
import uikit.android.util.ViewFonts;

import app.veltedor.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import words.grid.MoveHistory;
import words.gui.android.AppConfig;
import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.ParamActivity;
import words.gui.android.activities.PuzzleState;
import words.gui.android.activities.hiscore.ScoreListAdapter;
import words.gui.android.activities.submitwords.SubmitWordsActivity;
import words.gui.android.activities.submitwords.SubmitWordsData;
import words.gui.android.scoring.ChangeKind;
import words.gui.android.scoring.DictionaryStore;
import words.gui.android.scoring.Result;
import words.gui.android.theme.BaseTheme;
import words.gui.android.theme.Themes;
import words.gui.android.util.BrowserLauncher;
import words.gui.android.util.DefaultGrid;
import words.gui.android.util.Dialogs;
import words.gui.android.util.GridPresets;
import words.gui.android.util.GuardedClickListener;
import words.gui.android.util.Properties;
import words.gui.android.util.SolidBackground;
import words.gui.android.util.UiUtils;
import words.gui.android.views.FieldController;
import words.gui.android.views.FieldView;
import words.gui.android.views.GameInfoHeaderView;
import words.gui.android.views.ResultListHeaderView;

public class ResultActivity extends ParamActivity<GameSession> {

    private final UiUtils uiUtils = UiUtils.getInstance();

    private ParticleView particleView;
    private RoundedRectImageButton searchButton;
    private RoundedRectImageButton listModeButton;

    private FieldView fieldView;
    private FieldController fieldController;
    /**
     * Indices of the game's completed rounds; when empty, onWindowFocusChanged gives the particle
     * view no colors.
     */
    private List<Integer> completeRounds;

    private TextView wordListView;

    private RelativeLayout fieldViewContainer;
    private ListView listView;
    /**
     * List height read on the first scrollToCurrent call and then reused as the basis of the
     * scroll offset.
     */
    private Integer listHeight;
    private RelativeLayout listViewContainer;
    /**
     * Row in the unfiltered score list that scrollToCurrent centres on when the list shows every
     * score.
     */
    private int currentPosition;

    private DictionaryStore wordStore;
    private List<Result> highScores;
    private ArrayAdapter<Result> scoreListAdapter;

    /**
     * Span measurements keyed by word, filled by WordCellSpan.getSize; renderWordList builds new
     * spans on each resume, and this map lets them skip measuring again.
     */
    private final Map<String, Integer[]> wordLayouts = new HashMap<String, Integer[]>();
    /**
     * When true the list shows only scores from this game's rounds; it starts true for multi-round
     * games.
     */
    private boolean onlyPlayers;
    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;
    /**
     * Word whose path the board shows, or null; the search button is enabled only while it is set.
     */
    private String selectedWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result);
        final GameSession game = getParam();

        WordsRepository db = WordsRepository.getInstance(this);
        wordStore = db.getStore();
        // Scores are looked up by the grid's preset id and time limit, in the user's chosen sort
        // order.
        highScores = wordStore.getHighScores(GridPresets.findPresetId(game.getGrid()),
                game.getTimeLimit(), Properties.getInstance(this).getHighScoreSorting());

        final Properties settings = Properties.getInstance(this);
        // Reads the game counter from settings, so whether an interstitial appears depends on how
        // many games have been played.
        maybeShowInterstitial(settings, game);

        initBanner(R.string.admob_ad_unit_id_banner_results);

        // Both sets share one interpolator and run 500 ms; toggleField plays the show set on the
        // container coming in and the hide set on the one going out.
        showAnimation = new AnimationSet(true);
        showAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        showAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        showAnimation.setDuration(500);

        hideAnimation = new AnimationSet(true);
        hideAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        hideAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
        hideAnimation.setDuration(500);

        particleView = (ParticleView) findViewById(R.id.particleView);
        wordListView = (TextView) findViewById(R.id.allWordsTextView);
        wordListView.setTextScaleX(AppConfig.getTextStyle().getScale());

        searchButton = (RoundedRectImageButton) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new GuardedClickListener() {
            @Override
            protected boolean isEnabled() {
                return selectedWord != null;
            }

            @Override
            public void onGuardedClick(View v) {
                BrowserLauncher.openUrl(ResultActivity.this, selectedWord);
            }
        });

        BaseTheme screenTheme;
        // In multi-round games the header takes the colour scheme of the top-scoring round;
        // otherwise it uses the user's theme.
        if (game.hasMultipleRounds()) {
            screenTheme = uiUtils.getColorScheme(game.findTopScoringRound());
        } else {
            screenTheme = settings.getColorTheme();
        }

        GameInfoHeaderView header = (GameInfoHeaderView) findViewById(R.id.headerLayout);
        header.showInfo(R.drawable.podium, R.string.results, screenTheme.baseColor,
                GridPresets.findPresetId(game.getGrid()), game.getTimeLimit());

        setStatusBarColor(uiUtils.darken(screenTheme.baseColor));

        ResultListHeaderView scoreHeader = (ResultListHeaderView) findViewById(R.id.scoreHeaderLayout);
        scoreHeader.setColor(0xfff0f0f0);

        // The same light grey is adjusted by -0.74, -0.68 and -0.55 to give three graded bands
        // around the solution header.
        findViewById(R.id.solutionHeaderTextViewAboveSeparator)
                .setBackgroundColor(ColorUtils.adjustBrightness(0xfff0f0f0,
                        -0.74f));
        findViewById(R.id.solutionHeaderTextView)
                .setBackgroundColor(ColorUtils.adjustBrightness(0xfff0f0f0,
                        -0.68f));
        findViewById(R.id.solutionHeaderTextViewUnderSeparator)
                .setBackgroundColor(ColorUtils.adjustBrightness(0xfff0f0f0,
                        -0.55f));

        RoundedRectImageButton submitWordsButton = (RoundedRectImageButton) findViewById(R.id.sendWordsButton);
        submitWordsButton.setOnClickListener(new GuardedClickListener() {
            @Override
            public void onGuardedClick(View v) {
                openSubmitWords(game);
            }
        });

        listModeButton = (RoundedRectImageButton) findViewById(R.id.listModeButton);
        // This must run after listModeButton is assigned, because updateListModeButton dereferences
        // it.
        updateListModeButton(true);
        listModeButton.setOnClickListener(new GuardedClickListener() {
            @Override
            public void onGuardedClick(View v) {
                // The mode flips first, because showHighScores in the fade-out listener reads
                // onlyPlayers to choose the rows.
                onlyPlayers = !onlyPlayers;
                // The list fades from full opacity while it is shown and from 0.25 otherwise;
                // fill-after keeps it transparent until the new rows fade in.
                Animation fadeOut = new AlphaAnimation(isFieldHidden() ? 1.0f : 0.25f, 0.0f);
                fadeOut.setDuration(200);
                fadeOut.setFillAfter(true);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // nothing
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The adapter is swapped only after the fade-out ends, so the old rows
                        // vanish before the new ones appear.
                        showHighScores(highScores);
                        scrollToCurrent();
                        // The fade-in ends at the same alpha the fade-out started from, after a 40
                        // ms pause.
                        Animation in = new AlphaAnimation(0.0f, isFieldHidden() ? 1.0f : 0.25f);
                        in.setStartOffset(40);
                        in.setDuration(200);
                        in.setFillAfter(true);
                        in.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // nothing
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                // nothing
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // nothing
                            }
                        });
                        listView.startAnimation(in);
                    }
                });

                listView.startAnimation(fadeOut);
            }
        });

        RoundedRectImageButton fieldButton = (RoundedRectImageButton) findViewById(R.id.showFieldButton);
        fieldButton.setOnClickListener(new GuardedClickListener() {
            @Override
            public void onGuardedClick(View v) {
                toggleField(true);
            }
        });

        fieldView = (FieldView) findViewById(R.id.fieldView);
        // The board always uses the blue theme, whatever theme the header uses.
        fieldView.setTheme(Themes.get(getString(R.string.blueColorThemePrefValue)));
        fieldView.setTypeface(AppConfig.getMonospaceTypeface());
        // selectWord later gives this controller the path of the selected word, which the board
        // draws.
        fieldController = new FieldController(game.getGrid());
        fieldView.setController(fieldController);
        completeRounds = game.getCompleteRoundIndices();

        // currentPosition becomes the index of the first score belonging to this game's rounds. If
        // no score matches, it ends equal to highScores.size().
        currentPosition = 0;
        onlyPlayers = game.hasMultipleRounds();
        for (final Result highScore : highScores) {
            // Example: if the first two scores fail contains(game.getRounds()) and the third
            // passes, currentPosition stops at 2.
            if (highScore.contains(game.getRounds())) {
                break;
            }
            currentPosition++;
        }

        fieldViewContainer = (RelativeLayout) findViewById(R.id.fieldViewContainer);
        // Applies the app's fonts to the views inside the board container.
        ViewFonts.apply(fieldViewContainer);

        listViewContainer = (RelativeLayout) findViewById(R.id.listViewContainer);
        listView = (ListView) findViewById(R.id.highScoreListView);
        // This needs listView, onlyPlayers and highScores already set.
        showHighScores(highScores);
        listView.setItemsCanFocus(false);

        // Taps on a row go to onHighScoreClick, which allows renaming only for rows of this game.
        listView.setOnItemClickListener(this::onHighScoreClick);
        // Starts with no selection, which clears the board's path and disables the search button;
        // fieldController and searchButton must already exist.
        selectWord(null, null);
    }

    @Override
    protected ActivityDelegate getBackgroundProvider() {
        // The setting chooses between a flat dark fill and the default grid background.
        if (Properties.getInstance(this).isSolidBackground()) {
            return new SolidBackground(0xff1a1a1a);
        } else {
            return new DefaultGrid(true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reapplies the saved word and its path, so the board shows the same trace as before.
        selectWord(readString(savedInstanceState, "selectedWord"),
                (MoveHistory) readSerializable(savedInstanceState, "cellUsage"));

        onlyPlayers = readBoolean(savedInstanceState, "onlyPlayers");
        // onCreate built the list with the default mode, so it is rebuilt with the restored one.
        showHighScores(highScores);

        if (readBoolean(savedInstanceState, "fieldVisible")) {
            // toggleField(false) can only show the board, never hide it, so the restored selection
            // is kept.
            toggleField(false);
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and rebuilds every span each time the screen comes back.
        renderWordList(getParam());
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        writeSerializable(outState, "cellUsage", fieldController.getCellUsage());
        writeString(outState, "selectedWord", selectedWord);
        writeBoolean(outState, "onlyPlayers", onlyPlayers);
        // Saved as visibility of the board so restore can decide whether to reopen it.
        writeBoolean(outState, "fieldVisible", !isFieldHidden());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The list is laid out by the time the window gains focus, so the height used for the
            // scroll offset is real.
            scrollToCurrent();
            // Particles need at least one completed round and a grid size above 2; single-round
            // games pass null instead of round colours.
            if (!completeRounds.isEmpty() && getParam().getGrid().size > 2) {
                particleView.setColors(getParam().hasMultipleRounds() ? completeRounds : null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If showBrowserNotFound opened a dialog, the screen stays open; otherwise the activity
        // finishes.
        if (!showBrowserNotFound()) {
            finish();
        }
    }

    @Override
    public boolean isAdFree() {
        GameSession game = getParam();
        // A missing session here is a state error, not "paid". A session started ad-free stays
        // ad-free.
        if (game == null) {
            throw new IllegalStateException();
        }

        // A timed game also counts as ad-free, besides whatever the base class reports.
        return super.isAdFree() || game.isTimed();
    }

    private void renderWordList(GameSession game) {
        final int roundCount = game.getRoundCount();

        // The TreeMap with the collator copies the word index into locale-aware alphabetical
        // order.
        Map<String, List<MoveHistory>> wordIndex = new TreeMap<String, List<MoveHistory>>(uiUtils.getCollator());
        wordIndex.putAll(game.getWordIndex());

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // pos is the start offset of the current word in the builder and wordPos its 1-based rank;
        // example: "cat" then "dog" gives spans 0–3 and 5–8, with two spaces between.
        int pos = 0;
        int wordPos = 1;
        for (Map.Entry<String, List<MoveHistory>> wordEntry : wordIndex.entrySet()) {
            final String word = wordEntry.getKey();
            int end = pos + word.length();
            sb.append(word);

            // Tapping a word traces the first recorded path for it.
            WordClickSpan clickArea = new WordClickSpan(this, word, wordEntry.getValue().get(0));
            // Both spans cover the same range; WordCellSpan replaces the drawing of the text,
            // while WordClickSpan handles taps.
            sb.setSpan(clickArea, pos, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The rounds that found the word decide how many coloured cells follow it and their
            // colours.
            List<Integer> usingRounds = game.findRoundsContaining(word);
            WordCellSpan span = new WordCellSpan(this, word, roundCount, usingRounds);
            sb.setSpan(span, pos, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // No separator follows the last word, so the text ends on a word.
            if (wordPos != wordIndex.size()) {
                sb.append("  ");
                pos = end + 2;
                wordPos++;
            }
        }

        // The LineBreaker constants need API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= 29) {
            wordListView.setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);
        }
        // LinkMovementMethod makes taps on the text reach the ClickableSpans.
        wordListView.setMovementMethod(LinkMovementMethod.getInstance());
        wordListView.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.listSelector, null));
        wordListView.setText(sb);
    }

    private void onHighScoreClick(AdapterView<?> parent, View v, int position, long rowId) {
        final GameSession game = getParam();
        final Result item = (Result) parent.getItemAtPosition(position);
        // indexIn gives null for scores not from this game, so only this game's rows can be
        // renamed.
        Integer roundIndex = item.indexIn(game.getRounds());
        if (roundIndex != null) {
            uiUtils.vibrateShort(this);
            Dialogs.showRenamePlayerDialog(this, game, roundIndex, (name) -> renameHighScore(item, name));
        }
    }

    private void maybeShowInterstitial(Properties settings, GameSession game) {
        if (AppConfig.isSearchEnabled()) {
            boolean showInters = false;
            if (!game.hasMultipleRounds()) {
                // Only single-round games show ads: untimed games every 2nd game, timed ones every
                // 4th. With adInterval 4, game counts 3, 7, 11… match.
                final int adInterval = game.getTimeLimit() == null ? 2 : 4;
                showInters = settings.getNumberOfGames() % adInterval == adInterval - 1;
            }

            if (showInters) {
                int adUnitResId = (game.getTimeLimit() == null) ?
                        R.string.admob_ad_unit_id_inters_results_nolimit :
                        R.string.admob_ad_unit_id_inters_results_timelimit;
                // The game-count test above decides when this runs; untimed and timed games use
                // separate ad unit ids.
                showAd(adUnitResId, 20);
            }
        }
    }

    /**
     * The name is stored by rowId. In filtered mode the list shows Result objects built by
     * filterHighScores, so rows in highScores with the same rowId are renamed too. Otherwise the
     * old name would come back after switching modes.
     */
    private void renameHighScore(Result highScore, String name) {
        // Changes the row the list shows, then the stored name, then any copies in the unfiltered
        // list.
        highScore.setName(name);

        wordStore.updateName(highScore.rowId, name);

        if (onlyPlayers) {
            for (Result other : highScores) {
                if (other.rowId == highScore.rowId) {
                    other.setName(name);
                }
            }
        }

        // The adapter redraws the renamed row without being rebuilt.
        scoreListAdapter.notifyDataSetChanged();
    }

    private void showHighScores(List<Result> highScores) {
        GameSession game = getParam();
        // A new adapter is built on every call, so each mode switch or restore reflects the
        // current onlyPlayers flag.
        List<Result> viewItems = filterHighScores(game, highScores, onlyPlayers);
        scoreListAdapter = new ScoreListAdapter(ResultActivity.this,
                viewItems, getParam().getRounds(), getParam().getGrid().size);
        listView.setAdapter(scoreListAdapter);
    }

    protected List<Result> filterHighScores(GameSession game, List<Result> highScores, boolean onlyIndividualScores) {
        // Filtered mode wraps each matching score in a new Result; multi-round games number them
        // 1, 2, 3… in list order, single-round games pass null.
        if (onlyIndividualScores) {
            List<Result> viewItems = new ArrayList<Result>();
            int pos = 1;
            for (final Result highScore : highScores) {
                if (highScore.contains(game.getRounds())) {
                    viewItems.add(new Result(highScore, game.hasMultipleRounds() ? pos : null));
                    pos++;
                }
            }
            return viewItems;
        } else {
            // Unfiltered mode returns the caller's list itself, not a copy.
            return highScores;
        }
    }

    private void scrollToCurrent() {
        if (listHeight == null) {
            listHeight = Integer.valueOf(listView.getHeight());
        }
        // The target row sits 40% of the list height from the top; example: a 1000 px list puts it
        // 400 px down. Filtered mode always targets the first row.
        listView.setSelectionFromTop(onlyPlayers ? 0 : currentPosition, (int) (listHeight / 2f * 0.8f));
    }

    private boolean showBrowserNotFound() {
        if (!AppConfig.isDemoMode()) {
            return false;
        }

        final Properties settings = Properties.getInstance(this);
        // True when the game counter is 16, 33, 50 and so on; the dialog appears only when
        // consumeRateAppDialog returns false.
        final boolean showRateDialog = settings.getNumberOfGames() % 17 == 16;
        if (showRateDialog && !settings.consumeRateAppDialog()) {
            Dialogs.showRateAppDialog(this, R.string.browserNotFound);
            return true;
        }

        return false;
    }

    protected void updateListModeButton(boolean listVisible) {
        // Example: a two-round game with exactly two stored scores gets a disabled button; it is
        // also disabled while the board hides the list.
        listModeButton.setEnabled(getParam().getRoundCount() != highScores.size() && listVisible);
    }

    void invalidateViews() {
        fieldViewContainer.invalidate();
        fieldView.invalidate();
    }

    /**
     * Called by WordCellSpan.getSize to store its measurements for later spans of the same word.
     */
    void putWordLayout(String word, Integer[] layout) {
        wordLayouts.put(word, layout);
    }

    protected void selectWord(String word, MoveHistory usage) {
        // A null usage clears the board's path; the search button follows the selection.
        fieldController.setCellUsage(usage);
        searchButton.setEnabled(word != null);
        selectedWord = word;
    }

    boolean isSelectedWord(String word) {
        // Because equals is called on the argument, a null selection matches no word.
        return word.equals(selectedWord);
    }

    Integer[] getWordLayout(String word) {
        return wordLayouts.get(word);
    }

    protected boolean isFieldHidden() {
        return fieldViewContainer.getVisibility() != View.VISIBLE;
    }

    /**
     * A hidden board is always shown; a visible one is hidden only when deselectWord is true,
     * which also clears the selection and redraws the word list and board.
     */
    protected void toggleField(boolean deselectWord) {
        if (isFieldHidden()) {
            fieldViewContainer.startAnimation(showAnimation);
            fieldViewContainer.setVisibility(View.VISIBLE);
            listViewContainer.startAnimation(hideAnimation);
            listViewContainer.setVisibility(View.GONE);
            updateListModeButton(false);
        } else if (deselectWord) {
            selectWord(null, null);

            wordListView.invalidate();
            fieldView.invalidate();

            fieldViewContainer.startAnimation(hideAnimation);
            fieldViewContainer.setVisibility(View.GONE);
            listViewContainer.startAnimation(showAnimation);
            listViewContainer.setVisibility(View.VISIBLE);
            updateListModeButton(true);
        }
    }

    protected void openSubmitWords(GameSession game) {
        WordsRepository db = WordsRepository.getInstance(this);
        Language dict = db.getDictionary();
        // Missed words are unaccepted words from all rounds; delete candidates are found words;
        // sets remove duplicates across rounds.
        Set<String> missedWords = new HashSet<String>();
        Set<String> deleteWords = new HashSet<String>();

        for (PuzzleState round : game.getRounds()) {
            for (String unacceptedWord : round.getUnacceptedWords()) {
                // An unaccepted word is offered as missed if it is at least getMinWordLength() long
                // and either unknown to the dictionary or awaiting an ADD change.
                if ((dict.isWord(unacceptedWord) && !wordStore.hasChange(unacceptedWord, ChangeKind.ADD))
                        || unacceptedWord.length() < game.getMinWordLength()) {
                    continue;
                }
                missedWords.add(unacceptedWord);
            }
        }

        for (String word : game.getWordIndex().keySet()) {
            // A found word is offered for deletion when the dictionary knows it or a DELETE change
            // for it is pending.
            if (!dict.isWord(word) && !wordStore.hasChange(word, ChangeKind.DELETE)) {
                continue;
            }
            deleteWords.add(word);
        }

        // Carries both word sets and the game's settings to SubmitWordsActivity.
        SubmitWordsData data = new SubmitWordsData(missedWords, deleteWords,
                game.getTimeLimit(), game.getGrid(), game.getMinWordLength(), game.isTimed());
        launchWithExtra(SubmitWordsActivity.class, data);
    }
}
