/*
 * Reads lesson content (categories, descriptions, exams, grammar lessons and structures) from the
 * database behind ContentDatabaseHelper and returns it as model objects. The constructor builds
 * one cipher, and every getter uses it to decrypt at least one text column, then turns "# " into
 * ", " in the result. Callers run createDatabase, then openDatabase, then the getters, and finally
 * close. Only openDatabase assigns the database field that every getter queries, so getters called
 * before it have no handle to read.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import app.grammar.GrammarLesson;
import app.grammar.GrammarText;
import app.japanese.PackedText;
import app.japanese.TripleDesCipher;
import app.model.Exam;

public class ContentDao {

    private final ContentDatabaseHelper helper;
    private SQLiteDatabase database;
    private final String tag = "GetData";
    /**
     * Built once in the constructor from the string form of a PackedText. It stays unset if that
     * construction throws, because the exception is only printed.
     */
    private TripleDesCipher cipher;

    public ContentDao(Context context) {
        helper = new ContentDatabaseHelper(context);
        try {
            // Any exception while building the key or the cipher is printed and swallowed, so the
            // object is still created.
            PackedText data = new PackedText(new long[]{0L, 0L, 0L, 0L});
            String key = data.toString();
            cipher = new TripleDesCipher(key);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void close() {
        helper.close();
    }

    /**
     * Returns this so a caller can chain createDatabase().openDatabase().
     */
    public ContentDao createDatabase() {
        helper.createDatabase();
        return this;
    }

    /**
     * Maps each category row to a GrammarText, with cate_id as the heading and the decrypted name
     * as the body. An empty table gives an empty list. An SQLException is printed, and the list
     * built so far is returned.
     */
    public ArrayList<GrammarText> getCategories() {
        ArrayList<GrammarText> array = new ArrayList<>();
        String sql = "SELECT * FROM category";
        try {
            Cursor c = database.rawQuery(sql, null);
            Log.e(tag, "c " + c);
            // moveToFirst is false for an empty result, which skips the do-while loop entirely.
            if (c.moveToFirst()) {
                do {
                    GrammarText grammarText = new GrammarText();
                    grammarText.setHeading(c.getString(c.getColumnIndexOrThrow("cate_id")));
                    String name = cipher.decrypt(c.getString(c.getColumnIndexOrThrow("name")));
                    // Stored text uses "# " as a separator, for example "eat# drink" becomes "eat,
                    // drink".
                    name = name.replace("# ", ", ");
                    grammarText.setBody(name);
                    array.add(grammarText);
                } while (c.moveToNext());
            }
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Matches desc_id with LIKE wrapped in %, so this is a substring match: descId "1" also
     * matches "10" or "21". Only the first returned row is used, and the initial empty string is
     * returned when nothing matches.
     */
    public String getDescription(String descId) {
        String description = "";
        String sql = "SELECT * FROM desc where desc_id like ?";
        try {
            Cursor c = database.rawQuery(sql, new String[]{"%" + descId + "%"});
            Log.e(tag, "c " + c);
            if (c.moveToFirst()) {
                String name = cipher.decrypt(c.getString(c.getColumnIndexOrThrow("name")));
                description = name.replace("# ", ", ");
            }
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return description;
    }

    /**
     * Uses the same substring match as getDescription but keeps every matching row. Only exam_ko
     * is decrypted; exam_en is read as stored, and both get the "# " replacement.
     */
    public ArrayList<Exam> getExams(String examId) {
        ArrayList<Exam> array = new ArrayList<>();
        String sql = "SELECT * FROM exam where exam_id like ?";
        try {
            Cursor c = database.rawQuery(sql, new String[]{"%" + examId + "%"});
            Log.e(tag, "c " + c);
            if (c.moveToFirst()) {
                do {
                    Exam exam = new Exam();
                    exam.setId(c.getString(c.getColumnIndexOrThrow("exam_id")));
                    String korean = cipher.decrypt(c.getString(c.getColumnIndexOrThrow("exam_ko")));
                    korean = korean.replace("# ", ", ");
                    exam.setKorean(korean);
                    String en = c.getString(c.getColumnIndexOrThrow("exam_en"));
                    en = en.replace("# ", ", ");
                    exam.setEnglish(en);
                    array.add(exam);
                } while (c.moveToNext());
            }
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Lists grammar rows whose favorite is 1. Unlike the other getters, an SQLException is logged
     * and rethrown, so callers see the failure instead of a partial list.
     */
    public ArrayList<GrammarLesson> getGrammarFavorites() {
        ArrayList<GrammarLesson> array = new ArrayList<>();
        String sql = "SELECT * FROM grammar where favorite=1";

        try {
            Cursor c = database.rawQuery(sql, null);
            Log.e(tag, "c " + c);
            if (c.moveToFirst()) {
                do {
                    GrammarLesson lesson = new GrammarLesson();
                    lesson.setNumber(c.getString(c.getColumnIndexOrThrow("id")));
                    String title = cipher.decrypt(c.getString(c.getColumnIndexOrThrow("name")));
                    title = title.replace("# ", ", ");
                    lesson.setTitle(title);
                    // Column mapping shared with getGrammarsByCategory: type goes to label,
                    // category to tag and level to summary.
                    lesson.setLabel(c.getString(c.getColumnIndexOrThrow("type")));
                    lesson.setTag(c.getString(c.getColumnIndexOrThrow("category")));
                    lesson.setSummary(c.getString(c.getColumnIndexOrThrow("level")));
                    // The order field receives the favorite flag, which the where clause fixes at
                    // 1 for every row here.
                    lesson.setOrder(c.getInt(c.getColumnIndexOrThrow("favorite")));
                    array.add(lesson);
                } while (c.moveToNext());
            }
            c.close();
        } catch (SQLException s) {
            Log.e(tag, "getTestData >>" + s);
            throw s;
        }
        return array;
    }

    /**
     * The parameter shadows the tag field, so the log call uses this.tag. Category is matched by
     * substring, and rows are mapped exactly as in getGrammarFavorites.
     */
    public ArrayList<GrammarLesson> getGrammarsByCategory(String tag) {
        ArrayList<GrammarLesson> array = new ArrayList<>();
        String sql = "SELECT * FROM grammar where category like ?";
        try {
            Cursor c = database.rawQuery(sql, new String[]{"%" + tag + "%"});
            Log.e(this.tag, "c " + c);
            if (c.moveToFirst()) {
                do {
                    GrammarLesson lesson = new GrammarLesson();
                    lesson.setNumber(c.getString(c.getColumnIndexOrThrow("id")));
                    String title = cipher.decrypt(c.getString(c.getColumnIndexOrThrow("name")));
                    title = title.replace("# ", ", ");
                    lesson.setTitle(title);
                    lesson.setLabel(c.getString(c.getColumnIndexOrThrow("type")));
                    lesson.setTag(c.getString(c.getColumnIndexOrThrow("category")));
                    lesson.setSummary(c.getString(c.getColumnIndexOrThrow("level")));
                    lesson.setOrder(c.getInt(c.getColumnIndexOrThrow("favorite")));
                    array.add(lesson);
                } while (c.moveToNext());
            }
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Same single-row substring lookup as getDescription, against structure.struc_id; it returns
     * the empty string it starts with when nothing matches.
     */
    public String getStructure(String strucId) {
        String structure = "";
        String sql = "SELECT * FROM structure where struc_id like ?";
        try {
            Cursor c = database.rawQuery(sql, new String[]{"%" + strucId + "%"});
            Log.e(tag, "c " + c);
            if (c.moveToFirst()) {
                String name = cipher.decrypt(c.getString(c.getColumnIndexOrThrow("name")));
                structure = name.replace("# ", ", ");
            }
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return structure;
    }

    /**
     * Opens the file directly through the helper and closes it, then keeps the helper's readable
     * database as the handle every getter here queries.
     */
    public ContentDao openDatabase() {
        helper.openDatabase();// open the database
        helper.close();
        database = helper.getReadableDatabase();
        return this;
    }
}
