/*
 * Holds one Chinese or English dictionary entry as a raw JSON value, a language code and a term
 * key, and turns the JSON into pinyin, phonetic symbols and a readable meaning on first access.
 * Each getter for derived data calls parseDetails while the parsed flag is false, and parseDetails
 * picks the Chinese or English parser from langCode. The entry also builds a translate-page query
 * address and speaks the term through a TtsManager created on first use. As a Parcelable it
 * carries only the three raw strings, so derived fields are parsed again after unparceling.
 */
package com.baidu.translate.plugin.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.translate.plugin.annotation.PublicApi;
import com.baidu.translate.plugin.callback.TTSPlayCallback;
import com.baidu.translate.plugin.tts.TtsManager;
import com.baidu.translate.plugin.util.LogUtil;
import com.baidu.translate.plugin.util.HashUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 词典，包含英文和中文。
 */
public class Dictionary implements Parcelable {
    
    /**
     * May arrive empty; both parsers fill it from the JSON field "w" when it is empty.
     */
    private String termKey;
    private String termValue;
    /**
     * "en" selects English parsing, and "cn" or "zh" selects Chinese parsing; any other value
     * leaves simpleMean null.
     */
    private String langCode;
    
    // 中文信息
    private List<String> pinyinList = new ArrayList<String>(); // 拼音
    
    // 英文信息
    private String symbolUS; // 美式音标
    private String symbolUK; // 英式音标
    
    private String simpleMean; // 解释内容

    /**
     * Created on the first tts call with that call's context and reused afterwards; it is not
     * written to the parcel.
     */
    private TtsManager ttsManager;

    /**
     * Set even when termValue is null or the language is unknown, so parsing runs at most once;
     * the setters do not reset it.
     */
    private boolean parsed = false;

    @Override
    public int describeContents() {
        return 0;
    }

    private void parseDetails() {
        if (termValue != null) {
            if ("cn".equals(langCode) || "zh".equals(langCode)) {
                simpleMean = parseZhMeaning(termValue);
            } else if ("en".equals(langCode)) {
                simpleMean = parseEnMeaning(termValue);
            }
        }
        parsed = true;
    }

    private int safeLength(JSONArray array) {
        return array == null ? 0 : array.length();
    }

    /**
     * Chinese layout: each element of "f" is a reading with pinyin "y" and parts "p", and each
     * part has a speech tag "s" and translations "t" whose "e" texts are joined with "; ".
     * Example: two readings give "[a]\nn. x; y\n[b]\nv. z". Returns "" when termValue is not valid
     * JSON.
     */
    private String parseZhMeaning(String termValue) {
        String ret;
        try {
            JSONObject root = new JSONObject(termValue);
            StringBuilder sb = new StringBuilder();

            if (TextUtils.isEmpty(termKey)) {
                termKey = root.optString("w");
            }

            // Cleared so that the list holds only the readings from this parse.
            pinyinList.clear();

            JSONArray forms = root.optJSONArray("f");
            for (int i = 0; i < safeLength(forms); i++) {
                JSONObject form = forms.optJSONObject(i);
                String pinyin = form.optString("y");
                if (!TextUtils.isEmpty(pinyin)) {
                    pinyinList.add(pinyin);
                    // With a single reading, the pinyin goes only into pinyinList and no bracketed
                    // header is written into the meaning text.
                    if (safeLength(forms) > 1) {
                        if (i == 0) {
                            sb.append("[");
                        } else {
                            sb.append("\n[");
                        }
                        sb.append(pinyin);
                        sb.append("]");
                        sb.append("\n");
                    }
                }

                JSONArray parts = form.optJSONArray("p");
                // Parts within a reading are separated by newlines, and the first part follows its
                // header directly.
                for (int j = 0; j < safeLength(parts); j++) {
                    if (j != 0) {
                        sb.append("\n");
                    }
                    JSONObject part = parts.optJSONObject(j);
                    String speech = part.optString("s");
                    if (!TextUtils.isEmpty(speech)) {
                        sb.append(speech);
                        sb.append(". ");
                    }
                    JSONArray trans = part.optJSONArray("t");
                    for (int k = 0; k < safeLength(trans); k++) {
                        if (k != 0) {
                            sb.append("; ");
                        }
                        JSONObject tran = trans.optJSONObject(k);
                        sb.append(tran.optString("e"));
                    }
                }
            }

            ret = sb.toString();

        } catch (JSONException e) {
            LogUtil.logException(e);
            ret = "";
        }

        return ret;
    }

    /**
     * English layout: "d" and "u" give the UK and US symbols, and "p" holds parts of speech, each
     * with entries "t" whose meanings "m" are joined by "; " from their "c" field; entries and
     * parts start on new lines. Example: [{s:"n",t:[{m:[{c:"x"},{c:"y"}]}]}] gives "n. x; y".
     * Malformed JSON returns "" and leaves both symbols null.
     */
    private String parseEnMeaning(String termValue) {
        String ret;
        try {
            JSONObject root = new JSONObject(termValue);
            if (TextUtils.isEmpty(termKey)) {
                termKey = root.optString("w");
            }

            // optString returns "" for a missing key, so absent symbols read as empty rather than
            // null.
            symbolUK = root.optString("d");
            symbolUS = root.optString("u");

            StringBuilder sb = new StringBuilder();
            JSONArray parts = root.optJSONArray("p");
            for (int i = 0; i < safeLength(parts); i++) {
                if (i != 0) {
                    sb.append("\n");
                }
                JSONObject part = parts.optJSONObject(i);
                String speech = part.optString("s");
                if (!TextUtils.isEmpty(speech)) {
                    sb.append(speech);
                    sb.append(". ");
                }
                JSONArray trans = part.optJSONArray("t");
                for (int j = 0; j < safeLength(trans); j++) {
                    if (j != 0) {
                        sb.append("\n");
                    }
                    JSONObject tran = trans.optJSONObject(j);
                    JSONArray means = tran.optJSONArray("m");
                    for (int k = 0; k < safeLength(means); k++) {
                        if (k != 0) {
                            sb.append("; ");
                        }
                        JSONObject mean = means.optJSONObject(k);
                        sb.append(mean.optString("c"));
                    }
                }
            }

            ret = sb.toString();

        } catch (JSONException e) {
            LogUtil.logException(e);
            ret = "";
        }

        return ret;
    }

    /**
     * 构建翻译页面查询地址.
     *
     * @return fanyi.baidu.com页面样式地址
     */
    @PublicApi
    public String buildFanyiQuery() {
        // Produces the translate page address followed by #from/to/encoded term, e.g. #en/zh/ plus
        // the encoded key for an English entry; an unrecognized langCode makes both language
        // segments the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append("http://fanyi.baidu.com/#");
        builder.append(getLangFrom());
        builder.append("/");
        builder.append(getLangTo());
        builder.append("/");
        builder.append(HashUtil.urlEncode(getTermKey()));
        return builder.toString();
    }

    public void setTermKey(String termKey) {
        this.termKey = termKey;
    }

    public void setTermValue(String termValue) {
        this.termValue = termValue;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    /**
     * 构建查询地址所需的翻译原语种.
     *
     * @return 英文为en，中文为zh
     */
    @PublicApi
    public String getLangFrom() {
        // Maps the entry's code to a query code: "cn" and "zh" both become ZH, "en" becomes EN,
        // and anything else gives null.
        if ("en".equals(langCode)) {
            return Language.EN;
        } else if ("cn".equals(langCode) || "zh".equals(langCode)) {
            return Language.ZH;
        }
        return null;
    }

    /**
     * 构建查询地址所需的翻译目标语种.
     *
     * @return 英文为en，中文为zh
     */
    @PublicApi
    public String getLangTo() {
        // Gives the opposite of getLangFrom for the two known languages: "en" gives ZH, "zh" or
        // "cn" gives EN, and anything else gives null.
        if ("en".equals(langCode)) {
            return Language.ZH;
        } else if ("cn".equals(langCode) || "zh".equals(langCode)) {
            return Language.EN;
        }
        return null;
    }

    /**
     * 获取拼音，返回空时表示无拼音.
     *
     * @return 拼音
     */
    @PublicApi
    public String getPinyin() {
        // Only the first reading is returned; English entries and Chinese entries without pinyin
        // yield null.
        if (!parsed) {
            parseDetails();
        }
        if (pinyinList.size() > 0) {
            return pinyinList.get(0);
        }
        return null;
    }

    @PublicApi
    public List<String> getPinyinList() {
        if (!parsed) {
            parseDetails();
        }
        // Returns the internal list itself, so changes a caller makes show up in later getPinyin
        // calls.
        return pinyinList;
    }

    /**
     * 获取精简字典解释
     * @return 解释内容
     */
    @PublicApi
    public String getSimpleMean() {
        if (!parsed) {
            parseDetails();
        }
        // Null when termValue is null or langCode is neither Chinese nor English; empty when the
        // JSON failed to parse.
        return simpleMean;
    }

    /**
     * 获取英式音标
     * @return 英式音标
     */
    @PublicApi
    public String getSymbolUK() {
        if (!parsed) {
            parseDetails();
        }
        // Set only by the English parser, so Chinese entries return null.
        return symbolUK;
    }

    /**
     * 获取美式音标
     * @return 美式音标
     */
    @PublicApi
    public String getSymbolUS() {
        if (!parsed) {
            parseDetails();
        }
        // Set only by the English parser, so Chinese entries return null.
        return symbolUS;
    }

    /**
     * 获取查询词
     * @return 查询词
     */
    @PublicApi
    public String getTermKey() {
        return termKey;
    }

    /**
     * 获取查询词查询结果
     * @return 查询词查询结果
     */
    @PublicApi
    public String getTermValue() {
        return termValue;
    }

    /**
     * 发音播报.
     *
     * @param context 上下文
     * @param type    播报类型
     */
    @PublicApi
    public void tts(Context context, String type) {
        tts(context, type, null);
    }

    /**
     * 发音播报.
     *
     * @param context     上下文
     * @param type        播报类型
     * @param callback    播放回调
     */
    @PublicApi
    public void tts(Context context, String type, TTSPlayCallback callback) {
        // Stops any current playback first, so successive calls do not overlap.
        ttsStop();
        // The context is used only on the first call; later calls reuse the existing manager
        // whatever context they pass.
        if (ttsManager == null)
            ttsManager = new TtsManager(context);
        // "us" maps to the engine language "dict_en", "uk" to "dict_uk" and "zh" to "zh". Any
        // other type, null included, throws only after the stop and the manager creation above
        // have already run.
        if ("us".equals(type)) {
            ttsManager.speak(getTermKey(), "dict_en", callback);
        } else if ("uk".equals(type)) {
            ttsManager.speak(getTermKey(), "dict_uk", callback);
        } else if ("zh".equals(type)) {
            ttsManager.speak(getTermKey(), "zh", callback);
        } else {
            throw new IllegalArgumentException("Param type must be one of 'us', 'uk' or 'zh'!");
        }
    }

    /**
     * 停止发音播报.
     */
    @PublicApi
    public void ttsStop() {
        if (ttsManager != null)
            ttsManager.stop();
    }

    /**
     * Rebuilds entries in the same field order that writeToParcel uses; parsed starts false, so
     * details are derived again on first access.
     */
    public static final Parcelable.Creator<Dictionary> CREATOR = new Parcelable.Creator<Dictionary>() {
        @Override
        public Dictionary[] newArray(int size) {
            return new Dictionary[size];
        }
        @Override
        public Dictionary createFromParcel(Parcel source) {
            return readDictionary(source);
        }
    };

    private static Dictionary readDictionary(Parcel source) {
        Dictionary dictionary = new Dictionary();
        dictionary.setTermKey(source.readString());
        dictionary.setTermValue(source.readString());
        dictionary.setLangCode(source.readString());
        return dictionary;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readDictionary: termKey, termValue, langCode. A termKey filled in
        // by parsing is written as well.
        dest.writeString(termKey);
        dest.writeString(termValue);
        dest.writeString(langCode);
    }
}
