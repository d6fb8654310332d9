/*
 * Lets the user review two word sets and mark dictionary corrections. onCreate turns the
 * parameter's accepted and unaccepted sets into WordRow entries, each group sorted with the UI
 * collator behind a header row, and hands them to WordRowAdapter, which flips a row's selected
 * flag on tap. submitWords turns each difference between accepted and selected into an add or
 * delete request, merges in the store's pending changes and passes the result to
 * DictionaryNavigator.send.
 */
package words.gui.android.activities.submitwords;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.veltedor.Language;

import commons.android.view.button.RoundedRectImageButton;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.activities.ParamActivity;
import words.gui.android.activities.info.InfoActivity;
import words.gui.android.activities.info.InfoPage;
import words.gui.android.scoring.ChangeKind;
import words.gui.android.scoring.DictionaryStore;
import words.gui.android.sync.DictionaryNavigator;
import words.gui.android.menu.SlideInMenu;
import words.gui.android.util.GuardedClickListener;
import words.gui.android.util.Properties;
import words.gui.android.util.UiUtils;
import words.gui.android.views.GameInfoHeaderView;

public class SubmitWordsActivity extends ParamActivity<SubmitWordsData> {

    /**
     * Shared with the adapter, which changes the selected flags in place; submitWords reads them
     * back.
     */
    private List<WordRow> rows;

    private void openHelp() {
        launchWithExtra(InfoActivity.class, new InfoPage.HelpInfoPage(this));
    }

    private void submitWords(boolean refresh) {
        DictionaryStore store = WordsRepository.getInstance(this).getStore();

        Set<String> addWords = new TreeSet<>();
        Set<String> delWords = new TreeSet<>();
        // Header rows have accepted and selected both false, so they match neither branch and
        // their null word never reaches canSubmit.
        for (WordRow row: rows) {
            // An accepted word the user unselected becomes a delete request, and an unaccepted
            // word the user selected becomes an add request; words that store.canSubmit rejects
            // are left out.
            if (row.accepted && !row.selected) {
                if (store.canSubmit(row.word))
                    delWords.add(row.word);
                continue;
            }
            if (!row.accepted && row.selected) {
                if (store.canSubmit(row.word))
                    addWords.add(row.word);
            }
        }

        // The store's pending words of each kind are merged in; the TreeSets drop duplicates and
        // keep natural string order.
        addWords.addAll(store.getWords(ChangeKind.ADD, true));
        delWords.addAll(store.getWords(ChangeKind.DELETE, true));

        DictionaryNavigator.send(this, addWords, delWords, refresh);
    }

    @Override
    public void onCreateMenu(SlideInMenu menu) {
        menu.addItem(R.string.help, R.drawable.ic_menu_help, () -> openHelp());
    }

    @Override
    public boolean isAdFree() {
        return super.isAdFree() || getParam().hasUpdates;
    }

    @Override
    public void onBackPressed() {
        // An open slide-in menu takes the back press, and the screen stays.
        if (menu.close())
            return;

        // With auto-send on, leaving by back still submits, but with refresh false, unlike the
        // submit button.
        if (Properties.getInstance(this).isAutoSendDictFeedback())
            submitWords(false);

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_words);

        setupMenu(R.id.menuButton, R.id.menuContainer);
        initBanner(R.string.admob_ad_unit_id_banner_submit_words);

        GameInfoHeaderView headerView = (GameInfoHeaderView) findViewById(R.id.headerLayout);
        headerView.showInfo(R.drawable.dictionary, R.string.title_activity_submit_words, -4263542, null, null);
        setStatusBarColor(UiUtils.getInstance().darken(-4263542));

        RoundedRectImageButton submitButton = (RoundedRectImageButton) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new GuardedClickListener() {

            @Override
            protected void onGuardedClick(View v) {
                submitWords(true);
                finish();
            }

        });

        Collator collator = UiUtils.getInstance().getCollator();
        Language dictionary = WordsRepository.getInstance(this).getDictionary();

        rows = new ArrayList<>();

        List<String> list = new ArrayList<>(getParam().acceptedWords);
        if (!list.isEmpty()) {
            Collections.sort(list, collator);
            rows.add(new WordRow(null, false, false, getString(R.string.accepted_words)));
            for (String word: list)
                rows.add(new WordRow(word, true, dictionary.isWord(word), null));
        }

        list = new ArrayList<>(getParam().unacceptedWords);
        if (!list.isEmpty()) {
            Collections.sort(list, collator);
            rows.add(new WordRow(null, false, false, getString(R.string.unaccepted_words)));
            for (String word: list)
                rows.add(new WordRow(word, false, dictionary.isWord(word), null));
        }

        ListView listView = (ListView) findViewById(R.id.wordsListView);
        listView.setAdapter(new WordRowAdapter(this, rows));
    }

}
