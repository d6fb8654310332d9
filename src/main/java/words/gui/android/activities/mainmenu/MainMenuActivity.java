/*
 * Runs the main menu. Three selectors pick board size, time limit and player count, and Start
 * hands these choices to a GameStartThread that builds the grid and launches the game. A slide-in
 * menu opens the language, help, high score, preference and purchase screens. A billing connection
 * decides whether banner ads show. On creation, a saved game is restored and opened paused.
 * progressDialog doubles as the busy flag for Start, and cancelled lets a back press stop a
 * pending launch.
 */
package words.gui.android.activities.mainmenu;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import common.android.ui.ActivityDelegate;
import common.android.ui.BrowserLauncher;
import shared.android.ui.WindowStyler;

import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.activities.BundleActivity;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.GameSetup;
import words.gui.android.activities.game.GameState;
import words.gui.android.activities.hiscore.HighScoreKey;
import words.gui.android.activities.hiscore.HighScoreListActivity;
import words.gui.android.activities.info.InfoActivity;
import words.gui.android.activities.info.InfoPage;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.activities.prefs.PreferencesActivity;
import words.gui.android.activities.purchase.PurchaseActivity;
import words.gui.android.menu.SlideInMenu;
import words.gui.android.util.GuardedClickListener;
import words.gui.android.util.Properties;
import words.gui.android.util.UiUtils;
import words.gui.android.util.billing.BillingManager;
import words.gui.android.views.SelectorView;

public class MainMenuActivity extends BundleActivity {

  protected LanguageAdapter languageAdapter;
  /**
   * Non-null from startGame until GameStartThread.onGameReady clears it; the Start button stays
   * disabled in between.
   */
  protected ProgressDialog progressDialog;
  /**
   * Set by onBackPressed and checked by GameStartThread before launching; volatile keeps the write
   * visible across threads.
   */
  protected volatile boolean cancelled = false;

  protected SelectorView<Integer> sizeSelector;
  protected SelectorView<GameInfo> timeLimitSelector;
  protected SelectorView<Integer> playerNumberSelector;
  protected BillingManager subscriptionManager;

  private void setupAds() {
    Properties p = Properties.getInstance(this);

    // Ads are enabled only when no monthly subscription is recorded. This runs from the billing
    // callback and on every resume.
    if (p.getMonthlySubscription() == null) {
      adManager.setAdsEnabled(true);
      initBanner(R.string.admob_ad_unit_id_banner_main_menu);
    }
  }

  private void showInfo() {
    launchWithExtra(InfoActivity.class, new InfoPage.HelpInfoPage(this));
  }

  private void showHighScores() {
    // High scores open for the size and time limit currently selected in the selectors.
    launchWithExtra(HighScoreListActivity.class, new HighScoreKey(sizeSelector.getItem(), timeLimitSelector.getItem()));
  }

  private void openPreferences() {
    // Finishing first removes the menu from the back stack, so leaving preferences does not return
    // to this instance.
    finish();
    launch(PreferencesActivity.class);
  }

  private void onLanguageSelected(DialogInterface dialog, int which) {

    final String packageName = languageAdapter.packageNameAt(which);
    // If openMarket reports failure, the market page is tried in a browser and the menu stays
    // open. Otherwise the word repository is reset and the menu closes.
    if (!WindowStyler.openMarket(this, packageName)) {

      BrowserLauncher.openMarketPage(this, packageName, R.string.browserNotFound);

    } else {
      WordsRepository.reset();
      finish();
    }
  }

  private void showSubscribeError() {
    final Properties props = Properties.getInstance(this);

    if (props.isSubscriptionExpired()) {
      Toast t = Toast.makeText(this, R.string.subscribe_error, Toast.LENGTH_SHORT);
      t.show();
    }
  }

  private void showLanguageDialog() {
    UiUtils.getInstance().createDialogBuilder(MainMenuActivity.this).setTitle(R.string.moreLang).setAdapter(languageAdapter, (dialog, which) -> {
      onLanguageSelected(dialog, which);
    }).show();
  }

  void startGame() {

    // Start GridFiller in its own thread, as it might last a bit
    final int size = sizeSelector.getItem();

    // Creating the dialog before the thread starts disables the Start button at once, so a second
    // tap cannot start a second thread.
    progressDialog = new ProgressDialog(UiUtils.getInstance().getThemedContext(this));
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getString(R.string.prepare_game));
    progressDialog.setTitle(R.string.starting);

    progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progress));

    // Size 6 and up gets a determinate bar because only those sizes receive progress updates from
    // GameStartThread.
    progressDialog.setProgressStyle(size >= 6 ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
    progressDialog.show();

    new GameStartThread(this, size, timeLimitSelector.getItem(), playerNumberSelector.getItem()).start();
  }

  @Override
  public void onCreateMenu(final SlideInMenu menu) {

    menu.addItem(R.string.moreLang, R.drawable.ic_menu_mapmode, () -> {
      showLanguageDialog();
    });

    menu.addItem(R.string.help, R.drawable.ic_menu_help, () -> showInfo());

    menu.addItem(R.string.high_scores, R.drawable.ic_menu_favorite, () -> showHighScores());

    menu.addItem(R.string.preferences, R.drawable.ic_menu_preferences, () -> openPreferences());

    menu.addItem(R.string.title_activity_purchase, R.drawable.purchase, () -> launch(PurchaseActivity.class));
  }

  @Override
  protected ActivityDelegate getBackgroundProvider() {
    return Properties.getInstance(this).getColorTheme().getBackgroundProvider();
  }

  @Override
  public void onBackPressed() {

    // When menu.close() returns true, the press only closes the slide-in menu.
    if (menu.close()) {
      return;
    }

    // Otherwise any pending game launch is cancelled, the word repository is reset and the menu
    // finishes.
    cancelled = true;
    WordsRepository.reset();
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main_menu);

    setupMenu(R.id.menuButton, R.id.menuContainer);

    // Translucent black
    setStatusBarColor(1073741824);

    languageAdapter = new LanguageAdapter(this);

    /*
     * Connect to Billing!
     */
    Log.i("SUBSMAN", "connect");
    // Billing connects here and is disposed in onDestroy; its callbacks lead to setupAds and
    // showSubscribeError.
    subscriptionManager = new BillingManager(this, () -> setupAds(), () -> showSubscribeError(), () -> {

    });

    sizeSelector = (SelectorView<Integer>) findViewById(R.id.sizeSelectorView);
    timeLimitSelector = (SelectorView<GameInfo>) findViewById(R.id.timeLimitSelectorView);
    playerNumberSelector = (SelectorView<Integer>) findViewById(R.id.playerNumberSelectorView);

    sizeSelector.configure(R.drawable.size_selector, GameSession.SIZE_LABELS, "size", 3, Integer::valueOf);

    timeLimitSelector.configure(R.drawable.time_limit_selector, GameSession.TIME_LIMIT_LABELS, "timeLimit", GameSession.DEFAULT_TIME_LIMIT,
        GameInfo::parse);

    playerNumberSelector.configure(R.drawable.players_selector, GameSession.COUNT_LABELS,
        "playerNumber", 1, Integer::valueOf);

    findViewById(R.id.startButton).setOnClickListener(new GuardedClickListener() {

      @Override
      protected boolean isEnabled() {
        return progressDialog == null;
      }

      @Override
      public void onGuardedClick(final View v) {
        startGame();
      }
    });

    final Properties p = Properties.getInstance(this);
    final GameState savedGame = p.getSavedGame();
    // A stored unfinished game takes priority: it is set up again and opened paused on top of the
    // menu.
    if (savedGame != null) {
      GameSetup.initialize(this, savedGame);
      launchWithExtra(PauseActivity.class, savedGame);
    }
  }

  @Override
  protected void onDestroy() {
    subscriptionManager.dispose();
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each return to the foreground queries purchases again and re-checks whether ads should show.
    subscriptionManager.queryPurchases();
    setupAds();
  }

}
