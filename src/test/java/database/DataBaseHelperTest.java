package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import constants.AppConstants;
import models.ItemModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// The phrase-book database: a book's SQLite file copied into the app and read page by page.
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private Context mContext;
    private String mBookPath;

    // A small book: each table has rows on its own pages; the highest page (12) is in the Word table
    @Before
    public void buildBook() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        File folder = Files.createTempDirectory("book").toFile();
        mBookPath = new File(folder, "phrasebook.sqlite").getPath();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mBookPath, null);
        String[][] tables = {{"Chapter", "chapter"}, {"Article", "article"}, {"section", "section"}, {"Word", "word"}};
        int[][] pages = {{1, 5}, {5, 6, 7}, {4, 6}, {6, 12}};
        for (int t = 0; t < tables.length; t++) {
            String p = tables[t][1];
            db.execSQL("CREATE TABLE " + tables[t][0] + " (" + p + "refid TEXT, " + p + "name TEXT, " + p + "trans TEXT, "
                    + p + "audioref TEXT, " + p + "audiotransref TEXT, " + p + "pagenumber INTEGER)");
            for (int page : pages[t]) {
                db.execSQL("INSERT INTO " + tables[t][0] + " VALUES ('" + p + page + "', '" + p + " " + page + "', '"
                        + p + " trans " + page + "', 'a_" + p + page + "', 't_" + p + page + "', " + page + ")");
            }
        }
        db.close();
    }

    @Test
    public void initDBCopiesTheBookIntoTheDatabasesFolder() {
        DataBaseHelper.getInstance().initDB(mContext, mBookPath);

        File copy = new File(mContext.getApplicationInfo().dataDir + "/databases/phrasebook.sqlite");
        assertTrue(copy.exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Article", null);
        cursor.moveToFirst();
        assertEquals(3, cursor.getInt(0));
        cursor.close();
        db.close();
    }

    @Test
    public void getTotalPagesIsTheHighestPageOverAllTables() {
        DataBaseHelper.getInstance().initDB(mContext, mBookPath);

        assertEquals(12, DataBaseHelper.getInstance().getTotalPages());
    }

    @Test
    public void getDataforPageGivesTheItemsOfThatPageAndTheNext() {
        DataBaseHelper.getInstance().initDB(mContext, mBookPath);

        ArrayList<ItemModel> items = DataBaseHelper.getInstance().getDataforPage(5);

        Map<String, ItemModel> byId = new HashMap<>();
        for (ItemModel item : items) {
            byId.put(item.getId(), item);
        }
        assertEquals(5, items.size());
        assertTrue(byId.keySet().containsAll(java.util.Arrays.asList("chapter5", "article5", "article6", "section6", "word6")));
        ItemModel word = byId.get("word6");
        assertEquals("word 6", word.getOrth());
        assertEquals("word trans 6", word.getTrans());
        assertEquals("a_word6", word.getOrth_audio());
        assertEquals("t_word6", word.getTrans_audio());
        // The first item of each table heads its group
        assertEquals(AppConstants.WORD_TYPE_HEAD, byId.get("article5").getType());
        assertNull(byId.get("article6").getType());
    }

    // Reading a page closes the cursor of each of the four tables it reads
    @Test
    public void getDataforPageLeavesNoCursorOpen() {
        DataBaseHelper.getInstance().initDB(mContext, mBookPath);
        ShadowCloseGuard.reset();

        DataBaseHelper.getInstance().getDataforPage(5);

        assertEquals(0, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void theVerbPageLeavesOutWordsWithoutATranslation() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mBookPath, null, SQLiteDatabase.OPEN_READWRITE);
        for (int page : new int[]{AppConstants.VERB_PAGE, 8}) {
            db.execSQL("INSERT INTO Word VALUES ('verb" + page + "', 'verb', '', 'a', 't', " + page + ")");
            db.execSQL("INSERT INTO Word VALUES ('word" + page + "', 'word', 'trans', 'a', 't', " + page + ")");
        }
        db.close();
        DataBaseHelper.getInstance().initDB(mContext, mBookPath);

        assertEquals(1, DataBaseHelper.getInstance().getDataforPage(AppConstants.VERB_PAGE).size());
        assertEquals(2, DataBaseHelper.getInstance().getDataforPage(8).size());
    }
}
