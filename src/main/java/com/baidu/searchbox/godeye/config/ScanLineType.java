package com.baidu.searchbox.godeye.config;

/**
 * Style of scan indicator; UNKNOWN is kept apart from NONE.
 */
public enum ScanLineType {
    UNKNOWN,  //未知
    NONE,//没有
    CROSS, //十字
    LINE, //一条线
    MOVING_LINE,//一条移动的线
}
