/*
 * A popup 313 dp wide that shows one of two error panels, recognition failure or network failure,
 * centered over a parent view. Its layout and child views are looked up by resource name through
 * OcrResources during construction. showNetworkError and showRecognizeError choose which panel is
 * visible. Taps on the close button and the help text go to the TransOcrFragment supplied by
 * setOcrFragment.
 */
package com.baidu.translate.plugin.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.translate.plugin.TransOcrFragment;
import com.baidu.translate.plugin.util.DensityUtil;
import com.baidu.translate.plugin.util.LogUtil;
import com.baidu.translate.plugin.util.OcrResources;

public class OcrErrorPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private ImageView closeButton; // 关闭按钮
    private TransOcrFragment ocrFragment;
    private LinearLayout recognizeErrorLayout; // 图片分析出错
    private LinearLayout networkErrorLayout; // 连接网络出错
    private TextView helpView; // 帮助入口

    public OcrErrorPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setWidth(DensityUtil.dpToPx(context, 313));
        // The height follows the inflated content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = OcrResources.inflateLayout(context,
                "plugin_bdtrans_layout_ocr_error_pop", null);
        closeButton = (ImageView) contentView.findViewById(OcrResources.getViewId(
                context, "plugin_bdtrans_ocr_error_close_btn"));
        recognizeErrorLayout = (LinearLayout) contentView.findViewById(OcrResources
                .getViewId(context, "plugin_bdtrans_ocr_recognize_error_layout"));
        networkErrorLayout = (LinearLayout) contentView.findViewById(OcrResources
                .getViewId(context, "plugin_bdtrans_ocr_network_error_layout"));
        helpView = (TextView) contentView.findViewById(OcrResources.getViewId(
                context, "plugin_bdtrans_ocr_help"));

        // Both clicks land in this popup's onClick.
        closeButton.setOnClickListener(this);
        helpView.setOnClickListener(this);

        setContentView(contentView);
    }

    /**
     * Exactly one panel is visible after either call. Calling neither leaves the visibility the
     * layout declares.
     */
    public void showNetworkError() {
        recognizeErrorLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    public void showRecognizeError() {
        recognizeErrorLayout.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 显示popup
     */
    public void show(View parent) {
        // Not focusable and not outside-touchable, with a plain ColorDrawable background, then
        // shown at the center of the parent's window.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        setOutsideTouchable(false);
        update();
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setOcrFragment(TransOcrFragment fragment) {
        this.ocrFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LogUtil.v("onClick");
        // Views are told apart by identity. A help tap is ignored while no fragment has been set.
        if (v == this.closeButton) {
            this.ocrFragment.closeErrorPopup();
        } else if (v == this.helpView && this.ocrFragment != null) {
            this.ocrFragment.showHelpPopup();
        }
    }

}
