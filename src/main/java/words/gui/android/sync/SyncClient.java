/*
 * Talks to the app's server over HTTP for four jobs: posting dictionary feedback, uploading a
 * dictionary backup, downloading and restoring a backup by name, and sending the collected log.
 * Each public method starts its own worker thread and returns at once. The backup, download and
 * log jobs report their outcome through callbacks that run on that worker thread, while feedback
 * only logs failures. All threads share one HttpClient, the dictionary store and the URLs read
 * from string resources when the instance is built.
 */
package words.gui.android.sync;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.function.Callback;
import android.util.Pair;
import core.util.progress.ProgressListener;
import shared.android.net.ErrorType;
import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.scoring.DictionaryStore;
import words.gui.android.util.LogCollector;
import words.gui.android.util.Properties;

public class SyncClient {
    /**
     * Shared by every caller; replaced when getInstance sees a different application context.
     */
    private static SyncClient instance;
    private final Context context;
    private final Properties settings;
    private final String dictUrl;
    private final String backupsUrl;
    private final String sendLogUrl;
    private final DictionaryStore dictionaryStore;
    private final HttpClient httpClient;
    /**
     * Set when a feedback request starts and cleared when its thread ends, so at most one request
     * is sent per call of sendFeedback while it runs.
     */
    private final AtomicBoolean feedbackRunning;

    private SyncClient(Context context) {
        this.context = context;
        settings = Properties.getInstance(context);
        dictUrl = context.getString(R.string.dict_url);
        backupsUrl = context.getString(R.string.backups_url);
        sendLogUrl = context.getString(R.string.sendlog_url);
        dictionaryStore = WordsRepository.getInstance(context).getStore();
        // The factory object is itself the HttpClient here, shared by all worker threads.
        httpClient = new HttpClientFactory();
        feedbackRunning = new AtomicBoolean(false);
    }

    /**
     * Releases a response body that is not read, so the client can reuse the connection; IO errors
     * while doing so are ignored.
     */
    private static void consumeResponse(HttpResponse resp) {
        final HttpEntity entity = resp.getEntity();
        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (IOException e) {
                // nothing to do here
            }
        }
    }

    /**
     * Keeps only the application context, so the long-lived instance never holds on to a screen's
     * context. A new application context (a new app process, a new test) gets a new instance, as
     * Properties.getInstance does.
     */
    public static SyncClient getInstance(Context context) {
        // Contexts are compared by identity, so any other application context object leads to a
        // fresh instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SyncClient(context.getApplicationContext());
        }
        return instance;
    }

    public void downloadDictionary(String dictName,
                                   Runnable onFound,
                                   Runnable onNotFound,
                                   final Callback<Pair<ErrorType, Exception>> onError,
                                   ProgressListener listener) {
        // Returns at once; the result arrives later on the worker thread through onFound,
        // onNotFound or onError.
        new DictionaryDownloadThread(dictName, onFound, onNotFound, onError, listener)
                .start();
    }

    public void uploadBackup(Callback<String> onSuccess,
                             Callback<Pair<ErrorType, Exception>> onError) {
        new BackupThread(onSuccess, onError).start();
    }

    public void sendFeedback(Collection<String> include, Collection<String> exclude) {
        // A call made while a feedback request is in flight is dropped, not queued.
        if (feedbackRunning.get()) return;

        // Set before the thread starts so the thread's finally block is what clears it.
        feedbackRunning.set(true);
        new FeedbackThread(include, exclude).start();
    }

    public void sendLog(Callback<String> onSuccess,
                        Callback<Pair<ErrorType, Exception>> onError) {
        new SendLogThread(onSuccess, onError).start();
    }

    private class FeedbackThread extends Thread {
        private final Collection<String> include;
        private final Collection<String> exclude;

        private FeedbackThread(Collection<String> include, Collection<String> exclude) {
            this.include = include;
            this.exclude = exclude;
        }

        @Override
        public void run() {
            try {
                // The body is one JSON object with the auto-feedback setting and the two word
                // lists as arrays.
                final JSONObject reqData = new JSONObject();
                reqData.put("autoFeedback", settings.isAutoSendDictFeedback());
                reqData.put("include", new JSONArray(include));
                reqData.put("exclude", new JSONArray(exclude));

                final HttpPost post = new HttpPost(dictUrl);
                post.setHeader("Content-Type", "application/json");
                post.setEntity(new StringEntity(reqData.toString(), "UTF-8"));
                final HttpResponse resp = httpClient.execute(post);
                if (resp.getStatusLine().getStatusCode() == 200) {
                    final String text = EntityUtils.toString(resp.getEntity());
                    // Words are marked as sent only when the server answers 200 with a body of
                    // exactly OK; any other body leaves them unmarked.
                    if ("OK".equals(text)) {
                        dictionaryStore.markFeedbackSent(include, exclude);
                    }
                } else {
                    SyncClient.consumeResponse(resp);
                }
            } catch (JSONException e) {
                Log.e("DICT", "json:" + e.getMessage());
            } catch (IOException e) {
                Log.e("DICT", "io:" + e.getMessage());
            } finally {
                // Cleared on every exit path, including unchecked exceptions, so later feedback
                // calls are not blocked.
                feedbackRunning.set(false);
            }
        }
    }

    /**
     * Builds a backup from the dictionary store and posts the raw bytes; on status 200 the
     * response body text goes to onSuccess.
     */
    private class BackupThread extends Thread {
        private final Callback<String> onSuccess;
        private final Callback<Pair<ErrorType, Exception>> onError;

        BackupThread(Callback<String> onSuccess,
                     Callback<Pair<ErrorType, Exception>> onError) {
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        public void run() {
            try {
                // Built on this worker thread, so a failure here also reaches onError through the
                // catch below.
                byte[] data = dictionaryStore.createBackup(context);

                final HttpPost post = new HttpPost(backupsUrl);
                post.setEntity(new ByteArrayEntity(data));

                final HttpResponse resp = httpClient.execute(post);
                if (resp.getStatusLine().getStatusCode() == 200) {
                    final String text = EntityUtils.toString(resp.getEntity());
                    onSuccess.call(text);
                } else {
                    // Any status other than 200 is reported with the status line as the exception
                    // message, and the body is then drained.
                    onError.call(new Pair<>(ErrorType.SERVER_ERROR_RESPONSE, new Exception(resp.getStatusLine().toString())));
                    SyncClient.consumeResponse(resp);
                }
            } catch (Exception e) {
                onError.call(new Pair<>(ErrorType.fromException(e), e));
            }
        }
    }

    /**
     * Follows the same flow as BackupThread but posts the text gathered by LogCollector instead of
     * backup bytes.
     */
    private class SendLogThread extends Thread {
        private final Callback<String> onSuccess;
        private final Callback<Pair<ErrorType, Exception>> onError;

        SendLogThread(Callback<String> onSuccess,
                      Callback<Pair<ErrorType, Exception>> onError) {
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        public void run() {
            try {
                String content = LogCollector.collectLog();

                final HttpPost post = new HttpPost(sendLogUrl);
                post.setEntity(new StringEntity(content));

                final HttpResponse resp = httpClient.execute(post);
                if (resp.getStatusLine().getStatusCode() == 200) {
                    final String text = EntityUtils.toString(resp.getEntity());
                    onSuccess.call(text);
                } else {
                    onError.call(new Pair<>(ErrorType.SERVER_ERROR_RESPONSE, new Exception(resp.getStatusLine().toString())));
                    SyncClient.consumeResponse(resp);
                }
            } catch (Exception e) {
                onError.call(new Pair<>(ErrorType.fromException(e), e));
            }
        }
    }

    /**
     * Fetches the backup stored under dictName and restores it into the dictionary store, passing
     * listener through for progress.
     */
    private class DictionaryDownloadThread extends Thread {
        private final String dictName;
        private final Runnable onFound;
        private final Runnable onNotFound;
        private final Callback<Pair<ErrorType, Exception>> onError;
        private final ProgressListener listener;

        DictionaryDownloadThread(String dictName,
                                 Runnable onFound,
                                 Runnable onNotFound,
                                 Callback<Pair<ErrorType, Exception>> onError,
                                 ProgressListener listener) {
            this.dictName = dictName;
            this.onFound = onFound;
            this.onNotFound = onNotFound;
            this.onError = onError;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // The name is joined to the backups URL as one path segment, as given.
                final HttpGet get = new HttpGet(backupsUrl + "/" + dictName);
                final HttpResponse resp = httpClient.execute(get);

                // Status 404 means no backup under that name; the body is drained before
                // onNotFound runs.
                if (resp.getStatusLine().getStatusCode() == 404) {
                    SyncClient.consumeResponse(resp);
                    onNotFound.run();
                } else if (resp.getStatusLine().getStatusCode() == 200) {
                    // The whole body is read into memory before the restore starts.
                    final byte[] backupBytes = EntityUtils.toByteArray(resp.getEntity());
                    try {
                        dictionaryStore.restoreDictionary(context, backupBytes, listener);
                        onFound.run();
                    } catch (Exception exception) {
                        // A restore failure, or an exception thrown by onFound, is always reported
                        // as a server error response rather than classified by fromException.
                        onError.call(new Pair<>(ErrorType.SERVER_ERROR_RESPONSE, exception));
                    }
                } else {
                    onError.call(new Pair<>(ErrorType.SERVER_ERROR_RESPONSE, new Exception(resp.getStatusLine().toString())));
                    SyncClient.consumeResponse(resp);
                }
            } catch (Exception e) {
                // Covers network failures and exceptions from onNotFound or the error callback
                // path; the trace is printed before onError runs.
                e.printStackTrace();
                onError.call(new Pair<>(ErrorType.fromException(e), e));
            }
        }
    }
}
