/*
 * Opens hyperdata.db at schema version 1. On first creation only, it makes STRUCTURE_INFO_TABLE
 * with the StructureColumns names: NAME and VALUE as text, TTL and LAST_UPDATE_TIME as integers.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HyperDatabaseHelper extends SQLiteOpenHelper {

    public HyperDatabaseHelper(Context context) {
        super(context, "hyperdata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE STRUCTURE_INFO_TABLE (" + StructureColumns.NAME + " TEXT, "
                + StructureColumns.VALUE + " TEXT, " + StructureColumns.TTL + " INTEGER, "
                + StructureColumns.LAST_UPDATE_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
