/*
 * Process-wide preference store built on BasePreferences, holding settings, counters, the saved
 * game, subscription data and backup ids. getInstance keeps one shared instance bound to the
 * application context. Whenever that context changes, it converts three legacy integer values to
 * string form. Most settings are read through resource-string keys with defaults, the rest through
 * fixed literal keys. Subscription data lives in three keys that getMonthlySubscription,
 * isSubscriptionExpired, saveSubscription and clearSubscription read and write together.
 */
package words.gui.android.util;

import android.content.Context;

import java.util.Date;

import androidlib.base.util.BasePreferences;
import words.gui.android.R;
import words.gui.android.activities.game.GameState;
import words.gui.android.scoring.SortOrder;
import words.gui.android.theme.BaseTheme;
import words.gui.android.theme.Themes;
import words.gui.android.util.billing.Subscription;

public class Properties extends BasePreferences {

    static public enum HintMode {ALWAYS, OFTEN, SOMETIMES, NEVER}

    private static Properties instance = new Properties();

    private String resString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Each key is read as an int and rewritten as a string through TimeOptions. A
     * ClassCastException is taken to mean the key already holds a string, so reruns leave migrated
     * values as they are.
     */
    private void migrateLegacyValues() {
        // migrate old settings to the new format
        try {
            String size = TimeOptions.getCode(getInt("size", -1));
            putString("size", size);
        } catch (ClassCastException e) {
            // size already migrated
        }
        try {
            String timeLimit = TimeOptions.getTimeLabel(getInt("timeLimit", -1));
            putString("timeLimit", timeLimit);
        } catch (ClassCastException e) {
            // timeLimit already migrated
        }
        try {
            String playerNumber = TimeOptions.getLevel(getInt("playerNumber", -1));
            putString("playerNumber", playerNumber);
        } catch (ClassCastException e) {
            // playerNumber already migrated
        }
    }

    /**
     * Comparing application contexts means every activity shares one binding, and migration reruns
     * only when that context changes.
     */
    public static Properties getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != instance.getContext()) {
            instance.setContext(appContext);
            instance.migrateLegacyValues();
        }
        return instance;
    }

    // simple properties

    public int getNumberOfGames() {
        return getInt("numberOfGames", 0);
    }

    public int getNumberOfHints() {
        return getInt("numberOfHints", 3);
    }

    public boolean isPersonalizedAds() {
        return getResBoolean(R.string.enablePersonalizedAdsKey, false);
    }

    public String getPlayerName(int nr) {
        // The default name is numbered from 1, so player 0 is shown as player 1.
        return getString("playerName" + nr,
                String.format(resString(R.string.default_player_name), nr + 1));
    }

    public String getRightButtonPref() {
        return getResString(R.string.rightButtonKey, R.string.menuPrefValue);
    }

    /**
     * Returns null unless all three stored parts are present, with -1 marking an absent time.
     */
    public Subscription getMonthlySubscription() {
        String orderId = getString("monthlySubscriptionOrderId", null);
        if (orderId == null) {
            return null;
        }
        long purchaseTime = getLong("monthlySubscriptionPurchaseTime", -1);
        if (purchaseTime == -1) {
            return null;
        }
        long responseTime = getLong("monthlySubscriptionResponseTime", -1);
        if (responseTime == -1) {
            return null;
        }
        return new Subscription(orderId, purchaseTime, responseTime);
    }

    public BaseTheme getColorTheme() {
        String key = getResString(R.string.colorThemeKey, R.string.blueColorThemePrefValue);
        return Themes.get(key);
    }

    /**
     * Returns the previous flag and sets it, so the first call returns false and every later call
     * returns true.
     */
    public boolean consumeRateAppDialog() {
        boolean alreadyShown = getBoolean("rateAppDialog", false);
        putBoolean("rateAppDialog", true);
        return alreadyShown;
    }

    /**
     * Ids are stored as one comma-joined string, and each part is compared exactly.
     */
    public boolean isBackupId(String id) {
        String joinedIds = getString("backupIds", "");
        for (String currId : joinedIds.split(",")) {
            if (id.equals(currId)) {
                return true;
            }
        }
        return false;
    }

    // manipulations

    public void incrementNumberOfGames() {
        putInt("numberOfGames", getNumberOfGames() + 1);
    }

    public boolean isMuteAds() {
        return getResBooleanResDefault(R.string.muteAdsKey, R.string.muteAdsDefaultValue);
    }

    public boolean isRotateAnimation() {
        return getResBooleanResDefault(R.string.rotateAnimationKey, R.string.rotateAnimationDefaultValue);
    }

    public boolean isAutoSendDictFeedback() {
        return getResBooleanResDefault(R.string.autoSendDictFeedbackKey, R.string.autoSendDictFeedbackDefaultValue);
    }

    public boolean isFoundWordsSortByLength() {
        return getResBoolean(R.string.foundWordsSortByLengthKey, true);
    }

    public boolean isFullScreen() {
        return getResBoolean(R.string.fullScreenKey, true);
    }

    public boolean isGiveUpConfirmation() {
        return getResBoolean(R.string.giveUpConfirmationKey, false);
    }

    public boolean hasPrivacyConsent() {
        int version = getInt("privacyPolicyConsentVersion", 0);
        // Consent counts for version 1 or above, and setPrivacyConsent writes 1.
        return version >= 1;
    }

    public boolean isHintWifiOnly() {
        return getResBoolean(R.string.hintWifiOnlyKey, true);
    }

    public boolean isRotateOnShake() {
        return getResBooleanResDefault(R.string.rotateOnShakeKey, R.string.rotateOnShakeDefaultValue);
    }

    public boolean isSensorOrientation() {
        return getResBoolean(R.string.sensorOrientationKey, false);
    }

    public boolean isShowRewardedDialog() {
        return getBoolean("showRewardedDialog", true);
    }

    public boolean isSimpleWordCountButton() {
        return getResBoolean(R.string.simpleWordCountButtonKey, false);
    }

    public boolean isSolidBackground() {
        return getResBooleanResDefault(R.string.solidBackgroundKey, R.string.solidBackgroundDefaultValue);
    }

    public boolean hasMonthlySubscription() {
        return getMonthlySubscription() != null;
    }

    /**
     * Expired when the stored response time is more than 24 hours (86,400,000 ms) old; with no
     * stored response time it is never expired.
     */
    public boolean isSubscriptionExpired() {
        long responseTime = getLong("monthlySubscriptionResponseTime", -1);
        if (responseTime == -1) {
            return false;
        }
        long responseAge = new Date().getTime() - responseTime;
        long maxAge = 24 * 60 * 60 * 1000;
        return responseAge > maxAge;
    }

    public boolean isTwoLetters() {
        return getResBooleanResDefault(R.string.twoLettersKey, R.string.twoLettersDefaultValue);
    }

    // - non-strings

    public int addHints(int nrOfHints) {
        // The total is clamped at zero; for example, 3 hints plus -5 stores and returns 0.
        int total = getNumberOfHints() + nrOfHints;
        if (total < 0) {
            total = 0;
        }
        putInt("numberOfHints", total);
        return total;
    }

    // - objects

    public GameState getSavedGame() {
        return getObject("savedGame", GameState.class);
    }

    // updating

    public void setSavedGame(GameState gameState) {
        putObject("savedGame", gameState);
    }

    public void setAppRated() {
        putBoolean("appRated", true);
    }

    /**
     * Stamps the response time with the current time, which restarts the 24-hour expiry window.
     */
    public void saveSubscription(String orderId, long purchaseTime) {
        putString("monthlySubscriptionOrderId", orderId);
        putLong("monthlySubscriptionPurchaseTime", purchaseTime);
        putLong("monthlySubscriptionResponseTime", new Date().getTime());
        System.out.println("Subscription data refreshed.");
    }

    public void setPersonalizedAds(boolean personalizedAds) {
        putResBoolean(R.string.enablePersonalizedAdsKey, personalizedAds);
    }

    public void setPlayerName(int nr, String name) {
        putString("playerName" + nr, name);
    }

    public void setPrivacyConsent() {
        putInt("privacyPolicyConsentVersion", 1);
    }

    public void setShowRewardedDialog(boolean flag) {
        putBoolean("showRewardedDialog", flag);
    }

    // remove / add

    public boolean addBackupId(String id) {
        if (isBackupId(id)) {
            return false;
        }
        String joinedIds = getString("backupIds", "");
        if (!joinedIds.isEmpty()) {
            id = joinedIds + "," + id;
        }
        putString("backupIds", id);
        return true;
    }

    /**
     * Clearing sets the order id to null, so getMonthlySubscription returns null. It also sets the
     * response time to now, so isSubscriptionExpired stays false for the next 24 hours.
     */
    public void clearSubscription(boolean force) {
        if (force || isSubscriptionExpired()) {
            putString("monthlySubscriptionOrderId", null);
            putLong("monthlySubscriptionPurchaseTime", -1);
            putLong("monthlySubscriptionResponseTime", new Date().getTime());
        }
    }

    public void clearSavedGame() {
        putObject("savedGame", null);
    }

    public SortOrder getHighScoreSorting() {
        String name = getResString(R.string.highScoreSortingKey, R.string.ratioTimePointsPrefValue);
        // The stored string must name a SortOrder constant, since valueOf throws
        // IllegalArgumentException otherwise.
        return SortOrder.valueOf(name);
    }

    public HintMode getHintMode() {
        // Compares against the localized preference values, and any string that matches none of
        // them yields NEVER.
        String hintMode = getResString(R.string.hintModeKey, R.string.hintOftenPrefValue);
        if (hintMode.equals(resString(R.string.hintAlwaysPrefValue))) {
            return HintMode.ALWAYS;
        } else if (hintMode.equals(resString(R.string.hintOftenPrefValue))) {
            return HintMode.OFTEN;
        } else if (hintMode.equals(resString(R.string.hintSometimesPrefValue))) {
            return HintMode.SOMETIMES;
        } else {
            return HintMode.NEVER;
        }
    }

    public String getLeftButtonPref() {
        return getResString(R.string.leftButtonKey, R.string.giveupPrefValue);
    }
}
