/*
 * Turns a bitmap into one dictionary entry. A native OCR engine is authenticated with an app key
 * and a model table is initialised once. The image is then scaled and scored, and the recognized
 * box nearest the horizontal middle is taken as the word. That word is looked up in a DAO opened
 * from databasePath. The app key, model path and database path must be set before lookupWord can
 * succeed. Authentication runs asynchronously, so early lookups return error 2002 until it
 * finishes. Failures come back as codes in DictResult.error.
 */
package com.baidu.translate.plugin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.engocr.CPUSceneClassification;
import com.baidu.engocr.SeqLCDNNResult;
import com.baidu.translate.plugin.data.model.DictResult;
import com.baidu.translate.plugin.data.model.Dictionary;
import com.baidu.translate.plugin.database.DaoProvider;
import com.baidu.translate.plugin.database.DictionaryDao;

import java.io.File;
import java.util.Locale;

/**
 * 用于选词搜索的OCR识别与词典查询
 */

public class OcrWordLookup {

	private String ocrAppKey;
	/**
	 * Engine state: 0 not started, 1 authenticating, 2 authenticated, 3 authentication failed.
	 */
	private int ocrState = 0;

	private String modelPath;
	private String databasePath;
	private DictionaryDao dictionary;

	private String lastWord;
	private boolean doubleCheckWord = true;

	private Context mContext;
	private CPUSceneClassification sc;
	private boolean neonChecked;
	private boolean modelLoaded;

	private Bitmap currentBitmap;
	private boolean recycleBitmap = true;

	public OcrWordLookup(Context context) {
		mContext = context;
	}

	/**
	 * Acts only when a key is set and the state is 0, so repeated calls during authentication do
	 * nothing. When called on the main looper, authentication moves to a worker thread.
	 */
	private void loadEngine() {
		if (!TextUtils.isEmpty(ocrAppKey) && ocrState == 0) {
			if (sc == null) {
				try {
					System.loadLibrary("cpusceneclassify");
				} catch (Throwable t) {
					return;
				}

				sc = new CPUSceneClassification();
			}

			ocrState = 1;
			if (Looper.myLooper() != Looper.getMainLooper()) {
				authenticateEngine();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						authenticateEngine();
					}
				}).start();
			}
		}
	}

	/**
	 * 认证OCR引擎
	 */
	private void authenticateEngine() {
		// recognizeWord requires state 2. Any throwable leaves state 3, which recognizeWord
		// reports as 2003 until setOcrAppKey resets the state.
		try {
			CPUSceneClassification.a(mContext, ocrAppKey);
			ocrState = 2;
		} catch (Throwable t) {
			LogUtil.log("Auth failed!");
			ocrState = 3;
		}
	}

	/**
	 * 执行文字识别
	 */
	private DictResult recognizeWord(Bitmap bitmap, boolean recycle) {
		DictResult result = new DictResult();

		if (sc == null) {
			try {
				System.loadLibrary("cpusceneclassify");
			} catch (Throwable t) {
				result.error = 2071;
				return result;
			}
			sc = new CPUSceneClassification();
		}

		// Without a key the result is 2001. With a key, a first call starts loading; after that,
		// 2002 means authentication is still running and 2003 means it failed.
		if (ocrState != 2) {
			if (TextUtils.isEmpty(ocrAppKey)) {
				result.error = 2001;
			} else {
				if (ocrState == 0) {
					loadEngine();
				}
				if (ocrState == 1) {
					result.error = 2002;
				} else {
					result.error = 2003;
				}
			}
			return result;
		}

		// Neon support and the model table are checked once and cached until release. Model init
		// accepts both 0 and 1 as success.
		if (!neonChecked) {
			if (sc.checkNeonSupport() == 0) {
				result.error = 2011;
				return result;
			}
			neonChecked = true;
		}

		if (!modelLoaded) {
			if (TextUtils.isEmpty(modelPath)) {
				result.error = 2021;
				return result;
			} else {
				if (!new File(modelPath).isFile()) {
					result.error = 2022;
					return result;
				}
			}

			int res = sc.seqLCDNNModelTableInit(mContext.getAssets(), modelPath);
			if (res != 0 && res != 1) {
				result.error = 2023;
				return result;
			}
			modelLoaded = true;
		}

		int bitmapWidth = bitmap.getWidth();
		Bitmap wholeImg = sc.a(bitmap, true);
		int originalHeight = wholeImg.getHeight();
		// Each intermediate bitmap is freed as soon as the next one exists. The caller's bitmap is
		// recycled only when recycleBitmap was true.
		releaseBitmap(bitmap);

		// resize图片
		Bitmap scaledImg = sc.a(wholeImg, 48);
		int width = scaledImg.getWidth();
		int height = scaledImg.getHeight();
		releaseBitmap(wholeImg);

		// 图片转成byte数组
		byte[] pixels = sc.a(scaledImg);
		releaseBitmap(scaledImg);

		// 执行检测
		if (Runtime.getRuntime().availableProcessors() > 1) {
			sc.setNumberOfThreads(2);
		} else {
			sc.setNumberOfThreads(1);
		}

		SeqLCDNNResult res = sc.seqLCDNNVarsizeImageScore(pixels, width, height, 1);
		if (res == null) {
			result.error = 2031;
			return result;
		} else {
			res.a((float) originalHeight / height); // 还原结果的缩放比率
		}
		int startPadding = sc.a(); // 结果坐标的起始偏移量

		if (res == null || res.b() <= 0
				|| TextUtils.isEmpty(res.c().trim())
				|| res.b() <= 0) {
			result.error = 2031;
			return result;
		}

		int boxCount = res.b();
		// Takes the first box whose two padded coordinates straddle the centre. For example, width
		// 200 gives mid 100, and values 90 and 130 match.
		int mid = bitmapWidth / 2;
		int index = -1;
		for (int i = 0; i < boxCount; i++) {
			if (res.b(i) + startPadding <= mid && res.c(i) + startPadding > mid) {
				index = i;
				break;
			}
		}

		// When no box spans the centre, the box with either coordinate nearest to mid wins. index
		// is always set here because boxCount is positive.
		if (index == -1) {
			int closestDistance = Integer.MAX_VALUE;
			for (int i = 0; i < boxCount; i++) {
				int distance = Math.min(Math.abs(res.b(i) + startPadding - mid), Math.abs(res.c(i) + startPadding - mid));
				if (distance < closestDistance) {
					closestDistance = distance;
					index = i;
				}
			}
		}
		result.word = res.d()[index];
		return result;
	}

	private void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// Bitmaps created inside recognizeWord are recycled at once. Only the caller's bitmap
			// follows the recycleBitmap flag.
			if (bitmap != currentBitmap) {
				bitmap.recycle();
			} else if (recycleBitmap) {
				currentBitmap.recycle();
				currentBitmap = null;
			}
		}
	}

	public synchronized DictResult lookupWord(Bitmap bitmap, boolean recycleBitmap) {
		currentBitmap = bitmap;
		this.recycleBitmap = recycleBitmap;

		DictResult result;
		try {
			// 识别单词
			result = recognizeWord(bitmap, recycleBitmap);
			if (result.error != DictResult.ERROR_NONE) {
				releaseBitmap(bitmap);
				return result;
			}
			// Words shorter than three characters must be recognized twice in a row. A first "on"
			// returns ERROR_DIFF_WORD, and a second consecutive "on" goes on to the lookup.
			String word = result.word;

			// 连序验证
			if (doubleCheckWord
					&& word.length() < 3
					&& (TextUtils.isEmpty(lastWord) || !lastWord.equals(word))) {
				lastWord = word;
				result.error = DictResult.ERROR_DIFF_WORD;
				return result;
			}
			lastWord = word;

			if (TextUtils.isEmpty(databasePath)) {
				result.error = DictResult.ERROR_DATABASE_PATH_EMPTY;
				return result;
			}

			if (dictionary == null) {
				dictionary = DaoProvider.getDao(mContext, databasePath);
			}
			if (dictionary == null) {
				result.error = DictResult.ERROR_DATABASE_NOT_EXIST;
				return result;
			}

			Dictionary dict = (Dictionary) dictionary.findByKey(word);
			if (dict == null) {
				// A capitalised word such as "Apple" is retried as "apple" before
				// ERROR_NO_DICTIONAY is reported.
				if (Character.isUpperCase(word.charAt(0))) {
					dict = (Dictionary) dictionary.findByKey(word.toLowerCase(Locale.US));
				}
				if (dict == null) {
					result.error = DictResult.ERROR_NO_DICTIONAY;
					return result;
				}
			}

			result.dict = dict;
		} catch (Exception e) {
			LogUtil.logException(e);
			// A fresh result replaces the partial one, so after an exception only the error code
			// is set.
			result = new DictResult();
			result.error = DictResult.ERROR_EXCEPTION;
		}
		return result;
	}

	/**
	 * Frees the native model, the DAO and the held bitmap, then resets the flags, so the next
	 * lookup re-authenticates and reloads the model. The native engine object itself is kept.
	 */
	public synchronized void release() {
		if (modelLoaded) {
			sc.seqLCDNNModelTableRelease();
		}
		if (dictionary != null) {
			dictionary.release();
			dictionary = null;
		}
		releaseBitmap(currentBitmap);

		ocrState = 0;
		neonChecked = false;
		modelLoaded = false;
	}

	public void setDatabasePath(String path) {
		databasePath = path;
		if (dictionary != null) {
			dictionary.release();
		}
		dictionary = DaoProvider.getDao(mContext, path);
	}

	public void setDoubleCheckWord(boolean check) {
		this.doubleCheckWord = check;
	}

	public void setOcrAppKey(String appKey) {
		this.ocrAppKey = appKey;
		// An engine already authenticated stays at state 2; otherwise the state is reset so
		// loadEngine can try again with the new key.
		if (ocrState != 2) {
			ocrState = 0;
		}
		loadEngine();
	}

	public void setOcrModelPath(String modelPath) {
		this.modelPath = modelPath;
	}

}
