/*
 * Maps the player's numeric failure codes to Chinese messages that are passed to playback
 * listeners.
 */
package com.baidu.translate.plugin.tts;

public class ErrorMessages {

    /** 获取错误码对应的提示信息 */
    public static String getErrorMessage(int code) {
        // Codes outside the switch keep this empty string, so callers never receive null.
        String msg = "";
        switch (code) {
            case 1010:
                msg = "无网络";
                break;
            case 1020:
                msg = "网络连接超时";
                break;
            case 1030:
                msg = "服务器端出错";
                break;
            case 1040:
                msg = "不合法网络地址或本地文件不存在";
                break;
            case 1050:
                msg = "音频文件不正确，不能播放";
                break;
            case 1060:
                msg = "没有存储卡读写权限";
                break;
        }
        return msg;
    }
}
