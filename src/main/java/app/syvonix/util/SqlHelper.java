package app.syvonix.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地登录历史数据库，表 user
 */
public class SqlHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "independence_ns_user.db";
    private static final int DB_VERSION = 1;

    public SqlHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists user(name varchar(64) primary key, pwd varchar(64), time varchar(32), restime varchar(32), logincount integer default 0, realname varchar(16))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void excuteSql(String sql) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.e("excuteSql error:" + e.getMessage());
        } finally {
            db.close();
        }
    }
}
