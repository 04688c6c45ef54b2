/*
 * Static relay that holds an image-search callback and an event callback and forwards commands and
 * statistics events to them. Calls made while the needed callback is unset are dropped, and
 * release clears both.
 */
package com.baidu.translate.plugin.util;

import com.baidu.searchbox.godeye.ImageSearchViewCallback;
import com.baidu.searchbox.godeye.framework.RootFragment;
import com.baidu.translate.plugin.callback.EventCallback;

/**
 * 作用：1、作为图像搜索回调代理，传递搜索命令和事件
 *
 */

public class ImageSearchBridge {

	private static ImageSearchViewCallback imageSearchCallback;
	private static EventCallback eventCallback;

	public static void setImageSearchCallback(ImageSearchViewCallback callback) {
		imageSearchCallback = callback;
	}

	public static void executeCommand(RootFragment.FragmentType type, String value) {
		if (imageSearchCallback != null) {
			imageSearchCallback.executeCommandPlus(type, value);
		}
	}

	/**
	 * The image-search callback wins when both are set. Only without it does the event reach
	 * eventCallback, prefixed, so "open" becomes "trans_FD_open".
	 */
	public static void onEvent(String event, String value) {
		if (imageSearchCallback != null) {
			imageSearchCallback.onImageStatistic(event, "FD", value);
		} else if (eventCallback != null) {
			eventCallback.onEvent("trans_FD_" + event, value);
		}
	}

	public static void release() {
		imageSearchCallback = null;
		eventCallback = null;
	}

	public static void setEventCallback(EventCallback callback) {
		eventCallback = callback;
	}

}
