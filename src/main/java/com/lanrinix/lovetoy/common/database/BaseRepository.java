/*
 * Generic SQLite accessor that wraps insert, update and delete each in its own transaction on the
 * writable database of a shared DBHelper, and runs queries on the readable database. Query rows
 * are turned into objects by queryResult, which subclasses must override. The cursor is closed
 * before query returns, so that conversion has to read every row it needs while it runs.
 */
package com.lanrinix.lovetoy.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * accessor
 */
public class BaseRepository<T> {

    /**
     * Taken once from DBUtils.getInstance(context) when the repository is built, and used by every
     * operation below.
     */
    protected DBHelper dbHelper;

    public BaseRepository(Context context) {
        dbHelper = DBUtils.getInstance(context).getDbHelper();
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Stays 0 if the insert throws; otherwise it holds the result of SQLiteDatabase.insert,
        // which is the new row id, or -1 when the row was not inserted.
        long id = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            id = db.insert(table, nullColumnHack, values);
            // Without this mark, endTransaction rolls the insert back.
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
        } finally {
            db.endTransaction();
        }
        return id;
    }

    public <T> List<T> query(String table, String[] columns,
                             String selection, String[] selectionArgs,
                             String groupBy, String having, String orderBy,
                             Integer limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The limit is passed as text, so a limit of 20 becomes the LIMIT value "20"; a null
            // limit runs the query with no limit.
            cursor = limit != null
                    ? dbHelper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit + "")
                    : dbHelper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            list = queryResult(cursor);
        } catch (RuntimeException e) {
            // A failed query reaches the caller instead of looking like an empty result.
            throw e;
        } finally {
            // The cursor is null here only when the query call itself threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 数据转换
     */
    public <T> List<T> queryResult(Cursor cursor) {
        // Subclasses must override this to turn cursor rows into objects, otherwise every query
        // throws.
        throw new RuntimeException("Please overwrite method.");
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Returns the number of rows changed; a failure is thrown on to the caller.
            count = db.update(table, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw e;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Returns the number of rows removed; a failure is thrown on to the caller.
            count = db.delete(table, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw e;
        } finally {
            db.endTransaction();
        }
        return count;
    }
}
