package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.japanese.AppPreferences;

/**
 * Serves a database copied from the bundled "japanese" asset. onCreate and onUpgrade do nothing
 * because the schema arrives with that copy.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static String logTag = "DataBaseHelper";
    private final Context context;
    private final String databasePath;
    private SQLiteDatabase database;
    private final AppPreferences settings;

    public DatabaseHelper(Context context) {
        super(context, "japanese", null, 1);
        // SDK_INT is promoted to double for the comparison, so levels 5 and up use dataDir.
        if (Build.VERSION.SDK_INT >= 4.2)
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        else
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        this.context = context;
        this.settings = AppPreferences.getInstance(context);
    }

    private boolean databaseExists() {
        String dbFile = databasePath + "japanese";
        File file = new File(dbFile);
        return file.exists();
    }

    private void copyFromAssets() throws IOException {
        InputStream myInput = context.getAssets().open("japanese");

        String outFileName = databasePath + "japanese";

        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();

        // The version is recorded only after a complete copy. createDatabase compares against the
        // same 10, so shipping a new asset means raising both.
        this.settings.setDbVersion("japanese", 10);
    }

    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }

    public void createDatabase() throws IOException {
        // A stored version other than 10 deletes the file, so the block below copies the asset
        // again.
        if (databaseExists() && 10 != this.settings.getDbVersion("japanese")) {
            // обновление БД, удаляем ее
            File dbFile = context.getDatabasePath("japanese");
            if (!dbFile.delete()) {
                Log.w(logTag, "Unable to update database");
            }
        }
        if (!databaseExists()) {
            // Opening through the helper creates the databases directory. The handle is closed
            // before the copy overwrites the file.
            this.getReadableDatabase();
            close();
            copyFromAssets();

            Log.e(logTag, "createDatabase database korean created");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public boolean openDatabase() {
        // CREATE_IF_NECESSARY creates an empty file when none exists.
        database = SQLiteDatabase.openDatabase(databasePath + "japanese", null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
        return database != null;
    }
}
