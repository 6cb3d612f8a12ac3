/*
 * Every method is static and synchronized on the class. Until init creates sHelper, each method
 * does nothing or returns an empty list. add stores a bean as Gson JSON, and queryAll parses all
 * rows back, oldest first. remove matches rows by comparing toJSONObject output rather than the
 * stored text.
 */
package com.brirevio.www.report.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.bean.ReportBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the crash reports that could not be sent; ReportManager resends them on init.
 * Each row holds one ReportBean as JSON.
 */
public class DBManager {

    private static final String TAG = "DBManager";
    private static final String DB_NAME = "omc_report.db";
    private static final String TABLE = "crash_report";

    private static SQLiteOpenHelper sHelper;
    private static final Gson GSON = new Gson();

    public static synchronized void init(Context context) {
        // A second init closes the earlier helper before replacing it, so its open database is
        // released.
        if (sHelper != null) sHelper.close();
        // Uses the application context and schema version 1. onUpgrade is empty, so changing the
        // table needs a new version number and upgrade code.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each row holds an auto-increment id plus the bean's Gson JSON in content.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void add(ReportBean bean) {
        if (sHelper == null || bean == null) return;
        ContentValues values = new ContentValues();
        values.put("content", GSON.toJson(bean));
        // Runs on the caller's thread. The first getWritableDatabase call also creates the table
        // through onCreate.
        sHelper.getWritableDatabase().insert(TABLE, null, values);
        LogUtil.d(TAG, "stored report:" + bean);
    }

    public static synchronized List<ReportBean> queryAll() {
        List<ReportBean> list = new ArrayList<>();
        if (sHelper == null) return list;
        // Sorting by the AUTOINCREMENT id returns rows in insertion order.
        Cursor cursor = sHelper.getReadableDatabase().query(TABLE, new String[]{"content"},
                null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), ReportBean.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Removes one stored row that sends the same JSON as the given bean.
     */
    public static synchronized void remove(ReportBean bean) {
        if (sHelper == null || bean == null) return;
        // Both sides are compared through toJSONObject, so the stored Gson text need not match the
        // sent JSON character for character.
        String sent = bean.toJSONObject().toString();
        SQLiteDatabase db = sHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"id", "content"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                if (sent.equals(GSON.fromJson(cursor.getString(1), ReportBean.class).toJSONObject().toString())) {
                    // Only the first match, the one with the lowest id, is deleted, and any
                    // duplicates stay. The return still runs the finally block, which closes the
                    // cursor.
                    db.delete(TABLE, "id = ?", new String[]{String.valueOf(cursor.getLong(0))});
                    return;
                }
            }
        } finally {
            cursor.close();
        }
    }
}
