/*
 * Stores finished game results and user dictionary edits in SQLite through SQLiteOpenHelper, which
 * calls onCreate or the stepwise onUpgrade when the database is opened. Results are grouped for
 * listing and deletion by field size plus a time limit and an extra-time flag derived from the
 * TimeOption, so saveResult, loadResults and deleteResults share timeLimitOf and extraTimeOf. The
 * userdict table records words to add or delete, each with a sent flag; syncWithDictionary applies
 * these entries to a WordDictionary and removes those the dictionary already reflects.
 * exportBackup and importBackup share one binary layout, while exportCsv writes the results as
 * spreadsheet text.
 */
package words.gui.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import common.util.progress.ProgressListener;
import words.engine.WordDictionary;
import words.gui.android.DictionaryRegistry;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.Round;
import words.gui.android.activities.TimeOption;
import words.gui.android.en.R;
import words.gui.android.support.UiHelper;

public final class GameDatabase extends SQLiteOpenHelper {
    /**
     * onUpgrade treats a database as upgraded only when its steps end at 9, so changing this
     * number needs a matching step there.
     */
    private static final int VERSION = 9;
    private static final String DB_NAME = "words.db";

    public GameDatabase(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * A null option is stored as -1, otherwise the option's seconds; saveResult writes this value
     * and loadResults and deleteResults match on the same value.
     */
    private Integer timeLimitOf(TimeOption timeOption) {
        return timeOption == null ? Integer.valueOf(-1) : timeOption.seconds;
    }

    /**
     * One row per stored round; elapsed_time and created_at may be null and the rest are required.
     * In SQLite an INTEGER PRIMARY KEY is the ROWID, so _id and ROWID name the same value.
     */
    private void createResultsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE results (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", player_name TEXT NOT NULL" +
                ", field_size INTEGER NOT NULL" +
                ", time_limit INTEGER NOT NULL" +
                ", extra_time INTEGER NOT NULL" +
                ", min_word_length INTEGER NOT NULL" +
                ", found_words INTEGER NOT NULL" +
                ", total_words INTEGER NOT NULL" +
                ", found_score INTEGER NOT NULL" +
                ", total_score INTEGER NOT NULL" +
                ", elapsed_time INTEGER" +
                ", created_at TEXT" +
                ")");
    }

    /**
     * Runs one UPDATE per word; a word with no userdict row changes nothing.
     */
    private void markWordsSent(Collection<String> words) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sent", 1);
        for (String w : words) {
            String[] args = new String[]{w};
            db.update("userdict", values, "word=?", args);
        }
    }

    /**
     * Gives 1 only for a non-null option with bonus set, otherwise 0.
     */
    private Integer extraTimeOf(TimeOption timeOption) {
        return timeOption == null || !timeOption.bonus ? 0 : 1;
    }

    /**
     * The word is the primary key, so each word holds at most one row, either an add or a delete.
     */
    private void createUserDictTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE userdict (word TEXT PRIMARY KEY, type INTEGER NOT NULL, sent INTEGER NOT NULL)");
    }

    /**
     * Column positions are fixed by this array and read by index in exportCsv and exportBackup.
     * The cursor comes back on the first row, or past the end if the table is empty, and the
     * caller must close it.
     */
    private Cursor queryResults(SQLiteDatabase db) {
        Cursor c = db.query("results", new String[]{"field_size", "time_limit", "extra_time" // 0,1,2
                , "player_name" // 3
                , "found_score", "total_score" // 4,5
                , "found_words", "total_words" // 6,7
                , "elapsed_time", "created_at", "_id"}, null, null, null, null, null); // 8,9,10
        c.moveToFirst();
        return c;
    }

    /**
     * A pending add whose word the dictionary already has is deleted from userdict and put in the
     * first list; otherwise the word is added to the dictionary. Pending deletes work the same way
     * with the isWord test negated. Returns null when both lists stay empty, for example when
     * every pending add was newly applied to the dictionary.
     */
    public Pair<List<String>, List<String>> syncWithDictionary(WordDictionary dictionary) {
        List<String> added = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        for (String a : getWords(UserDictAction.ADD))
            if (dictionary.isWord(a)) {
                deleteWord(a);
                added.add(a);
            } else
                dictionary.addWord(a);
        for (String a : getWords(UserDictAction.DELETE))
            if (!dictionary.isWord(a)) {
                deleteWord(a);
                deleted.add(a);
            } else
                dictionary.removeWord(a);
        if (added.isEmpty() && deleted.isEmpty()) // nothing to sync
            return null;
        return new Pair<>(added, deleted);
    }

    /**
     * Returns false without writing for an ADD with sent true or a DELETE with sent false. Every
     * other call inserts a row with sent 0, whatever sent was, and returns true.
     */
    public Boolean addWord(String word, UserDictAction action, boolean sent) {
        if (action == UserDictAction.ADD && sent || action == UserDictAction.DELETE && !sent)
            return false;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("type", action.code);
        values.put("sent", 0);
        db.insert("userdict", null, values);
        return true;
    }

    /**
     * Reads the rows that match the field size and option mapping, sorts them in memory with the
     * order's comparator and numbers them from 1 in sorted order. The column order must match the
     * GameResult cursor constructor.
     */
    public List<GameResult> loadResults(int fieldSize, TimeOption timeOption, ResultOrder order) {
        List<GameResult> resultList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{"ROWID", "player_name", "found_score", "total_score", "found_words", "total_words", "elapsed_time", "created_at"};
        String where = "field_size=" + fieldSize + " AND " + "time_limit=" + timeLimitOf(timeOption) + " AND extra_time=" + extraTimeOf(timeOption);
        Cursor c = db.query("results", columns, where, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            resultList.add(new GameResult(c));
            c.moveToNext();
        }
        c.close();
        Collections.sort(resultList, order.comparator);
        for (int i = 0; i < resultList.size(); i++)
            resultList.get(i).setOrdinal(i + 1);
        return resultList;
    }

    // words shorter than two letters are skipped
    public List<String> getWords(UserDictAction action) {
        return getWords(action, false);
    }

    /**
     * Returns only words of two or more characters with the given type code; with toSendOnly, only
     * unsent ones, and at most 100 rows per call.
     */
    public List<String> getWords(UserDictAction action, boolean toSendOnly) {
        List<String> words = new ArrayList<>();
        String where = "LENGTH(word)>=2 AND type=?" + (toSendOnly ? " AND sent=0" : "");
        String[] args = new String[]{String.valueOf(action.code)};
        Cursor wordCursor = getReadableDatabase().query("userdict", new String[]{"word"}, where, args, null, null, null, toSendOnly ? "100" : null);
        wordCursor.moveToFirst();
        while (!wordCursor.isAfterLast()) {
            words.add(wordCursor.getString(0));
            wordCursor.moveToNext();
        }
        wordCursor.close();
        return words;
    }

    /**
     * Removes the results of every field size and option; userdict is left as it is.
     */
    public void clearResults() {
        getWritableDatabase().delete("results", null, null);
    }

    /**
     * Removes exactly the rows that loadResults would list for the same field size and option.
     */
    public void deleteResults(int fieldSize, TimeOption timeOption) {
        getWritableDatabase().delete("results", "field_size=" + fieldSize + " AND " + "time_limit=" + timeLimitOf(timeOption) + " AND extra_time=" + extraTimeOf(timeOption), null);
    }

    /**
     * rowId is the value kept in GameResult.rowId or Round.getRowId.
     */
    public void deleteResult(long rowId) {
        getWritableDatabase().delete("results", "ROWID=?", new String[]{String.valueOf(rowId)});
    }

    public void renameResult(long rowId, String playerName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("player_name", playerName);
        String where = "ROWID=?";
        String[] args = new String[]{String.valueOf(rowId)};
        db.update("results", values, where, args);
    }

    /**
     * Reads the layout that exportBackup writes: an int version, result records until a zero
     * field-size byte, then user dictionary records until a zero action byte. Rows are added next
     * to the existing ones, not in their place. A truncated stream makes DataInputStream throw
     * EOFException partway, and rows inserted before that stay.
     */
    public void importBackup(Context context, byte[] bytes, ProgressListener progressListener) throws IOException {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes));
        // Progress counts the bytes consumed so far: the total minus what the byte array stream
        // still holds.
        progressListener.setTotal(bytes.length);
        // This is the app version code at export time, and it decides which fields each record
        // has.
        int backupVersion = input.readInt();
        while (true) {
            byte fieldSize = input.readByte();
            // A zero byte ends the results, so a record with field size 0 can't be read back.
            if (fieldSize == 0)
                break;
            values.put("field_size", fieldSize);
            values.put("time_limit", input.readShort());
            boolean extraTime = input.readBoolean();
            values.put("extra_time", extraTime ? 1 : 0);
            values.put("player_name", input.readUTF());
            // min_word_length isn't in the layout, so every imported row gets 2.
            values.put("min_word_length", 2);
            values.put("found_score", input.readShort());
            values.put("total_score", input.readShort());
            values.put("found_words", input.readShort());
            values.put("total_words", input.readShort());
            values.put("elapsed_time", input.readLong());
            if (backupVersion >= 63) { // created_at is present from backup version 63 on
                String s = input.readUTF();
                // exportBackup writes a null date as an empty string, so it turns back into null
                // here.
                if (s.isEmpty())
                    s = null;
                values.put("created_at", s);
            }
            writableDatabase.insert("results", null, values);
            progressListener.setProgress(bytes.length - input.available());
        }
        // user dictionary entries follow the results
        WordDictionary dictionary = DictionaryRegistry.getInstance(context).getDictionary();
        // Words already in userdict are skipped, because word is the primary key and the local
        // entry is kept.
        Set<String> existingWords = new HashSet<>();
        Cursor wordCursor = writableDatabase.query("userdict", new String[]{"word"}, null, null, null, null, null);
        wordCursor.moveToFirst();
        while (!wordCursor.isAfterLast()) {
            existingWords.add(wordCursor.getString(0));
            wordCursor.moveToNext();
        }
        wordCursor.close();
        // Cleared so no result columns reach the userdict insert.
        values.clear();
        while (true) {
            byte action = input.readByte();
            if (action == 0)
                break;
            String w = input.readUTF();
            boolean sent = input.readBoolean();
            if (existingWords.contains(w)) // currently in the database?
                continue;
            // only keep entries that still change the dictionary
            boolean isWord = dictionary.isWord(w);
            // For example, an ADD for a word the dictionary already has is dropped, as
            // syncWithDictionary would only delete it.
            if (isWord && action == UserDictAction.DELETE.code || !isWord && action == UserDictAction.ADD.code) {
                values.put("type", action);
                values.put("word", w);
                // The backup's sent flag is kept as it was, unlike addWord, which always stores 0.
                values.put("sent", sent ? 1 : 0);
                writableDatabase.insert("userdict", null, values);
            }
        }
    }

    /**
     * Removes the word's entry whatever its type.
     */
    public void deleteWord(String word) {
        getWritableDatabase().delete("userdict", "word=?", new String[]{word});
    }

    /**
     * Sets sent to 1 for the words in both collections.
     */
    public void markAllWordsSent(Collection<String> toSend, Collection<String> toDelete) {
        markWordsSent(toSend);
        markWordsSent(toDelete);
    }

    /**
     * The round's row id is -1 until it is stored; afterwards it holds the id returned by insert,
     * so repeated calls store one row.
     */
    public void saveResult(GameSession session, Round round) {
        if (round.getRowId() != -1L)
            return; // already saved
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("player_name", round.getName());
        values.put("field_size", session.getGrid().size);
        values.put("time_limit", timeLimitOf(session.getTimeOption()));
        values.put("extra_time", extraTimeOf(session.getTimeOption()));
        values.put("min_word_length", session.getMinWordLength());
        // found_words counts the round's words and total_words counts the session's word paths.
        values.put("found_words", round.getWords().size());
        values.put("total_words", session.getWordPaths().size());
        values.put("found_score", round.getScore());
        values.put("total_score", session.getTotalScore());
        // exportCsv and GameResult's text methods treat this value as milliseconds.
        values.put("elapsed_time", round.getElapsedTime());
        // Formatted text in the device's default time zone and locale.
        values.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Storing the returned id marks the round as saved; insert returns -1 on failure, and the
        // round then still counts as unsaved.
        round.setRowId(db.insert("results", null, values));
    }

    /**
     * True only when the word's row has this type; a word stored with the other type gives false.
     */
    public boolean hasWord(String word, UserDictAction type) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{"word"};
        String where = "word=? AND type=?";
        String[] args = new String[]{word, String.valueOf(type.code)};
        Cursor cursor = db.query("userdict", columns, where, args, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * The header has eleven fields taken from string resources, one for each of the eleven values
     * per row; the last column holds the row's _id.
     */
    public byte[] exportCsv(Context context) {
        CsvWriter csv = new CsvWriter(context);
        csv.addResourceField(R.string.csvHeaderSize);
        csv.addResourceField(R.string.csvHeaderTimeLimitSeconds);
        csv.addResourceField(R.string.csvHeaderExtraTime);
        csv.addResourceField(R.string.csvHeaderPlayerName);
        csv.addResourceField(R.string.csvHeaderFoundScore);
        csv.addResourceField(R.string.csvHeaderTotalScore);
        csv.addResourceField(R.string.csvHeaderFoundWords);
        csv.addResourceField(R.string.csvHeaderTotalWords);
        csv.addResourceField(R.string.csvHeaderElapsedTimeSeconds);
        csv.addResourceField(R.string.csvHeaderCreatedAt);
        csv.addResourceField(R.string.csvHeaderOrdinal);
        csv.endRow();

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = queryResults(db);
        while (!c.isAfterLast()) {
            csv.addInt(c.getInt(0));
            csv.addInt(c.getInt(1));
            csv.addInt(c.getInt(2));
            csv.addField(c.getString(3));
            csv.addInt(c.getInt(4));
            csv.addInt(c.getInt(5));
            csv.addInt(c.getInt(6));
            csv.addInt(c.getInt(7));
            // Milliseconds become whole seconds by integer division, for example 65500 becomes 65
            // and -1 becomes 0.
            csv.addInt((int) (c.getLong(8) / 1000));
            String createdAt = c.getString(9);
            // A null date is exported as an empty field, so addField never gets null.
            if (createdAt == null)
                createdAt = "";
            csv.addField(createdAt);
            csv.addInt(c.getInt(10));
            csv.endRow();
            c.moveToNext();
        }
        c.close();
        // The text is encoded as UTF-8 bytes.
        return csv.toString().getBytes(Charset.forName("UTF-8"));
    }

    /**
     * True when the word has an entry of either type that is still marked unsent.
     */
    public boolean hasUnsentWord(String word) {
        String where = "word=? AND sent=0";
        String[] args = new String[]{word};
        Cursor cursor = getReadableDatabase().query("userdict", new String[]{"word"}, where, args, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Writes an int version, then the results and then the user dictionary entries, with each list
     * ended by a zero byte, in the order importBackup reads them. writeByte and writeShort keep
     * only the low 8 and 16 bits, so values must fit those widths to come back unchanged.
     */
    public byte[] exportBackup(Context context) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(baos);
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // importBackup reads created_at only when this version is 63 or more.
        int backupVersion = UiHelper.getVersionCode(context);
        output.writeInt(backupVersion);
        Cursor c = queryResults(readableDatabase);
        while (!c.isAfterLast()) {
            output.writeByte(c.getInt(0)); // field size
            output.writeShort(c.getInt(1)); // time limit
            output.writeBoolean(c.getInt(2) == 1); // extra time
            output.writeUTF(c.getString(3)); // player name
            output.writeShort(c.getInt(4)); // found score
            output.writeShort(c.getInt(5)); // total score
            output.writeShort(c.getInt(6)); // found words
            output.writeShort(c.getInt(7)); // total words
            output.writeLong(c.getLong(8)); // elapsed time
            String createdAt = c.getString(9); // creation date
            if (createdAt == null)
                createdAt = "";
            output.writeUTF(createdAt);
            c.moveToNext();
        }
        output.writeByte(0); // end of results
        c.close();
        Cursor userCursor = readableDatabase.query("userdict", new String[]{"type", "word", "sent"}, null, null, null, null, null);
        userCursor.moveToFirst();
        while (!userCursor.isAfterLast()) {
            output.writeByte(userCursor.getInt(0)); // word action: add or delete
            output.writeUTF(userCursor.getString(1)); // word
            output.writeBoolean(userCursor.getInt(2) == 1); // sent status
            userCursor.moveToNext();
        }
        output.writeByte(0); // dictionary end marker
        userCursor.close();
        // The bytes are taken before close; closing the streams does not change them.
        byte[] bytes = baos.toByteArray();
        output.close();
        return bytes;
    }

    /**
     * Runs only for a new database and creates both tables in the current schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createResultsTable(db);
        createUserDictTable(db);
    }

    /**
     * Each step runs only when oldVersion equals its number and then increments it, so an old
     * database passes through every later step in order; for example, from 6 it adds elapsed_time,
     * then sent, then created_at to reach 9. A start below 4 never reaches 9, and an SQL error
     * skips the rest; in both cases both tables are dropped and recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // apply changes incrementally until database gets to the latest version
        boolean downgrade = true;
        // Step 6 creates userdict with the sent column, so step 8 then has nothing to add.
        boolean userDictHasSent = false;
        try {
            // version 5: added extra time to results table
            if (oldVersion == 4) {
                db.execSQL("ALTER TABLE results ADD COLUMN extra_time INTEGER DEFAULT 0");
                ++oldVersion;
            }
            // version 6: added user dictionary
            if (oldVersion == 5) {
                createUserDictTable(db);
                userDictHasSent = true;
                ++oldVersion;
            }
            // version 7: added elapsed time
            if (oldVersion == 6) {
                // Rows stored before this step get -1, which the comparators sort after any
                // recorded time.
                db.execSQL("ALTER TABLE results ADD COLUMN elapsed_time INTEGER DEFAULT -1");
                ++oldVersion;
            }
            // version 8: userdict sent status
            if (oldVersion == 7) {
                if (!userDictHasSent)
                    db.execSQL("ALTER TABLE userdict ADD COLUMN sent INTEGER DEFAULT 0");
                ++oldVersion;
            }
            // version 9: added created_at
            if (oldVersion == 8) {
                db.execSQL("ALTER TABLE results ADD COLUMN created_at TEXT");
                ++oldVersion;
            }
            if (oldVersion == 9)
                downgrade = false;
        } catch (Exception e) {
            // an error occurred. downgrade to force table recreation.
        }
        // unknown version or failed upgrade; drop and recreate everything.
        if (downgrade) {
            db.execSQL("DROP TABLE IF EXISTS results");
            db.execSQL("DROP TABLE IF EXISTS userdict");
            onCreate(db);
        }
    }
}
