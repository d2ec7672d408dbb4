/*
 * Holds the database file name, the schema version number, the comment table name and the
 * statement that creates that table.
 */
package com.lanrinix.lovetoy.common.database;

public class DBConstant {

    public static final String DB_NAME = "yy_database.db";

    /**
     * 对应数据库的版本
     */
    public static final int DB_VERSION = 4;

    /**
     * 评论信息表
     */
    public static final String COMMENT_TABLE_NAME = "comment";

    /**
     * Creates the comment table with every column, including source_title, the six columns from
     * title to link_url, and vip, which DBHelper.onUpgrade adds to older tables. A fresh install
     * and an upgraded database therefore end with the same columns.
     */
    public static final String COMMENT_TABLE = "create table if not exists comment(" +
            "id integer primary key autoincrement," +
            "comment_id integer," +
            "source_type integer," +
            "source_id integer," +
            "content text," +
            "to_content text," +
            "from_user integer," +
            "to_user integer," +
            "from_username text," +
            "from_headimg text," +
            "to_username text," +
            "to_headimg text," +
            "create_at text," +
            "title_song_name text," +
            "is_old integer," +
            "push_type integer," +
            "source_title text," +

            "user_id integer," +
            "category integer," +
            "title text," +
            "description text," +
            "res_cover text," +
            "link_url text," +

            "vip integer)";

}
