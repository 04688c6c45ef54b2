/*
 * One translated sentence pair, with the source text's bounding rectangle kept as a string.
 */
package com.baidu.translate.plugin.data.model;

public class Sentence {

    public String src; // 原文
    public String dst; // 译文
    
    public String rect; // 原文矩形框坐标
}
