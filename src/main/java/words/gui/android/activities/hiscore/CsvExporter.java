/*
 * Exports all scores to a CSV file named with the current time in the public Downloads folder.
 * checkPermissionAndExport either starts the export at once or requests the storage permission;
 * the activity forwards the answer to handlePermissionResult. startExport shows a non-cancelable
 * spinner and runs this object on a new thread. run builds the CSV bytes from the store, writes
 * them to a fresh file, registers it with the download manager and posts a result toast to the UI
 * thread. progressDialog is shared between the UI thread that creates it and the worker that
 * dismisses it.
 */
package words.gui.android.activities.hiscore;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import core.util.random.RandomUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.scoring.DictionaryStore;
import words.gui.android.util.UiUtils;

public class CsvExporter implements Runnable {

    private final Activity activity;
    /**
     * Set by startExport before the worker thread starts; run relies on it being non-null.
     */
    private ProgressDialog progressDialog;

    CsvExporter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Names follow prefix, then formatted local time, then an optional suffix, then .csv. The file
     * is created empty, and an IOException is thrown if createNewFile reports that it already
     * exists.
     */
    private File createCsvFile() throws IOException {
        String format = "yyyy-MM-dd_HH-mm-ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String date = sdf.format(new Date());
        String filenamePrefix = activity.getString(R.string.csvFilePrefix);
        File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String filename = filenamePrefix + date;
        String suffix = "";
        File file;
        // append a random suffix until the file name is not taken
        while (true) {
            file = new File(downloadFolder, filename + suffix + ".csv");
            if (!file.exists()) break;
            // nextInt may be negative, so the remainder lies between -999 and 999 and a suffix can
            // look like _-42. A new suffix is drawn on each collision.
            suffix = "_" + (RandomUtils.getRandom().nextInt()%1000);
        }
        if (!file.createNewFile()) throw new IOException();
        return file;
    }

    private void showToast(int messageId) {
        Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
    }

    private void addToDownloads(File file) {
        DownloadManager dm = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm != null) {
            dm.addCompletedDownload(file.getName(), file.getName(), true, "text/csv",
                    file.getAbsolutePath(), file.length(), true);
        }
    }

    private void startExport() {
        progressDialog = new ProgressDialog(UiUtils.getInstance().getThemedContext(activity));
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.exporting);
        progressDialog.setMessage(activity.getString(R.string.exporting));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        new Thread(this).start();
    }

    private void writeBytes(File file, byte[] bytes) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(bytes);
        } finally {
            fos.close();
        }
    }

    void handlePermissionResult(int requestCode, int[] grantResults) {
        // Only answers to the request code used in checkPermissionAndExport are handled. An empty
        // grantResults array, as a cancelled request can give, counts as a denial.
        if (requestCode == 0x1234) {
            if ((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startExport();
            } else {
                Toast.makeText(activity, R.string.csv_export_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void checkPermissionAndExport() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0x1234);
        } else {
            startExport();
        }
    }

    @Override
    public void run() {
        boolean done = false;
        try {
            WordsRepository repository = WordsRepository.getInstance(activity);
            DictionaryStore store = repository.getStore();
            byte[] bytes = store.createCsv(activity);
            File file = createCsvFile();
            writeBytes(file, bytes);
            addToDownloads(file);
            done = true;
        } catch (Exception e) {
            done = false;
        }
        final int messageId = done ? R.string.csv_export_finished : R.string.csv_export_error;
        activity.runOnUiThread(() -> showToast(messageId));
        progressDialog.dismiss();
    }
}
