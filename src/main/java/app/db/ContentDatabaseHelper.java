/*
 * Opens the "content" database at version 1 through DatabaseHelper, running its asset copy and
 * catching the IOException that copy may throw.
 */
package app.db;

import android.content.Context;

import java.io.IOException;

/**
 * Serves a database copied from the bundled "content" asset (made from src/main/sql/content.sql),
 * the way DatabaseHelper serves "japanese".
 */
public class ContentDatabaseHelper extends DatabaseHelper {

    public ContentDatabaseHelper(Context context) {
        super(context, "content", 1);
    }

    /**
     * A failed copy is printed; the queries then find no tables.
     */
    @Override
    public void createDatabase() {
        try {
            super.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
