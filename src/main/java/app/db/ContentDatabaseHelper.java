package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.japanese.AppPreferences;

/**
 * Serves a database copied from the bundled "content" asset (made from src/main/sql/content.sql).
 * onCreate and onUpgrade do nothing because the schema arrives with that copy.
 */
public class ContentDatabaseHelper extends SQLiteOpenHelper {

    private static String logTag = "ContentDatabaseHelper";
    private final Context context;
    private final String databasePath;
    private SQLiteDatabase database;
    private final AppPreferences settings;

    public ContentDatabaseHelper(Context context) {
        super(context, "content", null, 1);
        databasePath = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;
        this.settings = AppPreferences.getInstance(context);
    }

    private boolean databaseExists() {
        return new File(databasePath + "content").exists();
    }

    private void copyFromAssets() throws IOException {
        InputStream myInput = context.getAssets().open("content");
        OutputStream myOutput = new FileOutputStream(databasePath + "content");

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();

        // Recorded only after a complete copy; shipping a new asset means raising both 1s.
        this.settings.setDbVersion("content", 1);
    }

    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }

    /**
     * A failed copy is printed; the queries then find no tables.
     */
    public void createDatabase() {
        if (databaseExists() && 1 != this.settings.getDbVersion("content")) {
            if (!context.getDatabasePath("content").delete()) {
                Log.w(logTag, "Unable to update database");
            }
        }
        if (!databaseExists()) {
            // Opening through the helper creates the databases directory. The handle is closed
            // before the copy overwrites the file.
            this.getReadableDatabase();
            close();
            try {
                copyFromAssets();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public boolean openDatabase() {
        database = SQLiteDatabase.openDatabase(databasePath + "content", null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
        return database != null;
    }
}
