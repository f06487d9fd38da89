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
 * Serves a database copied from a bundled asset: "japanese" here, "content" through
 * ContentDatabaseHelper. onCreate and onUpgrade do nothing because the schema arrives with that copy.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static String logTag = "DataBaseHelper";
    private final Context context;
    private final String databasePath;
    private SQLiteDatabase database;
    private final AppPreferences settings;
    private final String name;
    private final int assetVersion;

    public DatabaseHelper(Context context) {
        this(context, "japanese", 10);
    }

    /**
     * Serves the asset of the given name; assetVersion is the version recorded after its copy.
     */
    protected DatabaseHelper(Context context, String name, int assetVersion) {
        super(context, name, null, 1);
        this.name = name;
        this.assetVersion = assetVersion;
        // SDK_INT is promoted to double for the comparison, so levels 5 and up use dataDir.
        if (Build.VERSION.SDK_INT >= 4.2)
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        else
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        this.context = context;
        this.settings = AppPreferences.getInstance(context);
    }

    private boolean databaseExists() {
        String dbFile = databasePath + name;
        File file = new File(dbFile);
        return file.exists();
    }

    private void copyFromAssets() throws IOException {
        String outFileName = databasePath + name;

        // Both streams are closed even when a read or write fails.
        try (InputStream myInput = context.getAssets().open(name);
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }

        // The version is recorded only after a complete copy. createDatabase compares against the
        // same assetVersion, so shipping a new asset means raising it.
        this.settings.setDbVersion(name, assetVersion);
    }

    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }

    public void createDatabase() throws IOException {
        // A stored version other than assetVersion deletes the file, so the block below copies the
        // asset again.
        if (databaseExists() && assetVersion != this.settings.getDbVersion(name)) {
            // обновление БД, удаляем ее
            File dbFile = context.getDatabasePath(name);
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
        database = SQLiteDatabase.openDatabase(databasePath + name, null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
        return database != null;
    }
}
