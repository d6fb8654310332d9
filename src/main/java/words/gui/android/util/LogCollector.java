package words.gui.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the app's log (logcat -d, which on Android lists the calling app's own entries).
 */
public class LogCollector {

    /**
     * Returns the log as text, one entry a line. If logcat cannot be run or read, the text read so
     * far is returned, which may be empty.
     */
    public static String collectLog() {
        StringBuilder log = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            // no log available
        }
        return log.toString();
    }
}
