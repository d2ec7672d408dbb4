package com.lanrinix.lovetoy.common.database;

import android.content.Context;

/**
 * 持有唯一的 DBHelper
 */
public class DBUtils {

    private static DBUtils instance;

    private final DBHelper dbHelper;

    private DBUtils(Context context) {
        dbHelper = new DBHelper(context.getApplicationContext(), DBConstant.DB_VERSION);
    }

    public static synchronized DBUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DBUtils(context);
        }
        return instance;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }
}
