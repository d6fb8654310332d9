package shared.android.callback;

import android.content.Context;
import android.os.Handler;

import common.util.function.Callback;

/**
 * Stands in for the support library's UI-thread callback: the value given to call, on any thread,
 * reaches onResult on the context's main thread.
 */
public abstract class ResultCallback<T> implements Callback<T> {

    private final Handler handler;

    public ResultCallback(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public abstract void onResult(T result);

    @Override
    public void call(T value) {
        handler.post(() -> onResult(value));
    }
}
