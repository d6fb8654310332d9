package words.gui.android.sync;

import android.content.Context;

import java.util.Collection;

/**
 * Sends the user's word changes to the server. SyncClient marks them sent once the server
 * answers "OK".
 */
public class DictionaryNavigator {

    /**
     * feedback is true when the user asked for the sending and false for the automatic sending on
     * leaving a screen; both send the same way.
     */
    public static void send(Context context, Collection<String> added, Collection<String> removed, boolean feedback) {
        SyncClient.getInstance(context).sendFeedback(added, removed);
    }
}
