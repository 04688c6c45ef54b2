/*
 * Guide overlay that is inflated once and added into a container supplied by the caller, rather
 * than shown in a PopupWindow. show adds the view only if it has no parent and makes it visible.
 * Any tap on the guide calls dismiss, which hides it, clears the showing flag and notifies the
 * listener.
 */
package com.baidu.translate.plugin.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.translate.plugin.util.OcrResources;

/**
 * 拍照翻译初次引导说明弹出层
 */
public class OcrGuidePopup implements View.OnClickListener {

    private View guideView;
    private boolean showing;
    private PopupWindow.OnDismissListener dismissListener;

    public OcrGuidePopup(Context context) {

        guideView = OcrResources.inflateLayout(context, "plugin_bdtrans_layout_ocr_guide", null);
        guideView.setOnClickListener(this);
    }

    /**
     * 显示引导页
     *
     * @param container 容器View
     */
    public void show(ViewGroup container) {

        // ViewGroup.addView throws for a child that already has a parent, so repeated show calls
        // reuse the attached view.
        if (guideView.getParent() == null) {
            container.addView(guideView);
        }
        guideView.setVisibility(View.VISIBLE);
        showing = true;
    }

    /**
     * 关闭引导页
     */
    public void dismiss() {

        if (guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        }

        // The listener fires on every dismiss, even when the guide was already hidden.
        showing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * 是否处于显示状态
     *
     * @return 引导界面是否处于显示状态
     */
    public boolean isShowing() {

        return showing;
    }

    @Override
    public void onClick(View v) {

        dismiss();
    }

    /**
     * 设置关闭回调
     *
     * @param listener 关闭回调
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {

        this.dismissListener = listener;
    }
}
