/*
 * Carries the outcome of a dictionary lookup: an error code compared against the constants here,
 * the looked-up word, and a Dictionary holding the entry. ERROR_NONE is 0, and the failure codes
 * fall into blocks by cause: authentication, processor support, model file, OCR, database,
 * exceptions and native library.
 */
package com.baidu.translate.plugin.data.model;

import com.baidu.translate.plugin.annotation.PublicApi;

/**
 * 词典结果类
 */
@PublicApi
public class DictResult {

    /** 结果正常 */
    @PublicApi
    public static final int ERROR_NONE = 0;

    /** APPKEY为空 */
    @PublicApi
    public static final int ERROR_AUTH_APPKEY_EMPTY = 2001;
    /** 正在鉴权 */
    @PublicApi
    public static final int ERROR_AUTH_ING = 2002;
    /** 鉴权失败 */
    @PublicApi
    public static final int ERROR_AUTH_FAILED = 2003;
    /** 不支持NEON */
    @PublicApi
    public static final int ERROR_NOT_SUPPORT_NEON = 2011;
    /** 模型文件路径为空 */
    @PublicApi
    public static final int ERROR_MODEL_PATH_EMPTY = 2021;
    /** 模型文件不存在 */
    @PublicApi
    public static final int ERROR_MODEL_NOT_EXIST = 2022;
    /** 模型文件加载失败 */
    @PublicApi
    public static final int ERROR_MODEL_LOAD_FAILED = 2023;
    /** 无OCR结果 */
    @PublicApi
    public static final int ERROR_NO_OCR_RESULT = 2031;
    @PublicApi
    public static final int ERROR_DIFF_WORD = 2041;
    /** 数据库路径为空 */
    @PublicApi
    public static final int ERROR_DATABASE_PATH_EMPTY = 2051;
    /** 数据库不存在 */
    @PublicApi
    public static final int ERROR_DATABASE_NOT_EXIST = 2052;
    /** 没有导入词典 */
    @PublicApi
    public static final int ERROR_NO_DICTIONAY = 2053;
    /** 正常逻辑未涉及，出现异常 */
    @PublicApi
    public static final int ERROR_EXCEPTION = 2061;
    /** 没有加载SO */
    @PublicApi
    public static final int ERROR_NO_SO = 2071;

    /**
     * Compared against the ERROR_ constants above; ERROR_NONE (0) means no error.
     */
    @PublicApi
    public int error;

    @PublicApi
    public String word;

    /**
     * Entry whose pinyin, phonetic symbols and meaning Dictionary parses lazily from its JSON term
     * value.
     */
    @PublicApi
    public Dictionary dict;
}
