/*
 * Looks up rows of one SQLite table by key: subclasses supply the table name, key column and row
 * mapping, and findByKey queries, maps each row through readList and closes the cursor. The
 * database handle is shared state that release closes and clears, after which isClosed reports
 * true.
 */
package com.baidu.translate.plugin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.translate.plugin.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T, K> {

	protected SQLiteDatabase database;

	/**
	 * 主谓词。
	 */
	protected abstract String getKeyColumn();

	/**
	 * Dao的表名。
	 */
	protected abstract String getTableName();

	/**
	 * 构建数据。
	 * 
	 * @param cursor
	 *            Cursor对象。
	 * @return 数据对象。
	 */
	protected abstract T fromCursor(Cursor cursor);

	public BaseDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * 根据主键查找。
	 */
	public T findByKey(K key) {
		// A null key returns null without a query. The key is bound as String.valueOf(key), so key
		// 42 matches the text '42'. A failed query leaves cursor null, so readList gives null and
		// null is returned; with several matches only the first row is returned.
		if (key != null) {
			Cursor cursor = null;
			try {
				cursor = database.query(getTableName(), null, getKeyColumn()
						+ " = ?", new String[] { String.valueOf(key) },
						null, null, null);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
			List<T> dataList = readList(cursor);

			closeCursor(cursor);
			if (dataList != null && dataList.size() > 0) {
				return dataList.get(0);
			}
		}
		return null;
	}

	/**
	 * 关闭游标释放资源。
	 * 
	 * @param cursor
	 *            数据库查询结果的游标。
	 */
	void closeCursor(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (RuntimeException e) {
				LogUtil.logException(e);
			}
		}
	}

	/**
	 * Gives null for a null cursor and an empty list when there are no rows, and leaves the cursor
	 * open for the caller to close.
	 */
	protected List<T> readList(Cursor cursor) {
		List<T> list = null;
		if (cursor != null) {
			list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		}
		return list;
	}

	public boolean isClosed() {
		return (database == null || !database.isOpen());
	}

	/**
	 * The field is cleared even if close fails. A later findByKey then hits a NullPointerException
	 * inside its catch and returns null.
	 */
	public void release() {
		if (database != null) {
			if (database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		}
		database = null;
	}

}
