/*
 * Reads and writes the OCR plugin's first-run flag and its source and target language codes in one
 * private SharedPreferences file, and each setter saves synchronously through commit().
 */
package com.baidu.translate.plugin.util;

import android.content.Context;

public class OcrPreferences {

	public static void setFirstIn(Context context, boolean firstIn) {
		context.getSharedPreferences("plugin_bdtrans_ocr", Context.MODE_PRIVATE).edit()
				.putBoolean("first_in_ocr", firstIn).commit();
	}

	/**
	 * Defaults to true, so a fresh install counts as a first entry until setFirstIn(false) is
	 * stored.
	 */
	public static boolean isFirstIn(Context context) {
		return context.getSharedPreferences("plugin_bdtrans_ocr", Context.MODE_PRIVATE).getBoolean("first_in_ocr", true);
	}

	/**
	 * With nothing saved, the source language falls back to "en" here and the target to "zh" in
	 * getOcrTo.
	 */
	public static String getOcrFrom(Context context) {
		return context.getSharedPreferences("plugin_bdtrans_ocr", Context.MODE_PRIVATE)
				.getString("ocr_from_v1.2", "en");
	}

	public static void setOcrFrom(Context context, String from) {
		context.getSharedPreferences("plugin_bdtrans_ocr", Context.MODE_PRIVATE).edit()
				.putString("ocr_from_v1.2", from).commit();
	}

	public static String getOcrTo(Context context) {
		return context.getSharedPreferences("plugin_bdtrans_ocr", Context.MODE_PRIVATE)
				.getString("ocr_to_v1.2", "zh");
	}

	public static void setOcrTo(Context context, String to) {
		context.getSharedPreferences("plugin_bdtrans_ocr", Context.MODE_PRIVATE).edit()
				.putString("ocr_to_v1.2", to).commit();
	}

}
