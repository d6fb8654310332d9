/*
 * Shows the screen before a multiplayer round starts. It lists the names of earlier rounds in grey
 * and later rounds in their own colours, and lets the current player be renamed before play. The
 * shared session from getParam() feeds the header, the name button and the round lists. The
 * slide-in menu can pause the game, which saves it first, or reshuffle the remaining rounds, which
 * redraws the lists through refreshViews. The start button hands the same session to the game
 * screen and closes this one.
 */
package words.gui.android.activities.pregame;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import commons.android.view.button.RoundedRectButton;

import common.android.ui.ActivityDelegate;
import uikit.android.util.TextViewStyler;

import words.gui.android.R;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.ParamActivity;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.game.GameState;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.menu.SlideInMenu;
import words.gui.android.util.ContextClickListener;
import words.gui.android.util.DefaultGrid;
import words.gui.android.util.Dialogs;
import words.gui.android.util.GridPresets;
import words.gui.android.util.GuardedClickListener;
import words.gui.android.util.Properties;
import words.gui.android.util.UiUtils;
import words.gui.android.views.GameInfoHeaderView;

public class PreGameActivity extends ParamActivity<GameState> {

    /**
     * Both arrays get their size from the label count, but onCreate fills slots 0 to 4, so there
     * must be at least five slots. refreshViews also writes at most five names per list.
     */
    private final TextView[] overTextViews, underTextViews;
    private Button playerNameButton;

    private boolean shuffled;

    {
        int n = GameSession.COUNT_LABELS.size();
        overTextViews = new TextView[n];
        underTextViews = new TextView[n];
        shuffled = false;
    }

    // ============================================================
    // ===== Navigation events ====================================
    // ============================================================

    private void openPauseScreen() {
        // The session is stored as the saved game before the pause screen opens, so it can be
        // resumed from there. finish() removes this screen from the back stack.
        Properties.getInstance(this).setSavedGame(getParam());
        launchWithExtra(PauseActivity.class, getParam());
        finish();
    }

    private void shuffle() {
        // Only the rounds still to come are reordered. The views are refreshed at once so the
        // lists show the new order.
        getParam().reshuffleRemaining(true);
        refreshViews();
    }

    @Override
    public void onCreateMenu(SlideInMenu menu) {
        menu.addItem(R.string.pause, R.drawable.ic_menu_pause, this::openPauseScreen);
        menu.addItem(R.string.shuffle, R.drawable.ic_menu_refresh, this::shuffle);
    }

    @Override
    protected ActivityDelegate getBackgroundProvider() {
        return new DefaultGrid();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open slide-in menu first; only the next press asks to finish.
        if (menu.close()) return;
        // The dialog is told whether the session has several rounds. Only confirming it closes the
        // screen.
        Dialogs.showFinishDialog(this, getParam().hasMultipleRounds(), new ContextClickListener(this) {
            @Override
            public void onConfirm(DialogInterface di, int i) {
                finish();
            }
        });
    }

    // ============================================================
    // ===== Tie everything together ==============================
    // ============================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_game);
        setupMenu(R.id.menuButton, R.id.menuContainer);

        GameSession session = getParam();
        // The accent colour depends on the current round index, so each round's screen is tinted
        // by its own scheme. The status bar uses a darkened shade of the same colour.
        int color = UiUtils.getInstance().getColorScheme(session.getCurrentRoundIndex()).baseColor;
        GameInfoHeaderView hdr = (GameInfoHeaderView) findViewById(R.id.headerLayout);
        hdr.showInfo(R.drawable.players, R.string.multiplayer_mode, color, GridPresets.findPresetId(session.getGrid()), session.getTimeLimit());
        setStatusBarColor(UiUtils.getInstance().darken(color));

        playerNameButton = (Button) findViewById(R.id.playerNameButton);
        TextViewStyler.applyStyle(playerNameButton, true);
        playerNameButton.setTextColor(color);
        playerNameButton.setOnClickListener(new GuardedClickListener() {
            private void setPlayerName(String name) {
                playerNameButton.setText(name);
            }

            @Override
            public void onGuardedClick(View v) {
                // The rename dialog edits the name of the round at the current index. Its callback
                // writes the new name straight onto the button, with no full refresh.
                Dialogs.showRenamePlayerDialog(PreGameActivity.this, session,
                        session.getCurrentRoundIndex(), name -> setPlayerName(name));
            }
        });

        RoundedRectButton startButton = (RoundedRectButton) findViewById(R.id.startButton);
        startButton.setOnClickListener(new GuardedClickListener() {
            @Override
            public void onGuardedClick(View v) {
                // The same session object goes to the game screen. This screen finishes, so Back
                // from the game does not return here.
                launchWithExtra(GameActivity.class, getParam());
                finish();
            }
        });

        // Views for previous rounds
        overTextViews[0] = (TextView) findViewById(R.id.textViewOver1);
        overTextViews[1] = (TextView) findViewById(R.id.textViewOver2);
        overTextViews[2] = (TextView) findViewById(R.id.textViewOver3);
        overTextViews[3] = (TextView) findViewById(R.id.textViewOver4);
        overTextViews[4] = (TextView) findViewById(R.id.textViewOver5);

        // Views for remaining rounds
        underTextViews[0] = (TextView) findViewById(R.id.textViewUnder1);
        underTextViews[1] = (TextView) findViewById(R.id.textViewUnder2);
        underTextViews[2] = (TextView) findViewById(R.id.textViewUnder3);
        underTextViews[3] = (TextView) findViewById(R.id.textViewUnder4);
        underTextViews[4] = (TextView) findViewById(R.id.textViewUnder5);

        // Set text
        refreshViews();
    }

    private void refreshViews() {
        GameSession session = getParam();

        // Name
        playerNameButton.setText(session.getCurrentRound().getName());

        // Previous rounds
        int viewIndex = 0;
        // Earlier rounds are listed nearest first. With the current index at 3, slot 0 shows round
        // 2, slot 1 shows round 1 and slot 2 shows round 0.
        for (int i = session.getCurrentRoundIndex() - 1; i >= 0; i--) {
            overTextViews[viewIndex].setText(session.getRounds().get(i).getName());
            overTextViews[viewIndex].setTextColor(0xff909090);
            TextViewStyler.applyStyle(overTextViews[viewIndex], false);
            viewIndex++;
        }

        // Remaining rounds
        viewIndex = 0;
        // Later rounds fill the lower slots in order. With index 3 of 5 rounds, only slot 0 is
        // set, to round 4, coloured with round 4's own scheme.
        for (int i = session.getCurrentRoundIndex() + 1; i < session.getRoundCount(); i++) {
            underTextViews[viewIndex].setText(session.getRounds().get(i).getName());
            underTextViews[viewIndex].setTextColor(UiUtils.getInstance().getColorScheme(i).baseColor);
            viewIndex++;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The flag is read before the superclass restores its state, under the same key that
        // onSaveInstanceState writes.
        shuffled = savedInstanceState.getBoolean("shuffled");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("shuffled", shuffled);
        super.onSaveInstanceState(outState);
    }
}
