/*
 * Runs the pause screen for a game state passed in as this activity's parameter. onCreate picks
 * one accent color: the round's scheme for multi-round games, otherwise the stored theme. That
 * color drives the header, the status bar and the pause image. The header also shows the remaining
 * or configured time limit. Resume sends a state with progress to the game screen and one without
 * progress to the pre-game screen, then clears the saved game and finishes. Back closes an open
 * slide-in menu first and otherwise leaves for the home screen.
 */
package words.gui.android.activities.pause;

import android.os.Bundle;
import android.view.View;

import common.android.ui.ActivityDelegate;
import shared.android.ui.WindowStyler;

import words.gui.android.R;
import words.gui.android.activities.ParamActivity;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.game.GameState;
import words.gui.android.activities.pregame.PreGameActivity;
import words.gui.android.menu.SlideInMenu;
import words.gui.android.util.DefaultGrid;
import words.gui.android.util.GridPresets;
import words.gui.android.util.GuardedClickListener;
import words.gui.android.util.Properties;
import words.gui.android.util.UiUtils;
import words.gui.android.views.GameInfoHeaderView;

public class PauseActivity extends ParamActivity<GameState> {

	@Override
	public void onCreateMenu(SlideInMenu menu) {
		menu.addItem(R.string.exit, R.drawable.ic_menu_home, () -> returnToMainMenu());
	}

	private void returnToMainMenu() {
		WindowStyler.goHome(this);
	}

	@Override
	protected ActivityDelegate getBackgroundProvider() {
		return new DefaultGrid();
	}

	@Override
	public boolean isAdFree() {
		// A timed game makes the screen ad-free even when the base class would allow ads.
		return super.isAdFree() || getParam().isTimed();
	}
	
	@Override
	public void onBackPressed() {
		// A first back press only closes an open menu; the next press leaves.
		if (menu.close())
			return;

		returnToMainMenu();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.activity_pause);
		
		setupMenu(R.id.menuButton, R.id.menuContainer);
		
		final GameState state = getParam();
		
		int color;
		// Multi-round games take the scheme of the current round, so the pause screen matches that
		// round's colors.
		if(state.hasMultipleRounds())
			color = UiUtils.getInstance().getColorScheme(state.getCurrentRoundIndex()).baseColor;
		else
			color = Properties.getInstance(this).getColorTheme().baseColor;
		
		GameInfo gameInfo = null;
		// No time limit leaves gameInfo null, so the header shows no time.
		if (state.getTimeLimit() != null) {
			if(state.hasProgress()){
				// Remaining seconds, truncated by integer division: total 120000 ms with 45500 ms
				// elapsed gives 74500 / 1000 = 74. The addDuringGame setting is carried over from
				// the configured limit.
				gameInfo = new GameInfo((int)((state.getTotalMillis() - state.getElapsedMillis()) / 1000), state.getTimeLimit().addDuringGame);
			}
			else{
				// With no progress, the configured limit is shown unchanged.
				gameInfo = state.getTimeLimit();
			}
		}
		
		((GameInfoHeaderView)findViewById(R.id.headerLayout)).showInfo(R.drawable.pause, R.string.pause, color, GridPresets.findPresetId(state.getGrid()), gameInfo);		
		
		setStatusBarColor(UiUtils.getInstance().darken(color));
		showAd(R.string.admob_ad_unit_id_inters_pause, 2);
		initBanner(R.string.admob_ad_unit_id_banner_pause);
		
		findViewById(R.id.resumeButton).setOnClickListener(new GuardedClickListener() {
			@Override
			protected void onGuardedClick(View v) {
				// Resume game
				if(state.hasProgress())
					launchWithExtra(GameActivity.class, state);
				else{
					launchWithExtra(PreGameActivity.class, state);
				}
				// The saved game is cleared once the state has been handed to the next screen.
				Properties.getInstance(PauseActivity.this).clearSavedGame();
				finish();
			}
		});
		
		((PauseImageView)findViewById(R.id.pauseImage)).setColor(color);
	}
	
}
