/*
 * Turns a JSON translation response into a TranslateResult by reading the error, query sign and
 * summaries, then each element of "content" as a trimmed Sentence. An empty or missing content
 * array, or any sentence with a blank source or target, sets error 8312; malformed JSON yields
 * null.
 */
package com.baidu.translate.plugin.data.parser;

import com.baidu.translate.plugin.data.model.Sentence;
import com.baidu.translate.plugin.data.model.TranslateResult;
import com.baidu.translate.plugin.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析响应结果的类
 */
public class ResultParser {

    /**
     * 解析翻译结果
     */
    public static TranslateResult parseResult(String jsonResult) {
        // Stays null when the input is not valid JSON, so callers must handle a null result.
        TranslateResult translateResult = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            translateResult = new TranslateResult();
            translateResult.error = jsonObject.optInt("error");
            translateResult.querySign = jsonObject.optString("querysign");
            translateResult.sourceSummary = jsonObject.optString("sumSrc");
            translateResult.targetSummary = jsonObject.optString("sumDst");
            JSONArray array = jsonObject.optJSONArray("content");
            int length = array == null ? 0 : array.length();
            // Error 8312 overrides the response's own error code here, and sentences stays null.
            if (length == 0) {
                translateResult.error = 8312;
            } else {
                List<Sentence> sentences = new ArrayList<Sentence>();
                for (int i = 0; i < length; i++) {
                    Sentence sentence = new Sentence();
                    JSONObject jsonObjectSentence = array.optJSONObject(i);
                    // Non-object elements are skipped, so the list can be shorter than the content
                    // array.
                    if (jsonObjectSentence != null) {
                        // The isNull check keeps a JSON null from becoming the text "null", which
                        // optString would return.
                        String src = jsonObjectSentence.isNull("src") ? null : jsonObjectSentence
                                .optString("src");
                        String dst = jsonObjectSentence.isNull("dst") ? null : jsonObjectSentence
                                .optString("dst");

                        // The early return leaves sentences null even when earlier pairs were
                        // valid.
                        if (isBlank(src) || isBlank(dst)) {
                            // 只要句子有一个为空，就报错
                            translateResult.error = 8312;
                            return translateResult;
                        }

                        // 去掉换行和多余的空格
                        sentence.src = src.trim();
                        sentence.dst = dst.trim();
                        sentence.rect = jsonObjectSentence.optString("rect");
                        sentences.add(sentence);
                    }
                }

                translateResult.sentences = sentences;
            }

        } catch (JSONException e) {
            LogUtil.logException(e);
        }

        return translateResult;
    }

    /**
     * True for null, empty or whitespace-only text such as " \n".
     */
    private static boolean isBlank(String text) {
        return null == text || text.length() == 0 || text.trim().length() == 0;
    }
}
