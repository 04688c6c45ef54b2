/*
 * Full-screen help popup whose layout is inflated by resource name and whose back and photo
 * buttons both close it. show makes it focusable with a plain ColorDrawable background and places
 * it over the whole parent window.
 */
package com.baidu.translate.plugin.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.translate.plugin.util.OcrResources;

/**
 * 帮助悬浮层
 */
public class OcrHelpPopup extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private View backButton;
    private View photoButton;

    public OcrHelpPopup(Context context) {

        super(context);
        mContext = context;

        View contentView = OcrResources.inflateLayout(mContext, "plugin_bdtrans_layout_ocr_help", null);
        setupContent(contentView);
    }

    /**
     * Looks up a view id by resource name; T is inferred from the assignment, so call sites need
     * no explicit cast.
     */
    private <T extends View> T findViewByName(View root, String name) {
        return (T) root.findViewById(OcrResources.getViewId(mContext, name));
    }

    private void setupContent(View contentView) {

        // Content fills the parent in both directions, so it covers the window when shown with
        // Gravity.FILL.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(contentView);

        backButton = findViewByName(contentView, "plugin_bdtrans_ocr_help_back");
        photoButton = findViewByName(contentView, "plugin_bdtrans_ocr_help_photo");

        backButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
    }

    public void show(View parentView) {

        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        // Touches outside the content do not close it; inside the content, only the two buttons
        // dismiss it.
        setOutsideTouchable(false);

        update();
        showAtLocation(parentView, Gravity.FILL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Both branches do the same thing and only call dismiss.
        if (v == backButton) {
            dismiss();

        } else if (v == photoButton) {
            dismiss();
        }
    }
}
