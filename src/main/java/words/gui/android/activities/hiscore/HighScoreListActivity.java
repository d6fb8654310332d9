/*
 * Shows the high scores for the HighScoreKey parameter. The user can delete single entries, the
 * whole list or all scores, export to CSV and open statistics. onCreate wires the views, then
 * loadScores queries the store with the saved sorting and installs a fresh ScoreListAdapter. Each
 * delete path goes through showConfirmDialog and acts only in its yes listener. Permission results
 * are forwarded to the shared CsvExporter.
 */
package words.gui.android.activities.hiscore;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import commons.android.view.button.RoundedRectImageButton;

import java.util.List;

import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.activities.ParamActivity;
import words.gui.android.activities.statistics.StatisticsActivity;
import words.gui.android.menu.SlideInMenu;
import words.gui.android.scoring.Result;
import words.gui.android.util.ContextClickListener;
import words.gui.android.util.Properties;
import words.gui.android.util.UiUtils;
import words.gui.android.views.GameInfoHeaderView;
import words.gui.android.views.ResultListHeaderView;

public class HighScoreListActivity extends ParamActivity<HighScoreKey> {
    /**
     * Used for the info header, the score header and, darkened, the status bar.
     */
    private static final int HEADER_BG_COLOR = -947484;

    private ListView listView;
    private TextView emptyView;
    private RoundedRectImageButton deleteButton;
    private CsvExporter exporter;
    /**
     * Not private, so the listeners in this package can show toasts through it.
     */
    final UiUtils uiUtils = UiUtils.getInstance();

    private void exportCsv() {
        exporter.checkPermissionAndExport();
    }

    private void confirmDeleteAll() {
        showConfirmDialog(getString(R.string.confirm_delete_all_hiscore_list), new ContextClickListener(this) {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                WordsRepository.getInstance(HighScoreListActivity.this).getStore().deleteAllScores();
                // Reloads with the activity's own key, so the now empty list and a disabled delete
                // button are shown.
                loadScores(getParam());
                uiUtils.showShortToast(HighScoreListActivity.this, R.string.hiscore_all_deleted);
            }
        });
    }

    private void onScoreItemClicked(AdapterView parent, View v, int position, long id) {
        uiUtils.vibrateShort(this);
        Result result = (Result)parent.getItemAtPosition(position);
        // The dialog repeats the entry, e.g. "3. -name - 87%", followed by its date on a new line
        // when one is known.
        StringBuilder recordText = new StringBuilder();
        recordText.append(result.getPosition());
        recordText.append(". -");
        recordText.append(result.getName());
        recordText.append(" - ");
        recordText.append(result.getPercentText());
        recordText.append("%");
        if (result.dateText != null) {
            recordText.append('\n');
            recordText.append(result.dateText);
        }
        showConfirmDialog(getString(R.string.confirm_delete_score) + "\n\n" + recordText,
                new ContextClickListener(this) {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        // Updates the adapter in place instead of reloading. The row is removed
                        // and the remaining rows are renumbered from 1, e.g. deleting entry 2 of 4
                        // turns 3 and 4 into 2 and 3. Only then is the stored row deleted by its
                        // rowId.
                        ScoreListAdapter adapter = (ScoreListAdapter)listView.getAdapter();
                        adapter.remove(result);
                        for (int i = 0, n = adapter.getCount(); i < n; i++) {
                            Result row = adapter.getItem(i);
                            row.setPosition(i + 1);
                        }
                        WordsRepository.getInstance(HighScoreListActivity.this)
                                .getStore().deleteScore(result.rowId);
                        adapter.notifyDataSetChanged();
                        // After the last row goes, the empty text appears and the delete button is
                        // disabled, as loadScores does.
                        emptyView.setVisibility(!adapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                        deleteButton.setEnabled(!adapter.isEmpty());
                        uiUtils.showShortToast(HighScoreListActivity.this, R.string.hiscore_record_deleted);
                    }
                });
    }

    /**
     * Called from onCreate and after every bulk deletion. It builds a new adapter each time, with
     * no highlights and the key index as display mode.
     */
    final void loadScores(HighScoreKey key) {
        List<Result> results = WordsRepository.getInstance(this).getStore().getHighScores(key.index,
                key.gameInfo, Properties.getInstance(this).getHighScoreSorting());
        listView.setItemsCanFocus(false);
        ScoreListAdapter adapter = new ScoreListAdapter(this, results, null, key.index);
        listView.setAdapter(adapter);
        emptyView.setVisibility(!results.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        deleteButton.setEnabled(!results.isEmpty());
    }

    /**
     * The no button only closes the dialog; just the listener given here acts on yes.
     */
    final void showConfirmDialog(String message, ContextClickListener listener) {
        uiUtils.createDialogBuilder(this)
                .setTitle(R.string.delete)
                .setMessage(message)
                .setNegativeButton(R.string.no, new ContextClickListener(HighScoreListActivity.this) {
                    @Override
                    protected void onConfirm(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.yes, listener)
                .show();
    }

    @Override
    public void onCreateMenu(SlideInMenu menu) {
        menu.addItem(R.string.saveToCsv, R.drawable.ic_menu_save, () -> exportCsv());
        menu.addItem(R.string.delete_all_scores, R.drawable.ic_menu_delete_all, () -> confirmDeleteAll());
        menu.addItem(R.string.title_activity_statistics, R.drawable.pie_chart, () -> launch(StatisticsActivity.class));
    }

    @Override
    public void onBackPressed() {
        // An open slide-in menu is closed first; the activity is left only when no menu was
        // closed.
        if (menu.close()) return;
        super.onBackPressed();
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_score);
        setupMenu(R.id.menuButton, R.id.menuContainer);
        initBanner(R.string.admob_ad_unit_id_banner_high_score);
        // Created before any menu action can call exportCsv.
        exporter = new CsvExporter(this);
        HighScoreKey key = getParam();
        GameInfoHeaderView infoView = findViewById(R.id.headerLayout);
        infoView.showInfo(R.drawable.podium, R.string.high_scores, HEADER_BG_COLOR,
                key.index, key.gameInfo);
        setStatusBarColor(uiUtils.darken(HEADER_BG_COLOR));
        ResultListHeaderView scoresHeader = findViewById(R.id.scoresHeaderLayout);
        scoresHeader.setColor(HEADER_BG_COLOR);
        listView = findViewById(R.id.highScoreListView);
        emptyView = findViewById(R.id.emptyTextView);
        deleteButton = findViewById(R.id.deleteButton);
        // The views must be looked up before this first load, which uses them.
        loadScores(key);
        listView.setOnItemClickListener((parent, v, position, id) -> onScoreItemClicked(parent, v, position, id));
        deleteButton.setOnClickListener(new DeleteButtonClickListener(this, key));
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The exporter ignores request codes other than its own.
		exporter.handlePermissionResult(requestCode, grantResults);
	}

}
