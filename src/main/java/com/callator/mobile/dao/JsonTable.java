/*
 * Stores a list of models in one table as Gson JSON, one row per model, and reads them back in the
 * order they were written. Each call opens and closes its own database through
 * CallatorDbHelper.open().
 */
package com.callator.mobile.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.callator.mobile.sdk.exception.DbOpenException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one table of {@link CallatorDbHelper}, each a model kept as JSON, in the order stored.
 */
public class JsonTable<T> {

    private final String table;
    private final Class<T> type;
    private final Gson gson = new Gson();

    public JsonTable(String table, Class<T> type) {
        this.table = table;
        this.type = type;
    }

    public List<T> readAll() throws DbOpenException {
        List<T> rows = new ArrayList<>();
        // Ordering by position returns rows in the order replaceAll inserted them; an empty table
        // gives an empty list.
        try (SQLiteDatabase db = CallatorDbHelper.open(); Cursor cursor = db.query(table, new String[]{CallatorDbHelper.COLUMN_JSON},
                null, null, null, null, CallatorDbHelper.COLUMN_POSITION)) {
            while (cursor.moveToNext()) {
                // Index 0 is the json column, the only one queried.
                rows.add(gson.fromJson(cursor.getString(0), type));
            }
        }
        return rows;
    }

    public void replaceAll(List<T> rows) throws DbOpenException {
        try (SQLiteDatabase db = CallatorDbHelper.open()) {
            // The delete and the inserts share one transaction, so if anything throws before
            // setTransactionSuccessful, endTransaction rolls back and the previous rows stay.
            db.beginTransaction();
            try {
                db.delete(table, null, null);
                for (T row : rows) {
                    ContentValues values = new ContentValues();
                    values.put(CallatorDbHelper.COLUMN_JSON, gson.toJson(row));
                    // Position is left out, so SQLite assigns the next rowid.
                    db.insert(table, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
