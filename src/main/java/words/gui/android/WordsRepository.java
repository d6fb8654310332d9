package words.gui.android;

import android.content.Context;
import android.util.Pair;

import app.veltedor.GridFiller;
import app.veltedor.Language;
import app.veltedor.PrefixIndex;
import app.veltedor.WordListener;

import java.io.IOException;
import java.util.List;

import words.gui.android.scoring.DictionaryStore;

/**
 * Process-wide singleton. The dictionary and everything built from it load on first use only.
 */
public class WordsRepository
{
    private static WordsRepository instance = new WordsRepository();

    private Language dictionary;
    private GridFiller gridFiller;
    private Pair<List<String>, List<String>> resolvedChanges;
    private DictionaryStore store;

    private WordsRepository()
    {}

    public static WordsRepository getInstance(Context context)
    {
        return load(context, null);
    }

    public static WordsRepository load(Context context, WordListener listener)
    {
        // Only the application context is kept, since the shared instance outlives any activity.
        context = context.getApplicationContext();
        if (instance.dictionary == null)
        {
            final Language dictionary = AppConfig.createDictionary(new PrefixIndex());
            dictionary.setWordListener(listener);

            try
            {
                // A failed load returns null and leaves dictionary unset, so the next call tries
                // again.
                if (!dictionary.load(context.getAssets().open("dict")))
                    return null;
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }

            instance.gridFiller = new GridFiller(dictionary);
            instance.dictionary = dictionary;
            instance.store = new DictionaryStore(context);
            instance.resolvedChanges = instance.store.loadWordLists(dictionary);
        }
        else if (listener != null)
        {
            // Already loaded, so progress is reported as complete at once.
            listener.setTotal(100);
            listener.onProgress(100);
        }
        return instance;
    }

    /**
     * Forces the dictionary to reload.
     */
    public static void reset()
    {
        // Only the dictionary is cleared. The next load() rebuilds grid, store and word lists as
        // well.
        instance.dictionary = null;
    }

    /**
     * Returns the dictionary storage manager.
     * @return the dictionary storage manager.
     */
    public DictionaryStore getStore()
    {
        return store;
    }

    /**
     * Returns an instance of the grid filling algorithm.
     * @return an instance of the grid filling algorithm.
     */
    public GridFiller getGridFiller()
    {
        return gridFiller;
    }

    /**
     * Returns the word lists computed from the loaded dictionary.
     * @return the word lists computed from the loaded dictionary.
     */
    public Pair<List<String>, List<String>> getResolvedChanges()
    {
        return resolvedChanges;
    }

    public Language getDictionary()
    {
        return dictionary;
    }
}
