/*
 * Defines the language codes the plugin uses as string constants, and looks up display names and
 * flag drawables by appending a code to a fixed resource-name prefix. Some constant names differ
 * from their codes (BG is "bul", RO is "rom"), so the lookups must receive the constant's value,
 * not its name.
 */
package com.baidu.translate.plugin.data.model;

import android.content.Context;

import com.baidu.translate.plugin.annotation.PublicApi;
import com.baidu.translate.plugin.util.OcrResources;

/**
 * 语种定义类<br>
 */
@PublicApi
public class Language {

    @PublicApi
    public static final String AUTO = "auto"; // 自动检测语言
    @PublicApi
    public static final String EN = "en"; // 英文
    @PublicApi
    public static final String ZH = "zh"; // 中文
    @PublicApi
    public static final String CHT = "cht"; // 繁体中文
    /**
     * CN and ZH are both Chinese codes; Dictionary treats "cn" and "zh" alike but reports ZH in
     * query codes.
     */
    @PublicApi
    public static final String CN = "cn"; // 中文
    @PublicApi
    public static final String YUE = "yue"; // 粤语
    @PublicApi
    public static final String WYW = "wyw"; // 文言文
    @PublicApi
    public static final String JP = "jp"; // 日语
    @PublicApi
    public static final String KOR = "kor"; // 韩语
    @PublicApi
    public static final String FRA = "fra"; // 法语
    @PublicApi
    public static final String SPA = "spa"; // 西班牙语
    @PublicApi
    public static final String ARA = "ara"; // 阿拉伯语
    @PublicApi
    public static final String RU = "ru"; // 俄语
    @PublicApi
    public static final String PT = "pt"; // 葡萄牙语
    @PublicApi
    public static final String DE = "de"; // 德语
    @PublicApi
    public static final String IT = "it"; // 意大利语
    @PublicApi
    public static final String EL = "el"; // 希腊语
    @PublicApi
    public static final String NL = "nl"; // 荷兰语
    @PublicApi
    public static final String PL = "pl"; // 波兰语
    @PublicApi
    public static final String BG = "bul"; // 保加利亚语
    @PublicApi
    public static final String ET = "est"; // 爱沙尼亚语
    @PublicApi
    public static final String DA = "dan"; // 丹麦语
    @PublicApi
    public static final String FI = "fin"; // 芬兰语
    @PublicApi
    public static final String CS = "cs"; // 捷克语
    @PublicApi
    public static final String RO = "rom"; // 罗马尼亚语
    @PublicApi
    public static final String SL = "slo"; // 斯洛文尼亚语
    @PublicApi
    public static final String SV = "swe"; // 瑞典语
    @PublicApi
    public static final String HU = "hu"; // 匈牙利语
    @PublicApi
    public static final String TH = "th"; // 泰语

    /**
     * 获取语言的本地化名称.
     *
     * @param context 上下文
     * @param lang    语种编码
     * @return 语言名称
     */
    public static String getLocalizedName(android.content.Context context, String lang) {
        // Looks up a string resource such as plugin_bdtrans_lang_en for "en"; a null lookup result
        // becomes an empty string.
        String langName = OcrResources.getStringResource(context, "plugin_bdtrans_lang_" + lang);
        return langName != null ? langName : "";
    }

    /**
     * 获取语言对应国旗的资源ID.
     *
     * @param context 上下文
     * @param lang    语种编码
     * @return 国旗资源ID
     */
    public static int getFlagResId(Context context, String lang) {
        // Builds a resource name such as plugin_bdtrans_flag_jp for JP; the id returned when no
        // such drawable exists is whatever OcrResources returns.
        return OcrResources.getDrawableId(context, "plugin_bdtrans_flag_" + lang);
    }

}
