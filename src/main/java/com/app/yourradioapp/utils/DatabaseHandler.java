/*
 * Wraps the favorite.db SQLite file, schema version 1, which has one table whose columns are the
 * COLUMNS names. Adding inserts a row built from an ItemRadio, and removing deletes by radio_id.
 * Both lookups go through query, which rebuilds ItemRadio objects in COLUMNS order. The table has
 * no key, so adding the same id twice stores two rows.
 */
package com.app.yourradioapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.yourradioapp.models.ItemRadio;

import java.util.ArrayList;

/**
 * Stores the favourite radios, one row each, with the five fields of ItemRadio.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TABLE_FAVORITE = "favorite";
    /**
     * This array order is the cursor column order used in query, and it must match the ItemRadio
     * constructor's parameter order.
     */
    private static final String[] COLUMNS = {"radio_id", "radio_name", "radio_image", "radio_url", "category_name"};

    public DatabaseHandler(Context context) {
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (radio_id TEXT, radio_name TEXT, radio_image TEXT, radio_url TEXT, category_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void AddtoFavorite(ItemRadio itemRadio) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], itemRadio.getRadio_id());
        values.put(COLUMNS[1], itemRadio.getRadio_name());
        values.put(COLUMNS[2], itemRadio.getRadio_image());
        values.put(COLUMNS[3], itemRadio.getRadio_url());
        values.put(COLUMNS[4], itemRadio.getCategory_name());
        getWritableDatabase().insert(TABLE_FAVORITE, null, values);
    }

    public void RemoveFav(ItemRadio itemRadio) {
        // Deletes every row with that id, duplicates included; only the id of the given radio is
        // read.
        getWritableDatabase().delete(TABLE_FAVORITE, "radio_id = ?", new String[]{itemRadio.getRadio_id()});
    }

    public ArrayList<ItemRadio> getFavRow(String id) {
        // The id is bound as a selection argument. A match returns a list of one or more radios,
        // and no match returns an empty list, never null.
        return query("radio_id = ?", new String[]{id});
    }

    public ArrayList<ItemRadio> getAllData() {
        return query(null, null);
    }

    /**
     * A null selection with null args returns every row; cursor.getString reads by position 0 to 4
     * in COLUMNS order.
     */
    private ArrayList<ItemRadio> query(String selection, String[] selectionArgs) {
        ArrayList<ItemRadio> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE, COLUMNS, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new ItemRadio(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return list;
    }
}
