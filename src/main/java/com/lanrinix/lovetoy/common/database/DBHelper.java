/*
 * Opens the database named by DBConstant.DB_NAME at the version it is given. On first creation it
 * builds the full comment table; when an older version is opened, it adds the missing columns with
 * ALTER TABLE.
 */
package com.lanrinix.lovetoy.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrinix.lovetoy.common.log.LogUtils;

/**
 * 数据库操作类
 */
public class DBHelper extends SQLiteOpenHelper {

    private int dbVersion;
    private Context context;

    public DBHelper(Context context, int version) {
        super(context, DBConstant.DB_NAME, null, version);
        this.dbVersion = version;
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //如果表不存在 创建
        db.execSQL(DBConstant.COMMENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.log("old_version : " + oldVersion + "new_version : " + newVersion);
        // No case breaks before case 3, so an upgrade runs its own step and every later one. From
        // version 2 it adds the six columns of case 2 and then vip; from version 1 it adds
        // source_title first. Any other old version changes nothing.
        switch (oldVersion) {
            case 1:
                db.execSQL("alter table comment add source_title text");
            case 2:
                db.execSQL("alter table comment add title text");
                db.execSQL("alter table comment add description text");
                db.execSQL("alter table comment add user_id integer");
                db.execSQL("alter table comment add category integer");
                db.execSQL("alter table comment add res_cover text");
                db.execSQL("alter table comment add link_url text");
            case 3:
                db.execSQL("alter table comment add vip integer");
                break;
            default:
                break;
        }
    }
}
