/*
 * Holds a parsed translation response: an error code, request metadata, source and target
 * summaries, and the sentence pairs that ResultParser fills in.
 */
package com.baidu.translate.plugin.data.model;

import java.util.List;

public class TranslateResult {

    public int error;

    public String requestId;

    public String requestLang;

    public String querySign;
    
    public String sourceSummary; // 原文摘要

    public String targetSummary; // 译文摘要
    
    public List<Sentence> sentences;

    public String sourceLang;

    public String targetLang;
}
