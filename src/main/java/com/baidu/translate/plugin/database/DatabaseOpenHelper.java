/*
 * Opens an existing SQLite file by name at version 1; onCreate and onUpgrade do nothing, so the
 * schema must already be in the file and no migration runs.
 */
package com.baidu.translate.plugin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	public DatabaseOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		this(context, name, factory, 1);
	}

	public DatabaseOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
