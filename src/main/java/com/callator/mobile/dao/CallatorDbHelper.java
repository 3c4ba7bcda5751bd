/*
 * Creates and opens the SDK's SQLite database, whose two tables share one shape: an integer
 * position key and a non-null JSON text column. open() is how JsonTable reaches the database. It
 * gets the context from CallatorService and turns both a missing context and a SQLite failure into
 * DbOpenException, so callers handle one checked exception.
 */
package com.callator.mobile.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.exception.DbOpenException;

/**
 * The SDK's database: the synced ads, in sync order, and the deferred campaigns.
 */
public class CallatorDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "callator.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_ADS = "ads";
    public static final String TABLE_DEFERRED_CAMPAIGNS = "deferred_campaigns";
    /**
     * As an INTEGER PRIMARY KEY this column is the rowid, so inserts that leave it out get rising
     * values, and ordering by it gives insertion order.
     */
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_JSON = "json";

    public CallatorDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ADS + " (" + COLUMN_POSITION + " INTEGER PRIMARY KEY, " + COLUMN_JSON + " TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_DEFERRED_CAMPAIGNS + " (" + COLUMN_POSITION + " INTEGER PRIMARY KEY, " + COLUMN_JSON + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them empty, so stored ads and
        // deferred campaigns are lost when DATABASE_VERSION changes.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEFERRED_CAMPAIGNS);
        onCreate(db);
    }

    /**
     * Opens the database of the SDK's context.
     * @throws DbOpenException when there is no context or the database can't be opened
     */
    public static SQLiteDatabase open() throws DbOpenException {
        Context context = CallatorService.getContext();
        if (context == null) {
            throw new DbOpenException("No context");
        }
        try {
            // A new helper is made on each call, and getWritableDatabase creates or upgrades the
            // file. The caller owns the returned database and closes it.
            return new CallatorDbHelper(context).getWritableDatabase();
        } catch (SQLiteException e) {
            // Only the SQLite message is carried over, not the cause.
            throw new DbOpenException(e.getMessage());
        }
    }
}
