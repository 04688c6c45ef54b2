package com.baidu.translate.plugin.callback;

import com.baidu.translate.plugin.annotation.PublicApi;

/**
 * 发音播报回调类
 */
@PublicApi
public interface TTSPlayCallback {
    /**
     * 停止播放
     */
    @PublicApi
    void onTTSPlayStop();

    /**
     * 播放失败
     *
     * @param error 错误码
     * @param msg   错误描述信息
     */
    @PublicApi
    void onTTSPlayFailed(int error, String msg);
}
