/*
 * Drop-down popup with two side-by-side wheels for choosing a source and a target language from a
 * fixed code list. showPicker loads the stored pair into sourceLang and targetLang and moves both
 * wheels to match. Wheel callbacks write the selection back into those fields and resync the
 * wheels. commit saves the pair only when the two codes differ. One scrolling flag is shared by
 * both wheels, so single-step change events are ignored while either wheel is flinging, and the
 * value is read once when scrolling finishes.
 */
package com.baidu.translate.plugin.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.translate.plugin.TransOcrFragment;
import com.baidu.translate.plugin.ocr.LanguageWheelAdapter;
import com.baidu.translate.plugin.util.OcrPreferences;
import com.baidu.translate.plugin.util.OcrResources;
import com.baidu.translate.plugin.widget.wheelview.OnWheelChangedListener;
import com.baidu.translate.plugin.widget.wheelview.OnWheelScrollListener;
import com.baidu.translate.plugin.widget.wheelview.WheelView;

import java.util.Arrays;
import java.util.List;

/**
 * 翻译语种选择悬浮层
 *
 */
public class LanguagePickerPopup extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private View pickerView;
    private View emptyView;

    private WheelView leftWheel;
    private WheelView rightWheel;

    /**
     * Optional; without it, a rejected commit shows no message at all.
     */
    private TransOcrFragment ocrFragment;

    // 当前选中的源语言和目标语言
    private String sourceLang;
    private String targetLang;
    /**
     * Order matters: a wheel's item index is the position of its code in this array, so index 0 is
     * "zh" and index 8 is "de".
     */
    private static final String[] languageCodes = {"zh", "en", "jp","kor","pt","fra","spa","ru", "de"};

    // 用于标记左右转动翻译语种的滚轮是否开始转动
    private boolean scrolling = false;

    /**
     * Fixed-size list view over languageCodes; indexOf maps a code back to a wheel position and
     * returns -1 for any code not in the list.
     */
    private List<String> languages = Arrays.asList(languageCodes);

    public LanguagePickerPopup(Context context) {

        super(context);
        mContext = context;

        initViews();
    }

    private void initViews() {

        pickerView = OcrResources.inflateLayout(mContext, "plugin_bdtrans_layout_ocr_lang_pop", null);

        // 左右滚轮
        leftWheel = (WheelView) findViewByName("plugin_bdtrans_picture_trans_left_wheelview");
        rightWheel = (WheelView) findViewByName("plugin_bdtrans_picture_trans_right_wheelview");
        emptyView = findViewByName("plugin_bdtrans_lang_pop_empty_view");

        // Tapping the empty view closes the popup through onClick without saving anything.
        emptyView.setOnClickListener(this);

        // 初始化滚轮
        leftWheel.setVisibleItems(3);
        leftWheel.setShadowColor(0xAA000000, 0x55000000, 0);
        leftWheel.setViewAdapter(new LanguageWheelAdapter(mContext, languages));
        leftWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Ignored while either wheel is scrolling; otherwise each change updates the
                // source at once.
                if (!scrolling) {
                    sourceLang = languages.get(newValue);
                    syncWheels();
                }
            }
        });
        leftWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                // Reads the resting item rather than the last onChanged value, because changes
                // during the scroll were skipped.
                sourceLang = languages.get(leftWheel.getCurrentItem());
                syncWheels();
            }
        });

        rightWheel.setVisibleItems(3);
        rightWheel.setShadowColor(0xAA000000, 0x55000000, 0);
        rightWheel.setViewAdapter(new LanguageWheelAdapter(mContext, languages));
        rightWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    targetLang = languages.get(newValue);
                    syncWheels();
                }
            }
        });
        rightWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                targetLang = languages.get(rightWheel.getCurrentItem());
                syncWheels();
            }
        });

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(pickerView);
    }

    /**
     * 同步滚轮位置。
     */
    private void syncWheels() {

        // A code not in the list, including a null field, gives -1 and leaves that wheel where it
        // is.
        int index = languages.indexOf(sourceLang);
        if (index >= 0) {
            leftWheel.setCurrentItem(index);
        }

        index = languages.indexOf(targetLang);
        if (index >= 0) {
            rightWheel.setCurrentItem(index);
        }
    }

    /**
     * 显示语种选择层。
     *
     * @param anchor 显示锚点View
     * @param height 选择层的高度
     */
    public void showPicker(View anchor, int height) {

        // The height is set before update() so this showing uses the caller's height.
        setHeight(height);

        // 获取当前使用中的源语言和目标语言
        sourceLang = OcrPreferences.getOcrFrom(mContext);
        targetLang = OcrPreferences.getOcrTo(mContext);
        syncWheels();

        setTouchable(true);
        update();
        showAsDropDown(anchor, 0, 0);
    }

    /**
     * 提交修改，关闭语种选择层。
     */
    public void commit() {

        // sourceLang must be non-null here; with equal codes, for example both "en", the popup
        // stays open.
        if (sourceLang.equals(targetLang)) {
            // 源语言与目标语言相同
            if (ocrFragment != null) {
                ocrFragment.showMessage(
                        OcrResources.getStringResource(mContext, "plugin_bdtrans_string_lang_choose_error"));
            }
        } else {
            // 保存当前选择的源语言和目标语言
            OcrPreferences.setOcrFrom(mContext, sourceLang);
            OcrPreferences.setOcrTo(mContext, targetLang);

            dismiss();
        }
    }

    /**
     * 重写关闭方法，增加进行清理的逻辑。
     */
    @Override
    public void dismiss() {
        super.dismiss();

        // Any wheel animation still running is stopped once the popup is hidden.
        leftWheel.stopScrolling();
        rightWheel.stopScrolling();
    }

    /**
     * 设置当前使用的源语言和目标语言。
     *
     * @param from 源语言
     * @param to   目标语言
     */
    public void setLanguages(String from, String to) {
        // Unlike showPicker, this does not read preferences, and nothing is saved until commit
        // succeeds.
        sourceLang = from;
        targetLang = to;

        syncWheels();
    }

    /**
     * Resolves the id by resource name at runtime, searching only inside pickerView, so it works
     * only after the layout has been inflated.
     */
    protected View findViewByName(String name) {
        int id = OcrResources.getViewId(mContext, name);
        return pickerView.findViewById(id);
    }

    public void setOcrFragment(TransOcrFragment ocrFragment) {
        this.ocrFragment = ocrFragment;
    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            dismiss();
        }
    }

    /**
     * Passes release on to both wheels.
     */
    public void release() {

        leftWheel.release();
        rightWheel.release();
    }
}
