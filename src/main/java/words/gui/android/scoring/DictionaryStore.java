package words.gui.android.scoring;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import app.veltedor.Language;

import core.util.progress.ProgressListener;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.PuzzleState;
import words.gui.android.activities.game.GameState;
import words.gui.android.util.GridPresets;
import words.gui.android.util.UiUtils;

/**
 * SQLite storage of the played rounds (high scores, statistics) and of the user's word changes
 * (dictionary editor). Each word has at most one change; a change stays until it is removed or the
 * shipped dictionary has taken it over, and is marked sent once the server has it.
 */
public class DictionaryStore extends SQLiteOpenHelper {

    /**
     * Format of the stored dates; its text sorts in time order.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static final String DATABASE_NAME = "words.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * In the order Result and DatedResult read them.
     */
    private static final String[] RESULT_COLUMNS = {
            "_id", "name", "points", "total", "solved", "missed", "time_millis", "date",
            "preset", "time_limit", "plus"
    };

    public DictionaryStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE results (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                + "points INTEGER, total INTEGER, solved INTEGER, missed INTEGER, "
                + "time_millis INTEGER, date TEXT, preset INTEGER, time_limit INTEGER, plus INTEGER)");
        db.execSQL("CREATE TABLE changes (word TEXT PRIMARY KEY, kind INTEGER, "
                + "in_dictionary INTEGER, sent INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Selects the results of one grid preset and time limit; a null time limit is the untimed game.
     */
    private static String modeSelection(GameInfo gameInfo) {
        return gameInfo == null ? "preset = ? AND time_limit IS NULL"
                : "preset = ? AND time_limit = ? AND plus = ?";
    }

    private static String[] modeArgs(int preset, GameInfo gameInfo) {
        return gameInfo == null ? new String[]{String.valueOf(preset)}
                : new String[]{String.valueOf(preset), String.valueOf(gameInfo.seconds),
                gameInfo.addDuringGame ? "1" : "0"};
    }

    /**
     * Stores the round and sets its start time to the new row id, which Result.indexIn matches on.
     */
    public void saveResult(GameState state, PuzzleState round) {
        ContentValues values = new ContentValues();
        values.put("name", round.getName());
        values.put("points", round.getScore());
        values.put("total", state.getTotalBaseScore());
        values.put("solved", round.getFoundWords().size());
        values.put("missed", round.getUnacceptedWords().size());
        values.put("time_millis", round.getElapsedTime());
        values.put("date", dateFormat.format(new Date()));
        values.put("preset", GridPresets.findPresetId(state.getGrid()));
        GameInfo timeLimit = state.getTimeLimit();
        if (timeLimit == null) {
            values.putNull("time_limit");
            values.put("plus", 0);
        } else {
            values.put("time_limit", timeLimit.seconds);
            values.put("plus", timeLimit.addDuringGame ? 1 : 0);
        }
        long rowId = getWritableDatabase().insert("results", null, values);
        round.setRowId(rowId);
    }

    /**
     * The results of one grid preset and time limit in the given order, numbered from 1.
     */
    public List<Result> getHighScores(int preset, GameInfo gameInfo, SortOrder order) {
        List<Result> results = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("results", RESULT_COLUMNS,
                modeSelection(gameInfo), modeArgs(preset, gameInfo), null, null, null)) {
            while (cursor.moveToNext()) {
                results.add(new Result(cursor));
            }
        }
        Collections.sort(results, order.comparator);
        for (int i = 0; i < results.size(); i++) {
            results.get(i).setPosition(i + 1);
        }
        return results;
    }

    public void deleteHighScores(int preset, GameInfo gameInfo) {
        getWritableDatabase().delete("results", modeSelection(gameInfo), modeArgs(preset, gameInfo));
    }

    public void deleteAllScores() {
        getWritableDatabase().delete("results", null, null);
    }

    public void deleteScore(long rowId) {
        getWritableDatabase().delete("results", "_id = ?", new String[]{String.valueOf(rowId)});
    }

    public void updateName(long rowId, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getWritableDatabase().update("results", values, "_id = ?", new String[]{String.valueOf(rowId)});
    }

    /**
     * The results stored in the last given number of days, oldest first.
     */
    public List<DatedResult> getRecentResults(int days) {
        String since = dateFormat.format(new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000));
        List<DatedResult> results = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("results", RESULT_COLUMNS,
                "date >= ?", new String[]{since}, null, null, "date")) {
            while (cursor.moveToNext()) {
                results.add(new DatedResult(cursor));
            }
        }
        return results;
    }

    /**
     * The CSV header row, in the order createCsv writes the columns.
     */
    private static final int[] CSV_HEADER = {
            R.string.csv_date, R.string.csv_grid, R.string.csv_time_limit, R.string.csv_name,
            R.string.csv_points, R.string.csv_total, R.string.csv_percent, R.string.csv_time
    };

    /**
     * All results as CSV: the header row, then one row each: date, grid, time limit, name, points,
     * total, percent and time.
     */
    public byte[] createCsv(Context context) {
        CsvWriter csv = new CsvWriter(context);
        for (int column : CSV_HEADER) {
            csv.appendResource(column);
        }
        try (Cursor cursor = getReadableDatabase().query("results", RESULT_COLUMNS,
                null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                Result result = new Result(cursor);
                int presetId = cursor.getInt(8);
                String preset = GridPresets.getNames().get(presetId);
                GameInfo timeLimit = cursor.isNull(9) ? null : new GameInfo(cursor.getInt(9), cursor.getInt(10) == 1);
                csv.newRow();
                csv.appendValue(result.dateText);
                csv.appendValue(preset != null ? preset : String.valueOf(presetId));
                csv.appendValue(UiUtils.getInstance().formatTimeOption(timeLimit));
                csv.appendValue(result.getName());
                csv.appendInt(result.points);
                csv.appendInt(result.total);
                csv.appendValue(result.getPercentText());
                csv.appendValue(result.timeMillis != -1 ? result.getLongTimeText() : "-");
            }
        }
        return csv.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Applies the recorded changes to the freshly loaded dictionary. A change the dictionary now
     * holds by itself (a word added to it or deleted from it since the change was recorded) is
     * resolved: it is dropped and reported. Returns the resolved additions and deletions, or null
     * when none was resolved.
     */
    public Pair<List<String>, List<String>> loadWordLists(Language dictionary) {
        List<String> added = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("changes", new String[]{"word", "kind", "in_dictionary"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String word = cursor.getString(0);
                boolean add = cursor.getInt(1) == ChangeKind.ADD.code;
                boolean wasWord = cursor.getInt(2) == 1;
                boolean isWord = dictionary.isWord(word);
                if (add && isWord && !wasWord) {
                    added.add(word);
                } else if (!add && !isWord && wasWord) {
                    deleted.add(word);
                } else if (add && !isWord) {
                    dictionary.addWord(word);
                } else if (!add && isWord) {
                    dictionary.removeWord(word);
                }
            }
        }
        for (String word : added) {
            removeChange(word);
        }
        for (String word : deleted) {
            removeChange(word);
        }
        return added.isEmpty() && deleted.isEmpty() ? null : new Pair<>(added, deleted);
    }

    public List<String> getWords(ChangeKind kind) {
        return getWords(kind, false);
    }

    /**
     * The words with a change of this kind; with unsentOnly, only those not yet sent.
     */
    public List<String> getWords(ChangeKind kind, boolean unsentOnly) {
        String selection = unsentOnly ? "kind = ? AND sent = 0" : "kind = ?";
        List<String> words = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("changes", new String[]{"word"},
                selection, new String[]{String.valueOf(kind.code)}, null, null, null)) {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
        }
        return words;
    }

    public boolean hasChange(String word, ChangeKind kind) {
        try (Cursor cursor = getReadableDatabase().query("changes", new String[]{"word"},
                "word = ? AND kind = ?", new String[]{word, String.valueOf(kind.code)},
                null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Records the change, replacing any earlier change of the word. inDictionary tells whether the
     * dictionary held the word when the change was made.
     */
    public void recordChange(String word, ChangeKind kind, boolean inDictionary) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("kind", kind.code);
        values.put("in_dictionary", inDictionary ? 1 : 0);
        values.put("sent", 0);
        getWritableDatabase().insertWithOnConflict("changes", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeChange(String word) {
        getWritableDatabase().delete("changes", "word = ?", new String[]{word});
    }

    /**
     * False once a change of the word has been sent.
     */
    public boolean canSubmit(String word) {
        try (Cursor cursor = getReadableDatabase().query("changes", new String[]{"word"},
                "word = ? AND sent = 1", new String[]{word}, null, null, null)) {
            return !cursor.moveToFirst();
        }
    }

    /**
     * Marks the sent additions (include) and deletions (exclude) as sent.
     */
    public void markFeedbackSent(Collection<String> include, Collection<String> exclude) {
        markSent(include, ChangeKind.ADD);
        markSent(exclude, ChangeKind.DELETE);
    }

    private void markSent(Collection<String> words, ChangeKind kind) {
        ContentValues values = new ContentValues();
        values.put("sent", 1);
        SQLiteDatabase db = getWritableDatabase();
        for (String word : words) {
            db.update("changes", values, "word = ? AND kind = ?",
                    new String[]{word, String.valueOf(kind.code)});
        }
    }

    /**
     * The word changes as UTF-8 JSON: {"changes": [{"word", "kind", "inDictionary", "sent"}, ...]}
     * with kind the ChangeKind code.
     */
    public byte[] createBackup(Context context) throws JSONException {
        JSONArray changes = new JSONArray();
        try (Cursor cursor = getReadableDatabase().query("changes",
                new String[]{"word", "kind", "in_dictionary", "sent"}, null, null, null, null, "word")) {
            while (cursor.moveToNext()) {
                JSONObject change = new JSONObject();
                change.put("word", cursor.getString(0));
                change.put("kind", cursor.getInt(1));
                change.put("inDictionary", cursor.getInt(2) == 1);
                change.put("sent", cursor.getInt(3) == 1);
                changes.put(change);
            }
        }
        JSONObject backup = new JSONObject();
        backup.put("changes", changes);
        return backup.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Replaces the word changes with those of a backup made by createBackup, and makes the
     * dictionary reload so that they apply.
     */
    public void restoreDictionary(Context context, byte[] data, ProgressListener listener) throws JSONException {
        JSONArray changes = new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONArray("changes");
        listener.setTotal(changes.length());
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("changes", null, null);
            for (int i = 0; i < changes.length(); i++) {
                JSONObject change = changes.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("word", change.getString("word"));
                values.put("kind", change.getInt("kind"));
                values.put("in_dictionary", change.getBoolean("inDictionary") ? 1 : 0);
                values.put("sent", change.getBoolean("sent") ? 1 : 0);
                db.insertOrThrow("changes", null, values);
                listener.onProgress(i + 1);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        WordsRepository.reset();
    }
}
