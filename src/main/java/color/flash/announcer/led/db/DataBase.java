/*
 * Keeps one SQLite table that maps a phone number to a stored path, with an upsert for writing and
 * a lookup for reading. InsertIn and check both open the database through this helper, and each
 * runs a parameterised query on the NUMBER column.
 */
package color.flash.announcer.led.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class DataBase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "colorcallcontacts.db";
    public static final String TABLE1 = "contact";


    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither column is a key, so NUMBER stays unique only because InsertIn checks for the
        // number before it inserts.
        db.execSQL(
                "create table contact(NUMBER TEXT, PATH TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int il) {
        db.execSQL("DROP TABLE IF EXISTS contact");
    }


    public void InsertIn(String nmbr, String path) {


        SQLiteDatabase db = this.getWritableDatabase();
        // Whether a row for the number already exists decides between updating its PATH and
        // inserting a new row.
        Cursor cursor = db.rawQuery("SELECT * FROM contact WHERE (NUMBER = ?)", new String[]{String.valueOf(nmbr)});

        if (cursor.moveToFirst()) {

            ContentValues cv = new ContentValues();
            cv.put("PATH", path);


            // Updates every row whose NUMBER matches, so any duplicates would all receive the new
            // path.
            db.update(TABLE1, cv, "NUMBER= ?", new String[]{nmbr});

        } else {


            try {
                String sql = "INSERT INTO contact VALUES( ?, ?)";


                SQLiteStatement statement;

                statement = db.compileStatement(sql);

                statement.bindString(1, nmbr);

                statement.bindString(2, String.valueOf(path));

                statement.executeInsert();
                db.close();

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        cursor.close();


    }


    /**
     * Returns the PATH of the first matching row, or an empty string when the number has no row.
     */
    public String check(String nmbr) {
        String dir = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT PATH FROM contact WHERE (NUMBER = ?)", new String[]{String.valueOf(nmbr)});


        if (res.moveToNext()) {
            dir = res.getString(0);


        }
        res.close();

        return dir;
    }


}
