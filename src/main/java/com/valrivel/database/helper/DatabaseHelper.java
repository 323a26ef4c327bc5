/*
 * Abstract OrmLite SQLite open helper whose subclasses supply the database name and schema
 * version; no cursor factory is passed to the parent.
 */
package com.valrivel.database.helper;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * @description: db帮助类
 */
public abstract class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public DatabaseHelper(Context context, String databaseName, int dbVersion) {
        super(context, databaseName, null, dbVersion);
    }

    @Override
    public void close() {
        super.close();
    }
}
