package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Copies a SQLite file from a given directory into the app's databases directory, replacing any
 * earlier copy, and opens it from there.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static String TAG = "DataBaseHelper"; // Tag just for the LogCat
    // window
    private static String DB_NAME = "DKDB.sqlite";// Database name
    private String mDBpath = "";
    private String mDBpathactual = "";

    private SQLiteDatabase mDataBase;
    private final Context mContext;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context
     */
    public DatabaseHandler(final Context context, final String actualpath, final String name, final int version) {

        super(context, name, null, version);
        // The Android's default system path of your application database.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 the data directory comes from ApplicationInfo. Older versions build the
            // conventional path by hand.
            mDBpath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            mDBpath = "/data/data/" + context.getPackageName() + "/databases/";
        }

        // DB_NAME is static, so every instance uses the name given to the most recently
        // constructed one.
        DB_NAME = name;
        // actualpath must end with a separator: "/sd/.dkapp/" + "book.sqlite" gives
        // "/sd/.dkapp/book.sqlite".
        mDBpathactual = actualpath + name;
        this.mContext = context;

    }

    /**
     * Removes any existing copy of the database in the system path and
     * replaces it with the database from the given file path.
     *
     * @throws IOException
     */
    public void createDataBase() throws IOException {
        // Deleting the old copy first means the file is always copied fresh from the source.
        checkDataBase();

        // By calling this method and empty database will be created into
        // the default system path
        // of your application so we are gonna be able to overwrite that
        // database with our database.
        this.getReadableDatabase();
        // Closing releases the file that was just created, so the copy can overwrite it.
        this.close();

        try {
            // Copy your own database into the system application path.
            copyDataBase();

            Log.e(TAG, "createDatabase database created");

        } catch (final IOException mIOException) {

            // An Error is not caught by catch (Exception) blocks, so a failed copy propagates up
            // through callers.
            throw new Error("ErrorCopyingDataBase");
        }

    }

    /**
     * Deletes the database from the system application path if it exists
     *
     * @return whether the database file still exists
     */
    private boolean checkDataBase() {

        // The result is true only if an existing file could not be deleted.
        final File dbFile = new File(mDBpath + DB_NAME);
        if (dbFile.exists()) {
            dbFile.delete();
        }
        return dbFile.exists();
    }

    /**
     * Copy the database file from its actual path into the
     * system one by using OutputStream. so all the incoming requests will be
     * conducted to the system application path.
     *
     * @throws IOException
     */
    private void copyDataBase() throws IOException {
        // Open your local db as the input stream
        final InputStream mInput = new FileInputStream(mDBpathactual);

        // Path to the just created empty db
        final String outFileName = mDBpath + DB_NAME;

        // Open the empty db in system path as the output stream
        final OutputStream mOutput = new FileOutputStream(outFileName);

        // transfer byte to inputfile to outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of file, which ends the loop.
        while ((length = mInput.read(buffer)) > 0) {
            mOutput.write(buffer, 0, length);
        }

        // Close the streams
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * @throws SQLException open the database, creating it if necessary
     */
    public boolean openDataBase() throws SQLException {
        // Open the database
        final String myPath = mDBpath + DB_NAME;
        // With CREATE_IF_NECESSARY, a missing copy gives an empty database instead of an
        // exception.
        mDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.CREATE_IF_NECESSARY);

        return mDataBase != null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#close()
     */
    @Override
    public synchronized void close() {
        // This database was opened directly and not through the helper, so super.close alone would
        // leave it open.
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.
     * sqlite .SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
     * .SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
