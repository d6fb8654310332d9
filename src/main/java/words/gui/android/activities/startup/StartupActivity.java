/*
 * Shows a splash screen while a background thread loads the word repository, then routes the user
 * onward. onCreate starts StartupTask, which passes itself to WordsRepository.load as the progress
 * listener and posts percent updates to the progress bar through runOnUiThread. After loading, any
 * resolved dictionary sync changes are shown in a dialog first. Then the privacy consent dialog
 * appears if consent was never stored; otherwise the main menu opens.
 */
package words.gui.android.activities.startup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.veltedor.WordListener;

import common.android.ui.ActivityDelegate;

import core.util.random.RandomUtils;

import commons.android.view.text.LinkClickMovementMethod;

import java.util.ArrayList;
import java.util.List;

import words.gui.android.AppConfig;
import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.activities.BundleActivity;
import words.gui.android.activities.info.InfoActivity;
import words.gui.android.activities.info.InfoPage;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.util.ContextClickListener;
import words.gui.android.util.Dialogs;
import words.gui.android.util.HueRotation;
import words.gui.android.util.Properties;
import words.gui.android.util.UiUtils;

public class StartupActivity extends BundleActivity {

    /**
     * Written on the UI thread by onBackPressed and read on the loader thread in onProgress;
     * volatile makes the write visible to the loader without locking.
     */
    private volatile boolean exitRequested = false;
    private ProgressBar progressBar;

    /**
     * Finishing right after the launch removes the splash screen, so leaving the main menu does
     * not come back here.
     */
    private void openMainMenu() {
        launch(MainMenuActivity.class);
        finish();
    }

    @Override
    protected ActivityDelegate getBackgroundProvider() {
        return new HueRotation();
    }

    @Override
    public void onBackPressed() {
        // Set before finishing, so the loader sees the flag on its next progress callback even
        // though the thread keeps running until then.
        exitRequested = true;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        setStatusBarColor(0);

        TextView versionTextView = (TextView) findViewById(R.id.versionTextView);
        versionTextView.setText(UiUtils.getVersionName(this));

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        new StartupTask().start();
    }

    private class StartupTask extends Thread implements WordListener {

        /**
         * Last percent sent to the bar; it starts at 0, so 0% is never posted and each later
         * percent is posted once.
         */
        private int lastPercent;
        private int maxProgress;

        private void onCancelDialog(DialogInterface dialog) {
            // Cancelling the privacy dialog ends the activity without storing consent, so the next
            // start asks again.
            finish();
        }

        private void setProgressMax() {
            progressBar.setMax(100);
        }

        private void setProgressValue(final int progressValue) {
            progressBar.setProgress(progressValue);
        }

        // Returns false once the user has left the screen, which stops the loading.
        @Override
        public boolean onProgress(final int progress) {
            // Integer percent of the total: with a total of 200, progress 36 and 37 both give 18,
            // so only the first of them posts an update.
            int percent = 100 * progress / maxProgress;
            if (percent != lastPercent) {
                runOnUiThread(() -> setProgressValue(percent));
                lastPercent = percent;
            }
            return !exitRequested;
        }

        @Override
        public void setTotal(int maxProgress) {
            this.maxProgress = maxProgress;
            runOnUiThread(() -> setProgressMax());
        }

        private void showPrivacyPolicy() {
            final Dialogs.CheckboxDialog checkboxDialog = Dialogs.createCheckboxDialog(StartupActivity.this,
                                          R.string.showPersonalizedAds,
                                          Html.fromHtml(getString(R.string.read_privacy_policy)));
            // Personalized ads start unchecked, so accepting without touching the box stores
            // false.
            checkboxDialog.checkBox.setChecked(false);

            AlertDialog.Builder ab = checkboxDialog.builder
                    .setTitle(R.string.privacy_policy_dialog_title)
                    .setCancelable(true)
                    .setPositiveButton(R.string.accept, new ContextClickListener(StartupActivity.this) {

                        @Override
                        protected void onConfirm(DialogInterface dialog, int id) {
                            Properties p = Properties.getInstance(StartupActivity.this);
                            // Consent and the checkbox state are stored before the main menu
                            // opens, so later starts skip this dialog.
                            p.setPrivacyConsent();
                            p.setPersonalizedAds(checkboxDialog.checkBox.isChecked());
                            openMainMenu();
                        }

                    })
                    .setOnCancelListener(d -> onCancelDialog(d));

            AlertDialog dialog = ab.show();

            if (dialog == null)
                throw new IllegalArgumentException();

            // Touches outside are ignored, so only the back key (allowed by setCancelable(true))
            // cancels, which leads to onCancelDialog.
            dialog.setCanceledOnTouchOutside(false);

            checkboxDialog.messageView.setGravity(Gravity.CENTER);
            checkboxDialog.messageView.setMovementMethod(new LinkClickMovementMethod() {
                @Override
                public void onLinkClicked(String url) {
                    launchWithExtra(InfoActivity.class, new InfoPage.PrivacyPolicyInfoPage());
                }
            });
        }

        private void showSyncResult(StringBuilder message) {
            // Not cancelable, so the OK button is the only way on to the consent check or the main
            // menu.
            UiUtils.getInstance().createDialogBuilder(StartupActivity.this)
                .setTitle(R.string.information)
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new ContextClickListener(StartupActivity.this) {

                    @Override
                    protected void onConfirm(DialogInterface dialog, int id) {
                        proceedToMainMenu();
                    }

                })
                .show();
        }

        /**
         * Reached from run on the loader thread when there are no sync results, or from the sync
         * dialog's OK button; only the consent dialog is explicitly posted to the UI thread.
         */
        private void proceedToMainMenu() {
            Properties properties = Properties.getInstance(StartupActivity.this);
            if (properties == null)
                throw new IllegalStateException();

            if (!properties.hasPrivacyConsent())
                runOnUiThread(() -> showPrivacyPolicy());
            else
                openMainMenu();
        }

        /**
         * Builds the text on the loader thread from the prefix, the added words (results.first),
         * the deleted words (results.second) and the postfix; only showing it is posted to the UI
         * thread.
         */
        private void reportSyncChanges(Pair<List<String>, List<String>> results) {
            StringBuilder message = new StringBuilder();
            message.append(getString(R.string.dict_sync_result_prefix));
            message.append('\n');

            RandomUtils.appendList(message, "\n" + getString(R.string.dict_sync_result_added),
                                            toDisplayWords(results.first));
            RandomUtils.appendList(message, "\n" + getString(R.string.dict_sync_result_deleted),
                                            toDisplayWords(results.second));
            message.append("\n\n");
            message.append(getString(R.string.dict_sync_result_postfix));

            runOnUiThread(() -> showSyncResult(message));
        }

        private List<String> toDisplayWords(List<String> rawWords) {
            List<String> words = new ArrayList<>();
            for (String rw: rawWords)
                words.add(AppConfig.getTextStyle().localize(rw));
            return words;
        }

        @Override
        public void onWordAdded(String word) {
            // Do nothing.
        }

        @Override
        public void run() {
            WordsRepository repository = WordsRepository.load(StartupActivity.this, this);
            // A null repository ends the task here without showing any dialog or opening the main
            // menu.
            if (repository == null)
                return;
            Pair<List<String>, List<String>> results = repository.getResolvedChanges();
            // Non-null results get the sync report dialog first, and its OK button continues to
            // proceedToMainMenu.
            if (results != null)
                reportSyncChanges(results);
            else
                proceedToMainMenu();
        }

    }

}
