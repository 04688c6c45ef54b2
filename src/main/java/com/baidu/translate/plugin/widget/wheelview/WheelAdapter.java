/*
 * Supplies the row views that a WheelView draws. Subclasses give the row count and each row's
 * text, and getItemView inflates the row layout and puts that text into the view with the
 * configured text id.
 */
package com.baidu.translate.plugin.widget.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮adapter：按条目布局生成条目View，并把getItemText的文字填入其中的文字View。
 */
public abstract class WheelAdapter {

    protected Context context;

    private int itemLayout;
    private int itemTextResource;

    public WheelAdapter(Context context, int itemLayout, int itemTextResource) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemCount();

    protected abstract CharSequence getItemText(int index);

    public View getItemView(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The layout is inflated against parent without attaching, so the row's layout params
            // follow the parent's type. A row layout that lacks the text view keeps its own text.
            view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        }
        TextView textView = (TextView) view.findViewById(itemTextResource);
        if (textView != null) {
            textView.setText(getItemText(index));
        }
        return view;
    }
}
