/*
 * Feeds the language picker wheel one row per language code. The row layout and its text and flag
 * views are found by resource name, the label is the code's localized name, and the flag image is
 * set on every row. A null list gives zero rows.
 */
package com.baidu.translate.plugin.ocr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.translate.plugin.data.model.Language;
import com.baidu.translate.plugin.util.OcrResources;
import com.baidu.translate.plugin.widget.wheelview.WheelAdapter;

import java.util.List;

/**
 * 语种滑轮弹窗adapter
 */
public class LanguageWheelAdapter extends WheelAdapter {
    private List<String> languages;

    public LanguageWheelAdapter(Context context, List<String> items) {
        super(context, OcrResources.getLayoutId(context, "plugin_bdtrans_item_ocr_wheelview"), 0);
        // The list is kept by reference, so later changes to it show on the next redraw.
        languages = items;
        setItemTextResource(OcrResources.getViewId(context, "plugin_bdtrans_lang"));
    }

    @Override
    public int getItemCount() {
        return languages == null ? 0 : languages.size();
    }

    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        // The base adapter inflates or reuses the row. The flag is set on every call because a
        // reused row still shows the previous item's flag.
        View view = super.getItemView(index, cachedView, parent);
        ImageView imageView = (ImageView) view.findViewById(OcrResources.getViewId(context, "plugin_bdtrans_flag"));
        imageView.setImageResource(Language.getFlagResId(context, languages.get(index)));
        return view;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return Language.getLocalizedName(context, languages.get(index));
    }
}
