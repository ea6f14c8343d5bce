/*
 * Reads page content from a book database file given by its path. The constructor splits the path
 * into folder and file name and has DatabaseHandler copy that file into the app's database folder.
 * Each public query then calls open, which sets mDb, runs a recursive walk over the Chapter,
 * Article, section and Word tables in that fixed order, and closes again. The recursive overloads
 * read mDb directly, so open must have been called first.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import constants.AppConstants;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import models.ItemModel;

import org.apache.commons.io.FilenameUtils;

// Data base provider
public class DatabaseProvider {
    /**
     * Column name suffixes; each is prefixed with the table's type word, so ID in the Chapter
     * table is read from the column "chapterrefid".
     */
    private static final String ID = "refid";
    private static final String ORTH_AUDIO = "audioref";
    private static final String TRANS_AUDIO = "audiotransref";
    private static final String TRAN_AUDIO = "audiotranref";
    private static final String ORTH = "name";
    private static final String TRANS = "trans";
    protected static final String TAG = "DatabaseProvider";
    private static final String CHAPTER_NO = "chapterpagenumber";
    private static final String ARTICLE_NO = "articlepagenumber";
    private static final String SECTION_NO = "sectionpagenumber";
    private static final String WORD_NO = "wordpagenumber";

    private static final String CHAPTER_TABLE = "Chapter";
    private static final String ARTICLE_TABLE = "Article";
    private static final String SECTION_TABLE = "section";
    private static final String WORD_TABLE = "Word";
    private static final String CHAPTER = "chapter";
    private static final String WORD = "word";
    private static final String SECTION = "section";
    private final Context mContext;
    private SQLiteDatabase mDb;
    private DatabaseHandler mDbHelper;
    private static final String ARTICLE = "article";

    public DatabaseProvider(Context context,
                            String file_path,
                            int database_version) {

        this.mContext = context;

        // FilenameUtils.getName keeps the last path segment, and removing it leaves the folder
        // with its trailing separator; for example, "/x/books/b.sqlite" gives the name "b.sqlite"
        // and the folder "/x/books/".
        String book_name = FilenameUtils.getName(file_path);

        String book_path = file_path.replace(book_name, "");

        mDbHelper = new DatabaseHandler(context, book_path, book_name, database_version);

        try {
            // The file is copied right away; a failed copy ends in an Error, which this
            // SQLException catch does not stop.
            createDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // initialize database

    /**
     * @throws SQLException
     */
    public DatabaseProvider createDatabase() throws SQLException {
        try {
            mDbHelper.createDataBase();
        } catch (IOException mIOException) {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    // open database
    public DatabaseProvider open() {
        // mDb is taken from the helper's getReadableDatabase after the direct open is closed
        // again, so the queries go through the helper's own handle.
        try {
            mDbHelper.openDataBase();
            mDbHelper.close();
            mDb = mDbHelper.getReadableDatabase();
        } catch (SQLException e) {
            Log.e(TAG, "open >>" + e.toString());
        }
        return this;
    }

    // Close database
    public void close() {
        mDbHelper.close();
    }

    public int getNumberofPages() {
        open();
        ArrayList<ItemModel> items = new ArrayList<>();
        int chapter_max = 0;

        // Starts the walk at the chapter level with 0 as the running maximum.
        chapter_max = getMaxPageNumber(CHAPTER_TABLE, CHAPTER_NO, chapter_max);
        close();
        return chapter_max;
    }

    public ArrayList<ItemModel> getDataforPage(int pageNumber) {

        open();
        ArrayList<ItemModel> table_items = new ArrayList<>();
        ArrayList<ItemModel> items = getDataforPage(pageNumber, CHAPTER, CHAPTER_TABLE, CHAPTER_NO, table_items);
        close();
        return items;
    }

    /*
    * Find the max pagenmumber among the data base tables.
    * */

    public int getMaxPageNumber(String TABLE, String PAGE, int MAX_PAGE_NUMBER) {
        // Takes the largest page number in the given table, raises the running maximum to it and
        // recurses into the next table; the Word table ends the chain. Example: chapter max 10,
        // article 12, section 8 and word 15 give 10, 12, 12, then 15 as the result.
        try {

            String count_query = ("SELECT MAX(" + PAGE + ") FROM " + TABLE);
            Cursor cursor = mDb.rawQuery(count_query, null);
            int maxvalue = 0;
            if (cursor != null && cursor.moveToFirst()) {
                maxvalue = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }

            // keep on calling recursively articles sections, word etc
            if (TABLE.equals(CHAPTER_TABLE)) {
                int maxarticle = maxvalue > MAX_PAGE_NUMBER ? maxvalue : MAX_PAGE_NUMBER;
                return getMaxPageNumber(ARTICLE_TABLE, ARTICLE_NO, maxarticle);

            } else if (TABLE.equals(ARTICLE_TABLE)) {
                int maxsection = maxvalue > MAX_PAGE_NUMBER ? maxvalue : MAX_PAGE_NUMBER;
                return getMaxPageNumber(SECTION_TABLE, SECTION_NO, maxsection);

            } else if (TABLE.equals(SECTION_TABLE)) {
                int maxword = maxvalue > MAX_PAGE_NUMBER ? maxvalue : MAX_PAGE_NUMBER;
                return getMaxPageNumber(WORD_TABLE, WORD_NO, maxword);

            } else if (TABLE.equals(WORD_TABLE)) {
                MAX_PAGE_NUMBER = maxvalue > MAX_PAGE_NUMBER ? maxvalue : MAX_PAGE_NUMBER;
                return MAX_PAGE_NUMBER;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs at every level after any deeper level has returned; on an
            // exception, the running maximum passed into that level is returned.
            close();
        }
        return MAX_PAGE_NUMBER;

    }


    /*
    * From the page number find the words from data base
    * */

    public ArrayList<ItemModel> getDataforPage(
            int pageNumber,
            String TYPE,
            String TABLE,
            String PAGE,
            ArrayList<ItemModel> DATA) {


        // Matches rows on the requested page or the one after it; for page 5 at chapter level the
        // clause is " where chapterpagenumber=5 OR chapterpagenumber=6".
        String wordquery =
                " where " + PAGE + "="
                        + pageNumber + " OR " + PAGE + "=" + (pageNumber + 1);


        int count = 0;
        try {
            String count_query = ("SELECT * FROM " + TABLE + "  " + wordquery);
            Cursor cursor = mDb.rawQuery(count_query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ItemModel item = new ItemModel();
                        item.setId(cursor.getString(cursor.getColumnIndex(TYPE + ID)));
                        item.setOrth(cursor.getString(cursor.getColumnIndex(TYPE + ORTH)));
                        item.setTrans(cursor.getString(cursor.getColumnIndex(TYPE + TRANS)));
                        item.setOrth_audio(cursor.getString(cursor.getColumnIndex(TYPE + ORTH_AUDIO)));
                        // Uses "audiotransref" when the table has it, otherwise "audiotranref",
                        // and leaves the translation audio unset if neither column exists.
                        if (cursor.getColumnIndex(TYPE + TRANS_AUDIO) != -1) {//audiotransref
                            item.setTrans_audio(cursor.getString(cursor.getColumnIndex(TYPE + TRANS_AUDIO)));
                        } else {
                            if (cursor.getColumnIndex(TYPE + TRAN_AUDIO) != -1) {
                                item.setTrans_audio(cursor.getString(cursor.getColumnIndex(TYPE + TRAN_AUDIO)));
                            }
                        }

                        // count is local to each level and grows only when an item is added, so a
                        // table's items are marked head until one of them is added.
                        if (count == 0) {
                            item.setType(AppConstants.WORD_TYPE_HEAD);
                        }

                        if (item.getTrans() == null || item.getTrans().isEmpty()) {

                            // On VERB_PAGE an item without a translation is skipped; continue
                            // inside a do-while still goes through the moveToNext condition.
                            if (AppConstants.VERB_PAGE == pageNumber) {
                                // if verb page
                                continue;
                            } else {
                                // contains relies on ItemModel's equality, so a row matching an
                                // item already collected, from this or an earlier table, is not
                                // added twice.
                                if (!DATA.contains(item)) {
                                    DATA.add(item);
                                    count++;
                                }
                            }
                        } else {
                            if (!DATA.contains(item)) {
                                DATA.add(item);
                                count++;
                            }
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The same DATA list is handed down, so results come out in table order: chapter rows
            // first, then article, section and word rows.
            if (TABLE.equals(CHAPTER_TABLE)) {
                return getDataforPage(pageNumber, ARTICLE, ARTICLE_TABLE, ARTICLE_NO, DATA);
            }
            if (TABLE.equals(ARTICLE_TABLE)) {
                return getDataforPage(pageNumber, SECTION, SECTION_TABLE, SECTION_NO, DATA);
            }
            if (TABLE.equals(SECTION_TABLE)) {
                return getDataforPage(pageNumber, WORD, WORD_TABLE, WORD_NO, DATA);
            }
            if (TABLE.equals(WORD_TABLE)) {
                return DATA;
            }
        } catch (Exception e) {
            // On any exception the walk stops and the items collected up to that point are
            // returned.
            e.printStackTrace();
        } finally {
            close();
        }
        return DATA;
    }

}
