/*
 * Gives the app its word database, a SQLite file bundled in the assets that is copied out when
 * databaseExists reports it missing. The constructor stores the path in the static dbPath, copies
 * the asset if needed, and opens the file read-write into the database field, which every query
 * and update uses. Methods take a table name, such as a book key like "book1", and build their SQL
 * by joining strings. Reads map fixed column positions into BookEntry objects, while updateState
 * and scheduleNextExam move a word to its next review state and exam date.
 */
package com.jalvotia.learning.permanents;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PermanentsDbHelper extends SQLiteOpenHelper {
    /**
     * Static, so all helper instances share it; each constructor call resets it to the absolute
     * path from getDatabasePath.
     */
    public static String dbPath = "";
    /**
     * Opened directly by openDatabase rather than through getWritableDatabase. Every query below
     * uses it, so it must be open before any of them is called.
     */
    public SQLiteDatabase database;
    private static String databaseName = "dbpermanents.db";
    private Context context;

    public PermanentsDbHelper(Context context) throws IOException {
        // Version 1 with empty onCreate and onUpgrade, so the helper never builds or migrates a
        // schema; the tables come only from the copied asset.
        super(context, databaseName, null, 1);

        Log.i("APPDB", dbPath);

        this.context = context;
        dbPath = this.context.getDatabasePath(databaseName).getAbsolutePath();
        // An existing file is opened. Otherwise the bundled copy is written and then opened.
        if (databaseExists()) {
            openDatabase();
        } else {
            prepareDatabase();
            openDatabase();
        }
    }

    /**
     * Checks the file at dbPath joined with databaseName, the same joined path that the copy and
     * openDatabase use.
     */
    private boolean databaseExists() {
        boolean mExists;
        try {
            String filePath = dbPath + databaseName;
            File file = new File(filePath);
            mExists = file.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
            mExists = false;
        }
        return mExists;
    }

    /**
     * Streams the asset of the same name to that path in 1024-byte chunks until read returns no
     * more bytes, replacing any existing file. Try-with-resources closes both streams even when a
     * read or write throws.
     */
    private void copyDatabaseFromAssets() throws IOException {
        String outFileName = dbPath + databaseName;
        try (InputStream myInput = context.getAssets().open(databaseName);
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized void close() {
        // The directly opened handle is closed first, because the superclass only closes the
        // database it opened itself.
        if (database != null) database.close();
        super.close();
    }

    public void prepareDatabase() throws IOException {
        if (!databaseExists()) {
            // Lets SQLiteOpenHelper open, and create if needed, its own database file and folder
            // before the asset is copied into that folder.
            this.getReadableDatabase();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // The IOException becomes an unchecked Error, so callers that catch IOException,
                // such as the adapter's initDatabase, do not catch it.
                throw new Error("Error copying database");
            }
        }
    }

    public void openDatabase() throws SQLException {
        String myPath = dbPath + databaseName;
        // Opens the joined path read-write; this throws if the file cannot be opened.
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public Cursor queryTable(String book) {
        // Returns an open cursor over every row; the caller must close it.
        String Query = "SELECT * FROM "+book;
        Cursor cursor = database.rawQuery(Query, null);
        return cursor;
    }

    /**
     * Relies on exactly the column order below, where index 6 is the level that updateState reads
     * as the state. A wordId with no row makes moveToFirst return false, and the first getInt then
     * throws.
     */
    public BookEntry getWord(String book, int wordId) {
        String Query = "SELECT * FROM "+book+" WHERE wordID = "+wordId;
        Cursor cursor = database.rawQuery(Query, null);
        cursor.moveToFirst();
        BookEntry bookEntry = new BookEntry();
        bookEntry.id = cursor.getInt(0);
        bookEntry.word = cursor.getString(1);
        bookEntry.meaning = cursor.getString(2);
        bookEntry.pronunciation = cursor.getString(3);
        bookEntry.example1 = cursor.getString(4);
        bookEntry.exampleMeaning1 = cursor.getString(5);
        bookEntry.level = cursor.getInt(6);
        bookEntry.synonym = cursor.getString(7);
        bookEntry.nextExamDate = cursor.getString(8);
        bookEntry.example2 = cursor.getString(9);
        bookEntry.example3 = cursor.getString(10);
        bookEntry.exampleMeaning2 = cursor.getString(11);
        bookEntry.exampleMeaning3 = cursor.getString(12);
        bookEntry.fav = cursor.getInt(13);
        bookEntry.lessonNumber = cursor.getInt(14);
        cursor.close();
        return bookEntry;
    }

    public Cursor getUnscheduledWords(String book) {
        // Matches this exact date string in dateOfNextExam. The caller owns the returned cursor
        // and must close it.
        String Query = "SELECT * FROM "+book+" WHERE dateOfNextExam='3000/1/1'";
        Cursor cursor = database.rawQuery(Query, null);
        return cursor;
    }

    public ArrayList<BookEntry> getLessonWords(String book, int lessonNumber) {
        // Only the four list columns are read, so title holds the word and the other BookEntry
        // fields stay unset.
        String Query = "SELECT wordID,word,fav,lessonNumber FROM "+book+" WHERE lessonNumber = "+lessonNumber;
        Cursor cursor = database.rawQuery(Query, null);
        ArrayList<BookEntry> bookEntries = new ArrayList<>();
        cursor.moveToFirst();
        // Loops getCount times starting from the first row, so an empty result gives an empty
        // list.
        for (int i = 0; i < cursor.getCount(); i++) {
            BookEntry bookEntry = new BookEntry();
            bookEntry.id = cursor.getInt(0);
            bookEntry.title = cursor.getString(1);
            bookEntry.fav = cursor.getInt(2);
            bookEntry.lessonNumber = cursor.getInt(3);
            bookEntries.add(i, bookEntry);
            cursor.moveToNext();
        }
        cursor.close();
        return bookEntries;
    }

    public Cursor getWordById(String book, int wordID) {
        String Query = "SELECT * FROM "+book+" WHERE wordID="+wordID;
        Cursor cursor = database.rawQuery(Query, null);
        return cursor;
    }

    public int getNumberOfQuestions(String tableName, String book) {
        // Reads numberOfQuestion from the first matching row; if no row matches, getInt throws.
        String Query = "SELECT numberOfQuestion FROM "+tableName+" WHERE bookName='"+book+"'";
        Cursor cursor = database.rawQuery(Query, null);
        cursor.moveToFirst();
        int number = cursor.getInt(0);
        cursor.close();
        return number;
    }

    public ArrayList<BookEntry> searchWords(String text, String tableName) {
        ArrayList<BookEntry> bookEntries = new ArrayList<>();
        // Both queries bind the same LIKE pattern, so text matches anywhere in the column; for
        // example, "ab" becomes "%ab%", and any % or _ inside text also acts as a wildcard.
        String[] searchArgs = new String[]{"%" + text + "%"};

        String Query = "SELECT wordID,word,fav,lessonNumber FROM "+tableName+" WHERE word LIKE ?";
        Cursor cursor = database.rawQuery(Query, searchArgs);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            BookEntry bookEntry = new BookEntry();
            bookEntry.id = cursor.getInt(0);
            bookEntry.title = cursor.getString(1);
            bookEntry.fav = cursor.getInt(2);
            bookEntry.lessonNumber = cursor.getInt(3);
            bookEntries.add(i, bookEntry);
            cursor.moveToNext();
        }
        cursor.close();

        Query = "SELECT wordID,word,fav,lessonNumber FROM "+tableName+" WHERE meaning LIKE ?";
        Cursor cursor1 = database.rawQuery(Query, searchArgs);
        cursor1.moveToFirst();
        for (int i = 0; i < cursor1.getCount(); i++) {
            BookEntry bookEntry = new BookEntry();
            bookEntry.id = cursor1.getInt(0);
            bookEntry.title = cursor1.getString(1);
            bookEntry.fav = cursor1.getInt(2);
            bookEntry.lessonNumber = cursor1.getInt(3);
            // Meaning matches are inserted at positions 0, 1, and so on, ahead of the word
            // matches. For example, word hits [w0, w1] followed by meaning hits m0 and m1 give
            // [m0, m1, w0, w1]. A row that matches both queries appears twice.
            bookEntries.add(i, bookEntry);
            cursor1.moveToNext();
        }
        cursor1.close();

        return bookEntries;
    }

    public ArrayList<BookEntry> getFavoriteWords(int fav, String tableName) {
        ArrayList<BookEntry> bookEntries = new ArrayList<>();

        // The number is matched as text inside fav, so passing 1 selects any row whose fav
        // contains the digit 1.
        String Query = "SELECT wordID,word,fav,lessonNumber FROM "+tableName+" WHERE fav LIKE '%"+fav+"%'";
        Cursor cursor = database.rawQuery(Query, null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            BookEntry bookEntry = new BookEntry();
            bookEntry.id = cursor.getInt(0);
            bookEntry.title = cursor.getString(1);
            bookEntry.fav = cursor.getInt(2);
            bookEntry.lessonNumber = cursor.getInt(3);
            bookEntries.add(i, bookEntry);
            cursor.moveToNext();
        }
        cursor.close();
        return bookEntries;
    }

    public int countWords(String tableName) {
        String countQuery = "SELECT COUNT(*) FROM "+tableName;
        Cursor cursor = database.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public void setFavorite(String tableName, int wordID, int fav) {
        // Favourites are stored per table; the adapter passes the book key as the table name.
        String sql = "UPDATE "+tableName+" set fav = "+fav+" WHERE wordID = "+wordID;
        database.execSQL(sql);
    }

    public void setNextExamDate(String tableName, int wordID, String date) {
        String sql = "UPDATE "+tableName+" set dateOfNextExam = '"+date+"' WHERE wordID="+wordID;
        database.execSQL(sql);
    }

    public void setNumberOfQuestions(String tableName, String book, int number) {
        // Always updates the bookInfo table, choosing the row by book name.
        String sql = "UPDATE bookInfo set numberOfQuestion = "+number+" WHERE bookName = '"+book+"'";
        database.execSQL(sql);
    }

    /**
     * Moves a word one review step. A changed score increments the stored state, otherwise the
     * state resets to 1, and the new state then picks the next exam date. For example, a stored
     * state of 2 with scoreChanged true becomes 3, which scheduleNextExam turns into the date
     * AppInitializer gives after addDays(10).
     */
    public void updateState(String tableName, int wordID, boolean scoreChanged, String date) {
        String query = "SELECT * FROM "+tableName+" WHERE wordID="+wordID;
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        // Column 6 is the same position that getWord reads as the level.
        int nextState = cursor.getInt(6);

        if (scoreChanged) {
            nextState++;
        } else {
            nextState = 1;
        }

        cursor.close();
        String sql = "UPDATE "+tableName+" set state = "+(nextState)+" WHERE wordID="+wordID;
        database.execSQL(sql);

        cursor.close();
        scheduleNextExam(nextState, wordID, tableName);
    }

    public void updateStates(String tableName, ArrayList<BookEntry> bookEntries) {
        for (int i = 0; i < bookEntries.size(); i++) {
            // Each entry's level and nextExamDate are written back as two separate updates keyed
            // by its id.
            String sql = "UPDATE "+tableName+" set state = "+bookEntries.get(i).level+" WHERE wordID= "+bookEntries.get(i).id;
            String sql2 = "UPDATE "+tableName+" set dateOfNextExam = '"+bookEntries.get(i).nextExamDate+"' WHERE wordID= "+bookEntries.get(i).id;
            database.execSQL(sql);
            database.execSQL(sql2);
        }
    }


    /**
     * The interval grows with the state: state 1 gives 2 days, 2 gives 5, 3 gives 10, 4 gives 20
     * and 5 gives 30, each applied through AppInitializer.addDays. Any other state, including 0, 6
     * and above, or a negative value, gets the fixed string "4000/1/1".
     */
    public void scheduleNextExam(int newState, int wordID, String tableName) {
        int diffInDays = 0;
        String examDate = "";
        AppInitializer util = new AppInitializer();

        switch (newState) {
            case 1:
                diffInDays = 2;
                util.addDays(diffInDays);
                examDate = util.getDateString();
                break;
            case 2:
                diffInDays = 5;
                util.addDays(diffInDays);
                examDate = util.getDateString();
                break;
            case 3:
                diffInDays = 10;
                util.addDays(diffInDays);
                examDate = util.getDateString();
                break;
            case 4:
                diffInDays = 20;
                util.addDays(diffInDays);
                examDate = util.getDateString();
                break;
            case 5:
                diffInDays = 30;
                util.addDays(diffInDays);
                examDate = util.getDateString();
                break;
            default:
                examDate = "4000/1/1";
                break;
        }

        setNextExamDate(tableName, wordID, examDate);
    }

    /**
     * Overwrites the current file with the bundled copy, discarding saved favourites and states.
     * Errors are only printed, and false tells the caller that the copy failed.
     */
    public boolean copyDatabaseQuietly() {
        // The database field is not reopened after the copy.
        try {
            copyDatabaseFromAssets();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
