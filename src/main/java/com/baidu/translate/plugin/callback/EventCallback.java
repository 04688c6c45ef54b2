package com.baidu.translate.plugin.callback;

import com.baidu.translate.plugin.annotation.PublicApi;

/**
 * 事件上报回调
 */
@PublicApi
public interface EventCallback {

    /**
     * 事件上报
     *
     * @param category 事件类别
     * @param label 事件名
     */
    @PublicApi
    void onEvent(String category, String label);
}
