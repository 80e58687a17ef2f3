/*
 * Loads the word dictionary from the "dict" asset into one process-wide instance and builds a grid
 * generator and game database from it. It then syncs the database with the dictionary and keeps
 * the result for getSyncChanges. Loading happens in initialize only while the dictionary field is
 * null. Release clears just that field, so the next initialize reloads and rebuilds every field.
 * Getters return null before the first successful load.
 */
package words.gui.android;

import android.content.Context;
import android.util.Pair;

import java.io.IOException;
import java.util.List;

import words.engine.GridGenerator;
import words.engine.LoadProgressListener;
import words.engine.TrieWordIndex;
import words.engine.WordDictionary;
import words.gui.android.model.GameDatabase;

public class DictionaryRegistry {

    /**
     * Created eagerly and never replaced; release and initialize only change its fields.
     */
    private static DictionaryRegistry instance = new DictionaryRegistry();

    private WordDictionary dictionary;
    private GridGenerator gridGenerator;
    private GameDatabase database;
    private Pair<List<String>, List<String>> syncChanges;

    private DictionaryRegistry() {}

    public static DictionaryRegistry getInstance(Context context) {
        // Passes no listener, so the load reports no progress.
        return initialize(context, null);
    }

    /**
     * The first call reads the "dict" asset and throws IllegalStateException if it cannot be
     * opened; it returns null when the listener stops the load. Later calls only report completion.
     */
    public static DictionaryRegistry initialize(Context context, LoadProgressListener listener) {
        // The dictionary field doubles as the "loaded" flag.
        if (instance.dictionary == null) {
            WordDictionary dict = AppConfig.createDictionary(new TrieWordIndex());
            dict.setListener(listener);
            try {
                // A stopped load returns here before any field is set, so the next call starts the
                // load again.
                if (!dict.load(context.getAssets().open("dict"))) return null;
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }

            instance.gridGenerator = new GridGenerator(dict);
            // Assigned after the generator so the loaded flag is set only once loading has
            // succeeded.
            instance.dictionary = dict;
            // Uses the application context so the database does not hold the caller's Activity.
            instance.database = new GameDatabase(context.getApplicationContext());
            instance.syncChanges = instance.database.syncWithDictionary(dict);
        } else if (listener != null) {
            // Already loaded: report completion straight away
            listener.setTotal(100);
            listener.setProgress(100);
        }
        return instance;
    }

    public static void release() {
        // The generator, database and sync result stay until the next initialize overwrites them.
        instance.dictionary = null;
    }

    public Pair<List<String>, List<String>> getSyncChanges() {
        return syncChanges;
    }

    public WordDictionary getDictionary() {
        return dictionary;
    }

    public GridGenerator getGridGenerator() {
        return gridGenerator;
    }

    public GameDatabase getDatabase() {
        return database;
    }
}
