/*
 * Reads and updates the phrase, favorite and statistic tables of the "japanese" database that
 * DatabaseHelper copies from assets. The constructor builds a cipher from KeyConstants.keys
 * through PackedText. The phrase queries decrypt the japan column with it, and selectLine then
 * picks the line matching the writing system stored in AppPreferences. Calls are expected in the
 * order createDatabase, openDatabase, then queries or updates, then close; only openDatabase sets
 * the database field. Statistic rows are keyed by cateId, and updateStatistic overwrites their
 * columns rather than adding to them.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.japanese.AppPreferences;
import app.japanese.PackedText;
import app.japanese.TripleDesCipher;
import app.model.Item;
import app.model.Statistic;
import app.config.KeyConstants;

import java.io.IOException;
import java.util.ArrayList;

public class JapaneseDao {

    private SQLiteDatabase database;
    private final DatabaseHelper helper;
    private AppPreferences settings;
    private TripleDesCipher cipher;

    public JapaneseDao(Context context) {
        helper = new DatabaseHelper(context);

        try {
            settings = AppPreferences.getInstance(context);
            // Any exception while building the key or the cipher is printed, and the object is
            // still created without a cipher.
            PackedText data = new PackedText(KeyConstants.keys);
            String key = data.toString();
            cipher = new TripleDesCipher(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Picks one of the two lines of a multi-line entry depending on the writing system and category
    private String selectLine(int categoryID, String line) {
        // Only the first two lines are ever picked individually; a single-line entry comes back
        // unchanged.
        String[] lines = line.split("\n");
        if (lines.length > 1) {
            // A second line of "-" means there is no alternative, so the first line is used
            // whatever the settings.
            if ("-".equals(lines[1])) {
                return lines[0];
            }
            // With writing system "0", categories below 51 take line one, 51 to 60 take line two,
            // and 61 or higher take the whole text. For example, "A\nB" with category 55 gives
            // "B".
            if (settings.getWritingSystem().equals("0")) {
                if (categoryID < 51) {
                    return lines[0];
                }
                if (categoryID < 61) {
                    return lines[1];
                }
                return line;
            }
            // Writing system "1" swaps the choice for categories below 61. For 61 and above, or
            // any other setting value, control falls through to the final return of the whole
            // text.
            if (settings.getWritingSystem().equals("1")) {
                if (categoryID < 51) {
                    return lines[1];
                }
                if (categoryID < 61) {
                    return lines[0];
                }
            }
        }
        return line;
    }

    public void close() {
        helper.close();
    }

    /**
     * An IOException from copying the asset is logged and turned into an Error, so a failed copy
     * stops the caller instead of leaving the database missing.
     */
    public JapaneseDao createDatabase() {
        try {
            helper.createDatabase();
        } catch (IOException ioe) {
            Log.e("DataDAO", ioe.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    /**
     * categoryID -1 loads every row. Each row's line is chosen by its own cateId.
     */
    public ArrayList<Item> getSentences(int categoryID) {
        ArrayList<Item> array = new ArrayList<>();
        try {
            String sql = "SELECT * FROM japan";
            // A value of -1 skips the where clause; any other value is appended straight into the
            // SQL as the cateId filter.
            if (categoryID != -1) {
                sql += " where cateId=" + categoryID;
            }
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    Item item = new Item();
                    item.english = c.getString(c.getColumnIndex("english"));
                    item.id = c.getInt(c.getColumnIndex("id"));
                    item.categoryId = c.getString(c.getColumnIndex("cateId"));
                    // Decryption, apostrophe removal and cateId parsing share this catch. A row
                    // that fails any of them is still added, just without japanese assigned.
                    try {
                        String japanese = cipher.decrypt(c.getString(c.getColumnIndex("japan")));
                        // Apostrophes are stripped before selectLine splits the text on newlines.
                        japanese = japanese.replace("'", "");
                        item.japanese = selectLine(Integer.parseInt(item.categoryId), japanese);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.romanization = c.getString(c.getColumnIndex("japan1"));
                    item.favorite = c.getInt(c.getColumnIndex("favorite"));
                    item.audio = c.getString(c.getColumnIndex("audio"));
                    array.add(item);

                } while (c.moveToNext());
            }
            c.close();
        } catch (SQLException s) {
            Log.e("DataDAO", "getTestData >>" + s.toString());
            throw s;
        }
        return array;
    }

    /**
     * Maps rows the same way as getSentences, restricted to rows whose favorite is 1.
     */
    public ArrayList<Item> getFavorites() {
        ArrayList<Item> array = new ArrayList<>();
        try {
            String sql = "SELECT * FROM japan where favorite=1";
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    Item item = new Item();
                    item.id = c.getInt(c.getColumnIndex("id"));
                    item.categoryId = c.getString(c.getColumnIndex("cateId"));
                    try {
                        String japanese = cipher.decrypt(c.getString(c.getColumnIndex("japan")));
                        japanese = japanese.replace("'", "");
                        item.japanese = selectLine(Integer.parseInt(item.categoryId), japanese);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.romanization = c.getString(c.getColumnIndex("japan1"));
                    item.english = c.getString(c.getColumnIndex("english"));
                    item.favorite = c.getInt(c.getColumnIndex("favorite"));
                    item.audio = c.getString(c.getColumnIndex("audio"));
                    array.add(item);

                } while (c.moveToNext());
            }
            c.close();
        } catch (SQLException s) {
            Log.e("DataDAO", "getTestData >>" + s.toString());
            throw s;
        }
        return array;
    }

    public ArrayList<Statistic> getStatistics() {
        ArrayList<Statistic> array = new ArrayList<>();
        // The SUM aggregate yields a single row covering the whole table, so the list holds at
        // most one Statistic with totals across all categories.
        String sql = "SELECT SUM(listening) as listening, SUM(speaking) as speaking, SUM(reading) as reading, SUM(writing) as writing, SUM(mistake) " +
                "as mistake from statistic ";
        try {
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                Statistic statistic = new Statistic();
                statistic.listening = c.getInt(c.getColumnIndex("listening"));
                statistic.speaking = c.getInt(c.getColumnIndex("speaking"));
                statistic.reading = c.getInt(c.getColumnIndex("reading"));
                statistic.writing = c.getInt(c.getColumnIndex("writing"));
                statistic.mistake = c.getInt(c.getColumnIndex("mistake"));
                array.add(statistic);
            }
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return array;
    }

    public ArrayList<Statistic> getStatisticsByCategory(int catId) {
        ArrayList<Statistic> array = new ArrayList<>();
        String sql = "SELECT * FROM statistic" +
                " WHERE cateId = " + catId;
        try {
            Cursor c = database.rawQuery(sql, null);
            // Only the first row with this cateId is read, so the list has at most one entry.
            if (c.moveToFirst()) {
                Statistic statistic = new Statistic();
                statistic.listening = c.getInt(c.getColumnIndex("listening"));
                statistic.speaking = c.getInt(c.getColumnIndex("speaking"));
                statistic.reading = c.getInt(c.getColumnIndex("reading"));
                statistic.writing = c.getInt(c.getColumnIndex("writing"));
                statistic.mistake = c.getInt(c.getColumnIndex("mistake"));
                array.add(statistic);
            }
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Opens the copied file directly, closes it through the helper, then keeps the helper's
     * readable handle for every query and update. An SQLException is logged and rethrown.
     */
    public JapaneseDao openDatabase() {
        try {
            helper.openDatabase();// open the database
            helper.close();
            database = helper.getReadableDatabase();
        } catch (SQLException sqle) {
            Log.e("DataDAO", "open >>" + sqle.toString());
            throw sqle;
        }
        return this;
    }

    /**
     * itemId is matched against the id column. Returns false only when execSQL throws.
     */
    public boolean setFavorite(int favorite, int itemId) {
        String sql = "UPDATE japan" +
                " SET favorite=" + favorite +
                " WHERE id=" + itemId;
        try {
            database.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overwrites column with value in the category's row. A wrongNum of -1 leaves mistake
     * untouched; any other value overwrites mistake too. For example, ("reading", 3, 7, 2) builds
     * UPDATE statistic SET mistake = 2, reading = 3 WHERE cateId = 7. The column argument is
     * inserted as a column name, so it has to name a statistic column.
     */
    public void updateStatistic(String column, int value, int categoryId, int wrongNum) {
        String sql;
        if (wrongNum != -1) {
            sql = "UPDATE statistic" +
                    " SET mistake = " + wrongNum + ", " + column +
                    " = " + value + " WHERE cateId = " + categoryId;
        } else {
            sql = "UPDATE statistic" +
                    " SET " + column +
                    " = " + value + " WHERE cateId = " + categoryId;
        }
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
