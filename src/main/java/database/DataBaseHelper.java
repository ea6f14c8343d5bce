/*
 * Keeps one shared instance that wraps a DatabaseProvider built from a database file path.
 * initDB(String) starts a background task. That task builds the path under
 * AppConstants.APP_TEMP_DIRECTORY, creates the provider through initDB(Context, String) using the
 * context stored by init, and caches the page count in totalpages. init must therefore run before
 * initDB(String), or the provider receives a null context. The other calls forward to the provider
 * and fall back to defaults while none exists.
 */
package database;

import android.content.Context;
import android.os.AsyncTask;

import constants.AppConstants;

import java.io.File;
import java.util.ArrayList;

import models.ItemModel;

public class DataBaseHelper {

    private static DataBaseHelper ourInstance = new DataBaseHelper();
    private boolean isinitializing = false;
    public int totalpages = 0;
    private DatabaseProvider mDbProvider = null;
    private Context mContext = null;

    private DataBaseHelper() {
    }

    public static DataBaseHelper getInstance() {
        return ourInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void initDB(Context context, String file_path) {
        // Each call builds a new provider for the given file and replaces the previous reference.
        mDbProvider = new DatabaseProvider(context, file_path, 1);
    }

    public int getTotalPages() {
        if (mDbProvider != null) {
            return mDbProvider.getNumberofPages();
        }
        // Without a provider, a fixed page count is returned instead of querying.
        return 158;
    }

    public ArrayList<ItemModel> getDataforPage(int page) {
        if (mDbProvider != null) {
            return mDbProvider.getDataforPage(page);
        }
        // Returns null, not an empty list, when no database has been opened.
        return null;
    }

    public void close() {

        if (mDbProvider != null) {
            mDbProvider.close();
        }
    }

    public void open() {
        if (mDbProvider != null) {
            mDbProvider.open();
        }
    }

    public void initDB(String book_name) {

        XmlParserTask xmlparser = new XmlParserTask();
        xmlparser.execute(book_name);
    }

    private class XmlParserTask extends AsyncTask<String, Long, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flag stays true from before the background work until its result is delivered.
            isinitializing = true;
        }

        // Open the book's database and read the page count
        @Override
        protected Integer doInBackground(String... booknames) {

            String book_name = booknames[0];
            String filepath = AppConstants.APP_TEMP_DIRECTORY + File.separator + book_name;

            DataBaseHelper.getInstance().initDB(mContext, filepath);
            totalpages = DataBaseHelper.getInstance().getTotalPages();

            return null;
        }

        // task execution result
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            isinitializing = false;
        }
    }


}
