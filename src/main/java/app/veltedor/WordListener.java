package app.veltedor;

import core.util.progress.ProgressListener;

/**
 * Listener for loading operations of words.
 */
public interface WordListener extends ProgressListener {
    /**
     * Invoked when a new word is loaded.
     *
     * @param word The new word.
     */
    public void onWordAdded(String word);
}
