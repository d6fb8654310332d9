/*
 * Builds and shows the game's alert dialogs, each started from UiUtils.createDialogBuilder, with
 * input widgets built on UiUtils' themed context. Buttons created here are ContextClickListeners,
 * so a press vibrates before its action runs; the finish dialog's yes button instead uses the
 * caller's listener as given. Text input reaches callers through Callback objects when OK is
 * pressed, while other dialogs act directly on the activity, the game session or Properties.
 * createCheckboxDialog returns an unshown builder wrapped in CheckboxDialog, so showRewardedDialog
 * can add a title and buttons before showing it.
 */
package words.gui.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import shared.android.ui.MarketLinks;
import common.util.function.Callback;
import words.gui.android.AppConfig;
import words.gui.android.R;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.result.ResultActivity;

public class Dialogs {

    /**
     * Inflates the checkbox layout, sets the checkbox label, replaces only its left padding with a
     * dimension resource, and fills in the message. The returned builder already holds this view
     * but is not shown yet.
     */
    public static CheckboxDialog createCheckboxDialog(Activity activity, int checkBoxTextRes,
            Spanned message) {
        View messageView = LayoutInflater.from(activity).inflate(R.layout.dialog_checkbox, null);
        CheckBox cbView = messageView.findViewById(R.id.dialogCheckbox);
        cbView.setText(checkBoxTextRes);
        int paddingLeft = activity.getResources().getDimensionPixelSize(
                R.dimen.dialog_checkbox_left_padding);
        cbView.setPadding(paddingLeft, cbView.getPaddingTop(), cbView.getPaddingRight(),
                cbView.getPaddingBottom());
        TextView tvView = messageView.findViewById(R.id.messageTextView);
        tvView.setText(message);
        AlertDialog.Builder builder = UiUtils.getInstance().createDialogBuilder(activity);
        builder.setView(messageView);
        return new CheckboxDialog(builder, tvView, cbView);
    }

    /**
     * On OK the single-line text is trimmed and lowercased with the app locale, then passed to the
     * callback if one was given. Cancel only vibrates.
     */
    public static void showTextInputDialog(final Activity activity, final int title, final Callback<String> callback) {
        final EditText input = new EditText(UiUtils.getInstance().getThemedContext(activity));
        input.setSingleLine();
        UiUtils.getInstance().createDialogBuilder(activity).setTitle(title).setView(input)
                .setPositiveButton(R.string.ok, new ContextClickListener(activity) {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        String inputString = input.getText().toString().trim()
                                .toLowerCase(AppConfig.getLocale());
                        if (callback != null) {
                            callback.call(inputString);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new ContextClickListener(activity) {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Not cancelable, so the dialog closes only through a button. The message depends on whether a
     * player was renamed, and yes runs the caller's listener without the vibration the no button
     * adds.
     */
    public static AlertDialog showFinishDialog(Activity context, boolean playerWasRenamed,
            DialogInterface.OnClickListener listener) {
        return UiUtils.getInstance().createDialogBuilder(context).setTitle(R.string.finish)
                .setMessage(playerWasRenamed ? R.string.confirm_finish_multi : R.string.confirm_finish)
                .setCancelable(false)
                .setNegativeButton(
                        context.getResources().getString(R.string.no),
                        new ContextClickListener(context) {
                            @Override
                            protected void onConfirm(DialogInterface dialog, int id) {
                            }
                        }).setPositiveButton(
                        context.getResources().getString(R.string.yes), listener).show();

    }

    public static AlertDialog showExportDialog(Activity context, String export) {
         TextView tvView = new TextView(UiUtils.getInstance().getThemedContext(context));
        tvView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        tvView.setGravity(Gravity.CENTER);
        int text_size = context.getResources().getDimensionPixelSize(R.dimen.act_prefs_id_textSize);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without a second
        // density scaling.
        tvView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        tvView.setTextColor(Color.WHITE);
        tvView.setText(export);
        // Not cancelable, so only the OK button, which dismisses the dialog, closes the export
        // view.
        return UiUtils.getInstance().createDialogBuilder(context)
                .setTitle(R.string.exporting).setMessage(R.string.export_finished).setView(tvView)
                .setCancelable(false).setPositiveButton(
                                            context.getResources().getString(R.string.ok),
                                            new ContextClickListener(context) {
                                                @Override
                                                public void onConfirm(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
    }

    /**
     * Yes ends the game through endGame(false); no only vibrates.
     */
    public static AlertDialog showGiveUpDialog(final GameActivity context) {
        return UiUtils.getInstance().createDialogBuilder(context).setTitle(R.string.give_up).setMessage(
                R.string.confirm_give_up).setPositiveButton(R.string.yes, new ContextClickListener(context) {
            @Override
            public void onConfirm(DialogInterface dialog, int id) {
                context.endGame(false);
            }
        }).setNegativeButton(R.string.no, new ContextClickListener(context) {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
            }
        }).show();
    }

    public static void showRenamePlayerDialog(final Activity activity, final GameSession gameSession,
            final int playerNr, final Callback<String> callback) {
        final String currentName = gameSession.getRounds().get(playerNr).getName();
        final EditText edittext = new EditText(UiUtils.getInstance().getThemedContext(activity));
        edittext.setSingleLine();
        // Clearing and then appending leaves the cursor after the current name.
        edittext.setText("");
        edittext.append(currentName);
        UiUtils.getInstance().createDialogBuilder(activity).setTitle(R.string.player_name).setView(edittext)
                .setPositiveButton(R.string.ok, new ContextClickListener(activity) {
                    public void onConfirm(DialogInterface dialog, int whichButton) {
                        String name = edittext.getText().toString().trim();
                        // A name that is empty after trimming is ignored, and the dialog closes
                        // with nothing changed.
                        if (name.length() == 0) {
                            return;
                        }
                        // Only a changed name is stored in the session, and both the callback and
                        // the confirmation toast need a non-null callback.
                        if (!currentName.equals(name)) {
                            gameSession.renameRound(activity, playerNr, name);
                            if (callback != null) {
                                callback.call(name);
                                UiUtils.getInstance().showShortToast(activity, R.string.name_changed);
                            }
                        }
                    }
                }).setNegativeButton(R.string.cancel, new ContextClickListener(activity) {
            public void onConfirm(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * Not cancelable, and either button finishes the activity. Before finishing, the positive
     * button records the app as rated and opens its store page with the given rating.
     */
    public static AlertDialog showRateAppDialog(final ResultActivity resultActivity, final int rating) {
        return UiUtils.getInstance().createDialogBuilder(resultActivity)
                .setTitle(R.string.rateAppTitle).setMessage(R.string.rateAppMessage)
                .setCancelable(false).setPositiveButton(R.string.rateAppPositiveButton,
                        new ContextClickListener(resultActivity) {
                            @Override
                            public void onConfirm(DialogInterface dialog, int id) {
                                Properties.getInstance(resultActivity).setAppRated();
                                MarketLinks.openAppPage(resultActivity, rating);
                                resultActivity.finish();
                            }
                        }).setNegativeButton(R.string.rateAppNegativeButton,
                        new ContextClickListener(resultActivity) {
                            @Override
                            public void onConfirm(DialogInterface dialog, int id) {
                                resultActivity.finish();
                            }
                        }).show();
    }

    public static void showImportDialog(final Activity activity, final Callback<String> callback) {
        final EditText input = new EditText(UiUtils.getInstance().getThemedContext(activity));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The number-only field fills the width inside a LinearLayout whose resource-defined
        // horizontal padding sets it in from the dialog edges.
        input.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.setSingleLine();

        LinearLayout parent = new LinearLayout(UiUtils.getInstance().getThemedContext(activity));
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.import_dialog_padding);
        parent.setPadding(padding, 0, padding, 0);
        parent.addView(input);
        UiUtils.getInstance().createDialogBuilder(activity).setTitle(R.string.import_dialog_title)
                .setMessage(R.string.import_dialog_message).setView(parent)
                .setPositiveButton(R.string.ok, new ContextClickListener(activity) {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        String inputString = input.getText().toString().trim();
                        // Only an OK button is offered; the trimmed text, which may be empty, goes
                        // to the callback.
                        callback.call(inputString);
                    }
                }).show();
        // Focus is requested after show, so the field is active when the dialog appears.
        input.requestFocus();
    }

    public static void showRewardedDialog(final GameActivity gameActivity) {
        String message = gameActivity.getString(R.string.rewardedDialogMessage);
        // A timer note is added to the message only for games with a time limit.
        if (gameActivity.hasTimeLimit()) {
            message +=
                    "\n\n" + gameActivity.getString(R.string.rewardedDialogTimerMessage);
        }
        final CheckboxDialog checkboxDialog = createCheckboxDialog(gameActivity,
                R.string.rewardedDialogDontShow, new SpannedString(message));
        // The don't-show box starts checked, so either button stores showRewardedDialog as false
        // unless the user unchecks it. Dismissing with back stores nothing.
        checkboxDialog.checkBox.setChecked(true);
        final Properties properties = Properties.getInstance(gameActivity);
        checkboxDialog.builder.setTitle(R.string.rewardedDialogTitle).setCancelable(true)
                .setPositiveButton(R.string.ok, new ContextClickListener(gameActivity) {
                    @Override
                    protected void onConfirm(DialogInterface dialog, int which) {
                        // OK reloads ads before saving the preference.
                        gameActivity.reloadAds();
                        properties.setShowRewardedDialog(!checkboxDialog.checkBox.isChecked());
                    }
                }).setNegativeButton(R.string.cancel, new ContextClickListener(gameActivity) {
            @Override
            protected void onConfirm(DialogInterface dialog, int which) {
                properties.setShowRewardedDialog(!checkboxDialog.checkBox.isChecked());
            }
        }).show();
    }

    /**
     * Holds the unshown builder together with its message and checkbox views, so callers can
     * finish building the dialog and later read the checkbox.
     */
    public static class CheckboxDialog {

        public final AlertDialog.Builder builder;
        public final TextView messageView;
        public final CheckBox checkBox;

        public CheckboxDialog(AlertDialog.Builder builder, TextView messageView, CheckBox checkBox) {
            this.builder = builder;
            this.messageView = messageView;
            this.checkBox = checkBox;
        }

    }
}
