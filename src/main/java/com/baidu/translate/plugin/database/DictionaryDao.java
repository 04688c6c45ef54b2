/*
 * Maps rows of dict_tbl, keyed by TermKey, to Dictionary objects for BaseDao's lookups, with the
 * TermType column stored as the language code. Each column is found by name on every row, so the
 * order of columns in the table does not matter.
 */
package com.baidu.translate.plugin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.translate.plugin.data.model.Dictionary;

public class DictionaryDao extends BaseDao {

	public DictionaryDao(SQLiteDatabase database) {
		super(database);
	}

	@Override
	protected String getTableName() {
		return "dict_tbl";
	}

	@Override
	protected String getKeyColumn() {
		return "TermKey";
	}

	@Override
	protected Object fromCursor(Cursor cursor) {
		return toDictionary(cursor);
	}

	protected Dictionary toDictionary(Cursor cursor) {
		Dictionary dictionary = new Dictionary();
		dictionary.setTermKey(cursor.getString(cursor.getColumnIndex("TermKey")));
		dictionary.setLangCode(cursor.getString(cursor.getColumnIndex("TermType")));
		dictionary.setTermValue(cursor.getString(cursor.getColumnIndex("TermValue")));
		return dictionary;
	}
}
