package shared.android.callback;

import android.content.Context;
import android.os.Handler;

/**
 * Stands in for the support library's UI-thread completion callback: run, on any thread, calls
 * onDone on the context's main thread.
 */
public abstract class DoneCallback implements Runnable {

    private final Handler handler;

    public DoneCallback(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public abstract void onDone();

    @Override
    public void run() {
        handler.post(() -> onDone());
    }
}
