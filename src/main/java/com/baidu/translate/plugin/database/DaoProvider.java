package com.baidu.translate.plugin.database;

import android.content.Context;

import com.baidu.translate.plugin.util.LogUtil;

import java.io.File;

/**
 * Hands out one shared DictionaryDao and reopens it only when it is missing, its database is
 * closed or another database path is asked for.
 */
public class DaoProvider {

	private static DictionaryDao instance;
	private static String instancePath;

	public static DictionaryDao getDao(Context context, String dbFile) {
		// A null path or a path that is not an existing file gives null, not an exception.
		if (dbFile == null) {
			LogUtil.w("Set database path first!");
			return null;
		}
		File file = new File(dbFile);
		if (!(file.exists() && file.isFile())) {
			LogUtil.logFormat("The file %s does not exist", dbFile);
			return null;
		}
		if (instance == null || instance.isClosed() || !dbFile.equals(instancePath)) {
			DatabaseOpenHelper openHelper = new DatabaseOpenHelper(context,
					dbFile, null);
			instance = new DictionaryDao(openHelper.getReadableDatabase());
			instancePath = dbFile;
		}
		return instance;
	}
}
