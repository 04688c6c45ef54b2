/*
 * Draggable result panel that lists translated sentences. It is added directly into a FrameLayout
 * and positioned by its translationY rather than by layout. attachTo sets the container that
 * measuring, resizing and dragging all read, so it must run before any toggle or touch.
 * setOcrResult fills the list in split mode, builds one merged item from the result summaries, and
 * decides whether the merge and zoom controls show. The merged and expanded flags choose the
 * list's maximum height; each toggle re-measures the panel and shifts it to stay inside the
 * container.
 */
package com.baidu.translate.plugin.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.translate.plugin.animation.ViewPropertyCompat;
import com.baidu.translate.plugin.data.model.Sentence;
import com.baidu.translate.plugin.data.model.TranslateResult;
import com.baidu.translate.plugin.ocr.OcrResultAdapter;
import com.baidu.translate.plugin.tts.TtsManager;
import com.baidu.translate.plugin.util.DensityUtil;
import com.baidu.translate.plugin.util.ImageSearchBridge;
import com.baidu.translate.plugin.util.LogUtil;
import com.baidu.translate.plugin.util.OcrResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照翻译结果界面
 *
 */
public class OcrResultPopup implements View.OnClickListener, View.OnTouchListener {

    private Context context;
    private String imagePath;

    private ViewGroup container;
    private View rootView;
    private MaxHeightListView resultList;

    // 语音播放
    private TtsManager ttsManager;

    // 合并后的翻译项
    private List<Sentence> mergedItems;
    private OcrResultAdapter resultAdapter;

    private TranslateResult result;

    /**
     * Raw screen Y of the previous touch, meaningful only while dragging is true.
     */
    private int lastY;
    private boolean dragging = false;

    private View mergeLayout;
    private ImageView mergeIcon;
    private TextView mergeText;
    private TextView zoomButton;

    // 当前是否是合并模式
    private boolean merged = false;
    // 当前是否是展开状态
    private boolean expanded = false;

    /**
     * These are static, so every instance shares them; initViews overwrites both with values
     * converted from dp, so these initial values apply only before the first instance is built.
     */
    private static int collapsedMaxHeight = 282;
    private static int expandedMaxHeight = 446;

    public OcrResultPopup(Context context) {
        this.context = context;

        ttsManager = new TtsManager(context);

        initViews();
    }

    /**
     * Restores the split-mode icon and label and the expand state of the zoom button; the caller
     * sets the list's max height separately.
     */
    private void resetToSplitMode() {
        merged = false;
        expanded = false;
        mergeIcon.setImageResource(OcrResources.getDrawableId(context, "plugin_bdtrans_ocr_result_merge_ico"));
        mergeText.setText(OcrResources.getStringResource(context, "plugin_bdtrans_string_merge_trans"));
        int imgId = OcrResources.getDrawableId(context, "plugin_bdtrans_ocr_result_zoom");
        zoomButton.setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0);//左, 上, 右, 下
        zoomButton.setText(OcrResources.getStringResource(context, "plugin_bdtrans_string_expand"));
    }
    private void initViews() {

        // Limits are given in dp here, and the fields hold the converted pixel values.
        collapsedMaxHeight = DensityUtil.dpToPx(context, 141);
        expandedMaxHeight = DensityUtil.dpToPx(context, 223);

        View contentView = OcrResources.inflateLayout(context, "plugin_bdtrans_layout_ocr_result_pop", null);

        resultList = (MaxHeightListView) contentView.findViewById(
                OcrResources.getViewId(context, "plugin_bdtrans_ocr_result_listview"));

        mergeLayout = contentView.findViewById(OcrResources.getViewId(context,
                "plugin_bdtrans_ocr_result_merge_layout"));
        mergeIcon = (ImageView) contentView.findViewById(OcrResources.getViewId(context,
                "plugin_bdtrans_ocr_result_merge_btn"));
        mergeText = (TextView) contentView.findViewById(OcrResources.getViewId(context,
                "plugin_bdtrans_ocr_result_merge_text"));
        zoomButton = (TextView) contentView.findViewById(OcrResources.getViewId(context,
                "plugin_bdtrans_ocr_result_zoom_btn"));

        mergeLayout.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        // Touches anywhere on the panel drive dragging; onTouch returns true, so the panel
        // consumes them.
        contentView.setOnTouchListener(this);

        rootView = contentView;
    }

    /**
     * 构建合并后的翻译项数据。
     *
     * @param result 识别结果数据
     *
     * @return 合并后的翻译项列表
     */
    private List<Sentence> buildMergedItems(TranslateResult result) {

        // Always a one-element list holding the whole-text summaries, so merged mode shows a
        // single row whatever the sentence count.
        List<Sentence> mergedItems = new ArrayList<Sentence>();

        Sentence mergedItem = new Sentence();
        mergedItem.src = result.sourceSummary;
        mergedItem.dst = result.targetSummary;
        mergedItems.add(mergedItem);

        return mergedItems;
    }

    /**
     * 展开或收起结果条目列表。
     */
    private void toggleExpand() {

        // otherHeight is the space taken by everything except the list; for example, a 400 px
        // panel with a 282 px list leaves 118 px.
        int cvHeight = rootView.getMeasuredHeight();
        int otherHeight = cvHeight - resultList.getHeight();
        LogUtil.v("listContentHeight: otherHeight:" + otherHeight);
        // Collapsing returns to the taller limit in merged mode and to the shorter one in split
        // mode.
        int collapseHeight = merged ? expandedMaxHeight : collapsedMaxHeight;
        if (expanded) {
            expanded = false;

            int imgId = OcrResources.getDrawableId(context, "plugin_bdtrans_ocr_result_zoom");
            zoomButton.setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0);
            zoomButton.setText(OcrResources.getStringResource(context, "plugin_bdtrans_string_expand"));

            resultList.setMaxHeight(collapseHeight);

            // 收起时纠正位置
            adjustPosition(cvHeight);

            reportEvent("collapseWindow");
        } else {
            expanded = true;

            int imgId = OcrResources.getDrawableId(context, "plugin_bdtrans_ocr_result_narrow");
            zoomButton.setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0);
            zoomButton.setText(OcrResources.getStringResource(context, "plugin_bdtrans_string_narrow"));

            // Expanding lets the list use all container height left over after the fixed parts;
            // for example, a 1500 px container minus 118 px gives 1382 px.
            int expandHeight = container.getHeight() - otherHeight;
            resultList.setMaxHeight(expandHeight);

            // cvHeight is the height before the change; adjustPosition uses it to keep the panel's
            // bottom edge where it was.
            adjustPosition(cvHeight);

            reportEvent("expandWindow");
        }
    }

    /**
     * 合并或恢复结果条目列表。
     *
     */
    private void toggleMerge() {

        // 合并前停止播放
        ttsManager.stop();
        // Speech is stopped and the adapter's playback state is cleared before its rows are
        // replaced.
        resultAdapter.resetPlayback();

        // Reads result and mergedItems, so setOcrResult must have run before any merge toggle.
        int cvHeight = rootView.getMeasuredHeight();
        int listHeight = resultList.getHeight();
        // The same fill-the-container height as in toggleExpand, used only when the panel is
        // already expanded.
        int expandHeight = container.getHeight() - (cvHeight - listHeight);
        if (merged) { // change to split mode
            // set max height
            if (expanded) {
                resultList.setMaxHeight(expandHeight);
            } else {
                // Split mode while collapsed uses the shorter limit.
                resultList.setMaxHeight(collapsedMaxHeight);
            }

            // 恢复为分行显示
            merged = false;

            mergeIcon.setImageResource(OcrResources.getDrawableId(context, "plugin_bdtrans_ocr_result_merge_ico"));
            mergeText.setText(OcrResources.getStringResource(context, "plugin_bdtrans_string_merge_trans"));

            // update list
            resultAdapter.setData(result.sentences, result.sourceLang, result.targetLang);
            resultAdapter.notifyDataSetChanged();

            // re position
            adjustPosition(cvHeight);

            reportEvent("splitFragment");
        } else {
            // set max height
            if (expanded) {
                resultList.setMaxHeight(expandHeight);
            } else {
                // Merged mode while collapsed uses the taller limit, which matches what
                // toggleExpand restores on collapse in merged mode.
                resultList.setMaxHeight(expandedMaxHeight);
            }

            // 变更为合并显示
            merged = true;

            mergeIcon.setImageResource(OcrResources.getDrawableId(context, "plugin_bdtrans_ocr_result_separate_ico"));
            mergeText.setText(OcrResources.getStringResource(context, "plugin_bdtrans_string_separate_trans"));

            resultAdapter.setData(mergedItems, result.sourceLang, result.targetLang);
            resultAdapter.notifyDataSetChanged();

            // re position
            adjustPosition(cvHeight);

            reportEvent("mergeFragment");
        }
    }

    /**
     * 测量界面的高度。
     *
     * @return 界面的高度
     */
    private int measureHeight() {
        // Measures with the container's exact width and unbounded height, giving the panel's
        // natural height under the list's current max height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootView.measure(widthSpec, heightSpec);

        int height = rootView.getMeasuredHeight();
        LogUtil.v("cvHeight: " + height);

        return height;
    }

    private void reportEvent(String eventId) {
        // Every event is sent under the same fixed category string, with the given id.
        ImageSearchBridge.onEvent("0021", eventId);
    }

    /**
     * 显示翻译结果
     */
    private void showResults(List<Sentence> lines, String from, String to) {
        // A new adapter is created for each result; setImagePath updates it later if one exists.
        resultAdapter = new OcrResultAdapter(context);
        resultList.setAdapter(resultAdapter);

        resultAdapter.setImagePath(imagePath);

        resultAdapter.setData(lines, from, to);
        resultAdapter.notifyDataSetChanged();

        // Scrolls back to the first row for each new result.
        resultList.setSelection(0);
    }

    /**
     * 重新定位界面的位置。
     */
    private void adjustPosition(int cvHeight) {

        int containerHeight = container.getHeight();

        int viewHeight = measureHeight();
        // Shifting by the change in height keeps the bottom edge in place; for example,
        // translationY 1100 with a height going from 400 to 600 gives 1100 + 400 − 600 = 900.
        float translateY = ViewPropertyCompat.getTranslationY(rootView) + cvHeight - viewHeight;
        // 底部超出时向上移动
        if (translateY + viewHeight > containerHeight) {
            translateY = containerHeight - viewHeight;

        }
        // 顶部越出时贴住顶部
        if (translateY < 0) {
            translateY = 0;
        }

        ViewPropertyCompat.setTranslationY(rootView, translateY);
    }

    private void trackDrag(int newY) {

        // The first event of a gesture only records the position; the panel starts moving on the
        // next event.
        if (!dragging) {
            // first run, dragging started
            lastY = newY;

            dragging = true;
        } else {
            if (lastY != newY) {
                // dy != 0
                int containerHeight = container.getHeight();
                int viewHeight = rootView.getHeight();

                // Moves by the finger's raw change, clamped to the container; for example, lastY
                // 800 and newY 760 move the panel up by 40 px.
                float translateY = ViewPropertyCompat.getTranslationY(rootView) + newY - lastY;
                if (translateY < 0) {
                    // top
                    translateY = 0;
                } else if (translateY + viewHeight > containerHeight) {
                    // bottom
                    translateY = containerHeight - viewHeight;
                }

                ViewPropertyCompat.setTranslationY(rootView, translateY);

                lastY = newY;
            }
        }
    }

    public void attachTo(FrameLayout container) {

        this.container = container;

        // Any earlier attachment is removed first, which also stops speech, so the view never has
        // two parents.
        if (isShowing()) {
            dismiss();
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.container.addView(rootView, layoutParams);

        // Sets the panel's bottom on the container's bottom; this relies on the container already
        // having a height.
        int viewHeight = measureHeight();
        int top = this.container.getHeight() - viewHeight;
        ViewPropertyCompat.setTranslationY(rootView, top);

        // 根据内容判断是否展示缩放按钮
        updateZoomVisibility();
    }

    /**
     * 设置翻译结果，并显示。
     *
     * @param result 翻译数据
     * @param from   源语言
     * @param to     目标语言
     */
    public void setOcrResult(TranslateResult result, String from, String to) {

        // Writes the languages into the passed result object itself, and toggleMerge later reads
        // them back from it.
        result.sourceLang = from;
        result.targetLang = to;
        this.result = result;

        // Each new result starts collapsed in split mode.
        resultList.setMaxHeight(collapsedMaxHeight);

        // 构造合并后的翻译数据
        mergedItems = buildMergedItems(result);

        showResults(result.sentences, from, to);

        // 合并翻译按钮显示与否
        if (result.sentences.size() <= 1) {
            // With zero or one sentence, the merge control is hidden.
            mergeLayout.setVisibility(View.GONE);
        } else {
            mergeLayout.setVisibility(View.VISIBLE);
        }

        resetToSplitMode();

        // 根据内容判断是否展示缩放按钮
        updateZoomVisibility();
    }

    /**
     * 根据内容判断是否展示缩放按钮。
     */
    public void updateZoomVisibility() {

        // Zoom shows when the content reaches the current max height, equal heights included; for
        // example, 300 px of content against a 282 px cap shows it.
        int contentHeight = resultList.getContentHeight();
        int maxHeight = resultList.getMaxHeight();
        LogUtil.v("contentHeight:" + contentHeight + " maxHeight:" + maxHeight);

        if (contentHeight < maxHeight) {
            zoomButton.setVisibility(View.GONE);
        } else {
            zoomButton.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {

        // Detaching from the parent is what makes isShowing return false.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }
        ttsManager.stop();
    }

    public boolean isShowing() {

        // Showing means the panel is both attached and visible.
        return rootView.getParent() != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {

        if (v == mergeLayout) {
            toggleMerge();
        } else if (v == zoomButton) {
            toggleExpand();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Raw Y is measured on the screen, so it stays consistent while the panel moves under the
        // finger.
        int newY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                trackDrag(newY);
                break;

            case MotionEvent.ACTION_UP:
                // Ends the gesture so the next DOWN or MOVE starts a new drag; each lift is
                // reported, even when the panel did not move.
                dragging = false;
                reportEvent("moveWindow");
                break;

            case MotionEvent.ACTION_MOVE:
                trackDrag(newY);
                break;

            default:
                break;
        }

        return true;
    }

    public void setImagePath(String imagePath) {

        this.imagePath = imagePath;
        // If results are already shown, the adapter gets the new path at once; otherwise
        // showResults applies it when it creates the adapter.
        if (resultAdapter != null) {
            resultAdapter.setImagePath(this.imagePath);
        }
    }
}
