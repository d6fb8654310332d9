/*
 * Runs the settings screen inflated from preference XML. It shows the player names, the version
 * row, backup and restore, sensor orientation, the privacy policy, the custom dictionary editor
 * and a monthly subscription row driven by BillingManager. A short click on backup or restore runs
 * it normally. A long click runs the same flow and also copies any error's stack trace to the
 * clipboard, and a long click on the version row uploads a log. Player name summaries are
 * refreshed on resume and on each shared-preference change while the listener is registered
 * between onResume and onPause. Back returns explicitly to the main menu.
 */
package words.gui.android.activities.prefs;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import commons.android.preference.PreferenceColors;

import core.util.progress.ProgressListener;
import android.util.Pair;

import shared.android.callback.DoneCallback;
import shared.android.callback.ResultCallback;
import shared.android.net.ErrorType;
import uikit.android.util.ColorUtils;
import shared.android.ui.MarketLinks;
import shared.android.ui.WindowStyler;

import java.io.PrintWriter;
import java.io.StringWriter;

import words.gui.android.R;
import words.gui.android.activities.BaseActivity;
import words.gui.android.activities.BundleActivity;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.dictedit.DictionaryEditorActivity;
import words.gui.android.activities.info.InfoActivity;
import words.gui.android.activities.info.InfoPage;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.sync.SyncClient;
import words.gui.android.util.Dialogs;
import words.gui.android.util.Properties;
import words.gui.android.util.UiUtils;
import words.gui.android.util.billing.BillingManager;
import words.gui.android.util.billing.Subscription;
import words.gui.android.views.GameInfoHeaderView;

public class PreferencesActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, PreferenceColors {

	/**
	 * One entry per player-name key, indexed in the same order as the names in Properties.
	 */
	private Preference[] playerPreferences;
	private Preference backupPreference, restorePreference, versionPreference;
	private SubscriptionPreference subscriptionPreference;
	private BillingManager subscriptionManager;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window settings are applied before super.onCreate and before any content view is set.
		BaseActivity.applyWindowSettings(this);
		super.onCreate(savedInstanceState);
		// Inflating the preferences must come before every findPreferenceByResId call below, which
		// look keys up in this screen.
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.activity_preferences);
		
		int color = 0xFFF1B68A;
		int darkerColor = UiUtils.getInstance().darken(color);

		((GameInfoHeaderView)findViewById(R.id.headerLayout)).showInfo(R.drawable.preferences, R.string.preferences, color, null, null);
		
		WindowStyler.setStatusBarColor(this, darkerColor);
		
		// The six fixed assignments below require COUNT_LABELS to hold at least six entries.
		playerPreferences = new EditTextPreference[GameSession.COUNT_LABELS.size()];
		playerPreferences[0] = findPreferenceByResId(R.string.playerName1);
		playerPreferences[1] = findPreferenceByResId(R.string.playerName2);
		playerPreferences[2] = findPreferenceByResId(R.string.playerName3);
		playerPreferences[3] = findPreferenceByResId(R.string.playerName4);
		playerPreferences[4] = findPreferenceByResId(R.string.playerName5);
		playerPreferences[5] = findPreferenceByResId(R.string.playerName6);
		
		versionPreference = findPreferenceByResId(R.string.versionKey);
		versionPreference
				.setOnPreferenceClickListener(preference -> onVersionClick(preference));

		backupPreference = findPreferenceByResId(R.string.backupKey);
		backupPreference
				.setOnPreferenceClickListener(preference -> onBackupClick(preference));
		
		restorePreference = findPreferenceByResId(R.string.restoreKey);
		restorePreference
				.setOnPreferenceClickListener(preference -> onRestoreClick(preference));
		
		findPreferenceByResId(R.string.sensorOrientationKey)
				.setOnPreferenceChangeListener((preference, value) -> onSensorOrientationChanged(preference, value));
		findPreferenceByResId(R.string.privacyPolicyKey).setOnPreferenceClickListener(preference -> onPrivacyPolicyClick(preference));
		findPreferenceByResId(R.string.customDictKey).setOnPreferenceClickListener(preference -> onCustomDictClick(preference));
		
		subscriptionPreference = (SubscriptionPreference)findPreferenceByResId(R.string.subscriptionKey);
		subscriptionPreference.setOnPreferenceClickListener(preference -> onSubscriptionClick(preference));
		// The three callbacks redraw the row when the subscription state changes, show the error
		// state on failure and fill in the price when it is known.
		subscriptionManager = new BillingManager(this, () -> refreshSubscriptionState(), () -> showSubscriptionError(), () -> updateSubscriptionPrice());
		
		// onCreate does not refresh the row directly; its first state comes from this call one
		// second later or from a BillingManager callback.
		new Handler().postDelayed(() -> refreshSubscriptionState(), 1000);
		
		setupLongClickListener();
		updateSummaries();
	}
	
	private void updateSubscriptionPrice(){
		subscriptionPreference.setPrice(subscriptionManager.getPrice());
	}
	
	/**
	 * A stored subscription is shown only while hasMonthlySubscription also reports it; otherwise
	 * null is passed and the row shows the free state.
	 */
	private void refreshSubscriptionState(){
		Properties props = Properties.getInstance(this);
		Subscription monthlySubscription = props.getMonthlySubscription();
		if(monthlySubscription != null && !props.hasMonthlySubscription()){
			monthlySubscription = null;
		}
		subscriptionPreference.setSubscription(monthlySubscription);
	}
	
	private void showSubscriptionError(){
		subscriptionPreference.showErrorState();
	}
	
	private boolean onSubscriptionClick(Preference p){
		// Only the stored subscription is checked here, not hasMonthlySubscription. A stored but
		// inactive subscription therefore opens the settings rather than starting a purchase.
		Subscription monthlySubscription = Properties.getInstance(this).getMonthlySubscription();
		if(monthlySubscription == null){
			// subscribe	
			if(!subscriptionManager.startSubscription()){
				UiUtils.getInstance().showShortToast(this, R.string.subscribe_error);
			}
		}
		else{
			subscriptionManager.openSubscriptionSettings();
		}
		
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// The billing manager is disposed before the base teardown runs.
		subscriptionManager.dispose();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateSummaries();
		// This registration is paired with the one removed in onPause. Changes made while paused
		// are not seen, so the updateSummaries call above catches up.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Preference keys are string resources, so the resolved text is looked up; findPreference
	 * returns null when no preference has that key.
	 */
	private Preference findPreferenceByResId(int resVal) {
		return getPreferenceScreen().findPreference(
				getResources().getString(resVal));
	}

	private boolean onPrivacyPolicyClick(Preference preference){
		Intent intent = new Intent(this, InfoActivity.class);
		// The page travels as an extra under the key prefix that BundleActivity derives for
		// InfoActivity.
		intent.putExtra(BundleActivity.keyPrefixFor(InfoActivity.class), new InfoPage.PrivacyPolicyInfoPage());
		startActivity(intent);
		
		return true;
	}
	
	private boolean onCustomDictClick(Preference preference){
		startActivity(new Intent(this, DictionaryEditorActivity.class));
		
		return true;
	}
	
	private boolean onSensorOrientationChanged(Preference preference, Object value){
		// The new value arrives as a Boolean. Returning true lets the preference store it.
		WindowStyler.setSensorOrientation(this, (Boolean) value);
		
		return true;
	}
	
	private boolean onVersionClick(Preference preference) {
		MarketLinks.openAppPage(this, R.string.browserNotFound);
		return true;
	}

	private boolean onBackupClick(Preference preference) {
		exportData(false);
		return true;
	}
	
	private boolean onRestoreClick(Preference preference) {
		promptImport(false);
		return true;
	}

	/**
	 * Shows a non-cancelable spinner and uploads a backup. On success the returned id is
	 * remembered and shown in the export dialog. On failure an error toast is shown, and the stack
	 * trace is copied when the flag is set.
	 */
	private void exportData(boolean copyErrorToClipboard){
		
		ProgressDialog dialog = new ProgressDialog(UiUtils.getInstance()
				.getThemedContext(this));

		dialog.setCancelable(false);
		dialog.setTitle(R.string.exporting);
		dialog.setMessage(getString(R.string.exporting));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		SyncClient.getInstance(this).uploadBackup(
				new ResultCallback<String>(PreferencesActivity.this) {
					@Override
					public void onResult(String backupId) {
						// Both callbacks dismiss the dialog first, because it is not cancelable
						// and cannot be closed any other way.
						dialog.dismiss();
						// Remembered ids are later refused by importDictionary, so a device cannot
						// import its own export.
						Properties.getInstance(PreferencesActivity.this)
								.addBackupId(backupId);
						Dialogs.showExportDialog(
								PreferencesActivity.this, backupId);
					}
				},
				new ResultCallback<Pair<ErrorType, Exception>>(PreferencesActivity.this) {
					@Override
					public void onResult(Pair<ErrorType, Exception> error) {
						dialog.dismiss();
						showErrorToast(error.first, R.string.export_error);
						
						if(copyErrorToClipboard)
							copyErrorToClipboard(error);
					}
				});
	}

	/**
	 * The toast is shown even when no clipboard service is available and nothing was copied.
	 */
	private void copyErrorToClipboard(Pair<ErrorType, Exception> error){
		// copy the stack trace to the clipboard
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		error.second.printStackTrace(pw);

		String stacktrace = sw.toString();
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard != null) {
			ClipData clip = ClipData.newPlainText("Error", stacktrace);
			clipboard.setPrimaryClip(clip);
		}

		Toast.makeText(PreferencesActivity.this, R.string.error_copied_to_clipboard, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The progress dialog is built here but not shown; importDictionary shows it only after the
	 * entered id passes its checks.
	 */
	private void promptImport(boolean copyErrorToClipboard) {
		ProgressDialog dialog = new ProgressDialog(UiUtils.getInstance()
				.getThemedContext(this));

		dialog.setCancelable(false);
		dialog.setTitle(R.string.importing);
		dialog.setMessage(getString(R.string.importing_in_progress));
		dialog.setProgressDrawable(getResources().getDrawable(
				R.drawable.progress));
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		Dialogs.showImportDialog(PreferencesActivity.this,
				id -> importDictionary(dialog, copyErrorToClipboard, id));
	}

	private void importDictionary(ProgressDialog dialog, boolean copyErrorToClipboard, String id){
		// An empty id closes the prompt with no download and no message.
		if(id.isEmpty())
			return;

		// This rejects an id already exported from or imported into this device, because both
		// paths add to the same backup-id list.
		if(Properties.getInstance(PreferencesActivity.this).isBackupId(id)){
			Toast.makeText(PreferencesActivity.this, R.string.import_id_already_used, Toast.LENGTH_LONG).show();
			return;
		}

		dialog.show();

		// The callbacks, in order, handle success, an unknown id, an error and progress; each of
		// the first three dismisses the dialog.
		SyncClient.getInstance(this).downloadDictionary(
				id,
				new DoneCallback(PreferencesActivity.this) {
					@Override
					public void onDone() {
						// Storing the id after success makes a second import of the same id hit
						// the check above.
						Properties.getInstance(PreferencesActivity.this)
								.addBackupId(id);
						dialog.dismiss();
						Toast.makeText(
								PreferencesActivity.this,
								R.string.import_finished,
								Toast.LENGTH_LONG).show();
					}
				},
				new DoneCallback(PreferencesActivity.this) {
					@Override
					public void onDone() {
						dialog.dismiss();
						Toast.makeText(
								PreferencesActivity.this,
								R.string.import_not_found,
								Toast.LENGTH_LONG).show();
					}
				},
				new ResultCallback<Pair<ErrorType, Exception>>(PreferencesActivity.this) {
					@Override
					public void onResult(Pair<ErrorType, Exception> error) {
						dialog.dismiss();
						showErrorToast(error.first, R.string.import_error);
						
						if(copyErrorToClipboard)
							copyErrorToClipboard(error);
					}
				}, new ProgressListener() {
					@Override
					public void setTotal(int totalItems) {
						// Progress updates are posted with runOnUiThread so that the dialog is
						// only touched on the UI thread.
						PreferencesActivity.this
								.runOnUiThread(() -> dialog.setMax(totalItems));
					}

					@Override
					public boolean onProgress(int itemIndex) {
						PreferencesActivity.this
								.runOnUiThread(() -> dialog.setProgress(itemIndex));
						return false;
					}
				});
	}
	/**
	 * Maps two network error types to shared messages and falls back to the caller's message
	 * otherwise. For example, NO_NETWORK during export shows the network error text instead of
	 * export_error.
	 */
	private void showErrorToast(ErrorType error, int defMesgResId) {
		int mesgResId = defMesgResId;
		switch(error){
			case NETWORK_ACCESS_DENIED:
				mesgResId = R.string.export_import_network_access_denied;
				break;
			case NO_NETWORK:
				mesgResId = R.string.export_import_network_error;
				break;
			default:
				break;
		}

		Toast.makeText(PreferencesActivity.this, mesgResId, Toast.LENGTH_LONG)
				.show();
	}

	private void setupLongClickListener(){
		getListView().setOnItemLongClickListener((parent, v, pos, id) -> handleItemLongClick(parent, v, pos, id));
	}

	/**
	 * The item comes from the list adapter at that position. Only backup, restore and version are
	 * handled and return true to consume the long click; any other row returns false.
	 */
	private boolean handleItemLongClick(AdapterView parent, View v, int position, long id){
		Object item = ((ListView) parent).getAdapter().getItem(position);
		if (item instanceof Preference){
			if(item == backupPreference){
				exportData(true);
				return true;
			}
			else if(item == restorePreference){
				promptImport(true);
				return true;
			}
			if(item == versionPreference){
				sendLog();
				return true;
			}
		}

		return false;
	}

	/**
	 * Uploads a log. On success the returned id is shown in a toast so it can be quoted; failures
	 * go through showErrorToast.
	 */
	private void sendLog(){
		SyncClient.getInstance(this).sendLog(
				new ResultCallback<String>(PreferencesActivity.this) {
					@Override
					public void onResult(String id) {
						Toast.makeText(PreferencesActivity.this, getString(R.string.sendlog_message, id), Toast.LENGTH_LONG).show();
					}
				},
				new ResultCallback<Pair<ErrorType, Exception>>(PreferencesActivity.this) {
					@Override
					public void onResult(Pair<ErrorType, Exception> error) {
						showErrorToast(error.first, R.string.sendlog_error);
					}
				});

	}


	/**
	 * Player summaries are read by index from Properties, so array slot i must match player name
	 * i.
	 */
	private void updateSummaries() {
		for (int i = 0; i < playerPreferences.length; i++) {
			playerPreferences[i].setSummary(
					Properties.getInstance(PreferencesActivity.this)
							.getPlayerName(i));
		}

		// show the app name and the version in the title
		versionPreference.setTitle(getResources().getString(R.string.app_name)
				+ " " + UiUtils.getVersionString(this));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		updateSummaries();

	}

	/**
	 * The main menu is started explicitly instead of relying on the back stack.
	 */
	@Override
	public void onBackPressed() {
		finish();
		startActivity(new Intent(this, MainMenuActivity.class));
	}

	@Override
	public int getAccentColor() {
		// The accent is the header color used in onCreate, with its brightness adjusted by -0.58.
		return ColorUtils.adjustBrightness(0xFFF1B68A, -0.58f);
	}

	@Override
	public int getBackgroundColor() {
		return 0xFFB0B0B0;
	}
}
