/*
 * Holds one translation: the source and target text, the language ids, a remark and the row View
 * that shows it. All fields are set only in the constructor.
 */
package ctrip.android.translator.main;

import android.view.View;

import org.json.JSONObject;

public class TranslationRecord {

    /**
     * Item View
     */
    private View view;

    /**
     * 源语言文本
     */
    private String fromText;

    /**
     * 目标语言文本
     */
    private String toText;

    /**
     * 目标语言
     */
    private int toLanguageId;

    /**
     * 源语言
     */
    private int fromLanguageId;


    private String remark;

    public TranslationRecord(View view, String fromText, String toText, int toLanguageId, int fromLanguageId, String remark) {
        this.view = view;
        this.fromText = fromText;
        this.toText = toText;
        this.toLanguageId = toLanguageId;
        this.fromLanguageId = fromLanguageId;
        this.remark = remark;
    }

    public View getView() {
        return view;
    }

    public String getFromText() {
        return fromText;
    }

    public String getToText() {
        return toText;
    }

    public int getToLanguageId() {
        return toLanguageId;
    }

    public int getFromLanguageId() {
        return fromLanguageId;
    }

    @Override
    public String toString() {
        // Builds JSON object text by hand. Only fromText, toText and toLanguageId are written, and
        // the id is written as a string. For example "hi", "你好" and 3 give
        // {"fromText":"hi","toText":"你好","toLanguageId":"3"}. JSONObject.quote adds the quotes and
        // escapes the text.
        return "{" +
                "\"fromText\":" + JSONObject.quote(fromText) +
                ",\"toText\":" + JSONObject.quote(toText) +
                ",\"toLanguageId\":\"" + toLanguageId + "\"" +
                "}";
    }
}
