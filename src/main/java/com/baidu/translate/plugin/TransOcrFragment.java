/*
 * Shows a photo, lets the user smear over a region of it, and sends the cropped region off for
 * text recognition and translation. The result or an error is then drawn over the image. An int
 * state field records the phase, and click and stroke callbacks move it between phases. The
 * language pair is read from preferences on every use, and if the pair changes while a result or
 * error is showing, recognition runs again. Images come in through setImagePath or setBitmap and
 * are decoded off the main thread by two AsyncTask loaders, which then refresh the preview. Views
 * must be bound in onCreateView before onViewCreated runs resetToInitial, because most methods use
 * them without null checks.
 */
package com.baidu.translate.plugin;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.searchbox.godeye.framework.RootFragment;
import com.baidu.searchbox.godeye.utils.BitmapUtils;
import com.baidu.translate.plugin.animation.ScanLineAnimator;
import com.baidu.translate.plugin.animation.ViewPropertyCompat;
import com.baidu.translate.plugin.annotation.KeepMember;
import com.baidu.translate.plugin.callback.EventCallback;
import com.baidu.translate.plugin.data.model.Language;
import com.baidu.translate.plugin.data.model.TranslateResult;
import com.baidu.translate.plugin.data.parser.ResultParser;
import com.baidu.translate.plugin.cache.CacheCleaner;
import com.baidu.translate.plugin.http.TranslateCallback;
import com.baidu.translate.plugin.util.ImageSaver;
import com.baidu.translate.plugin.util.OcrPreferences;
import com.baidu.translate.plugin.util.LogUtil;
import com.baidu.translate.plugin.util.NetworkUtil;
import com.baidu.translate.plugin.util.TransApi;
import com.baidu.translate.plugin.util.StorageUtil;
import com.baidu.translate.plugin.util.OcrResources;
import com.baidu.translate.plugin.util.ImageSearchBridge;
import com.baidu.translate.plugin.widget.OcrErrorPopup;
import com.baidu.translate.plugin.widget.OcrGuidePopup;
import com.baidu.translate.plugin.widget.OcrHelpPopup;
import com.baidu.translate.plugin.widget.LanguagePickerPopup;
import com.baidu.translate.plugin.widget.OcrResultPopup;
import com.baidu.translate.plugin.widget.ScrawlView;

import java.io.File;

/**
 * 涂抹识别翻译页面
 */
@KeepMember
public class TransOcrFragment extends RootFragment implements View.OnClickListener, ScrawlView.ScrawlListener {

    // 初始
    private static final int STATE_BEFORE_SCRAW = 0;
    // 涂抹中
    private static final int STATE_SCRAWING = 1;
    // 涂抹完成
    private static final int STATE_SCRAW_FINISH = 2;
    // 识别结果
    private static final int STATE_AFTER_SCRAW = 3;
    // 错误提示
    private static final int STATE_ERROR = 4;
    // 确定识别
    private static final int STATE_CONFIRM_SCRAW = 5;
    /**
     * Decoded source image shared by the preview and the scrawl view; it is replaced only by
     * setBitmap(Bitmap) or by the file loader's result.
     */
    private Bitmap bitmap;
    private ImageView imagePreview;
    private FrameLayout ocrContainer;
    private ScrawlView scrawlView;
    // 提示文字
    private TextView notiText;
    private OcrGuidePopup guidePopup;
    // 顶部语言切换相关
    private View langChooseLayout;
    private TextView fromLangText;
    private TextView toLangText;
    private View exchangeButton;
    private ImageView langRemindIcon;
    private TextView cancelButton; // 关闭语言选择按钮
    private LanguagePickerPopup langPopup;

    private View pictureOptionLayout;
    private View rephotoButton;
    private View rescrawlButton;

    private OcrResultPopup resultPopup;
    private OcrErrorPopup errorPopup;
    /**
     * Holds one of the STATE constants; exchangeLanguages and the language popup's dismiss
     * listener read it to decide whether the direction notice replaces the initial hint.
     */
    private int state;
    /**
     * Language pair seen by the previous refreshLangLabels call; both stay empty until the first
     * refresh, so that first call can never trigger a re-recognition.
     */
    private String lastFromLang;
    private String lastToLang;
    /**
     * Created lazily by recognize; restartScrawl and onDestroy cancel its pending requests.
     */
    private TransApi ocrRequester;
    // 当前图片路径
    private String imagePath;
    // 扫描线
    private View scanLine;
    // 扫描线动画类
    protected ScanLineAnimator scanAnimator;
    private View okButton;
    private OcrHelpPopup helpPopup;

    /**
     * 重置到拍完后的初始状态
     */
    private void resetToInitial() {
        // state is set before dismissPopups so that the language popup's dismiss listener sees
        // STATE_BEFORE_SCRAW and does not overwrite the hint text. Result and error popups are
        // closed before refreshLangLabels, so that refresh cannot start a new recognition.
        // setViewAlpha disables any view below alpha 1, which leaves only the retake button usable
        // here.
        state = STATE_BEFORE_SCRAW;
        dismissPopups();
        refreshLangLabels();
        setViewAlpha(rephotoButton, 1f);
        setViewAlpha(okButton, 0.3f);
        setViewAlpha(rescrawlButton, 0.3f);
        notiText.setVisibility(View.VISIBLE);
        notiText.setText(OcrResources.getStringResource(getTargetActivity(), "plugin_bdtrans_string_noti_scraw"));
        ocrContainer.setVisibility(View.INVISIBLE);
        stopScanAnimation();
    }

    /**
     * Closes the five popups in a fixed order; closing the language popup also runs the dismiss
     * listener set in showLangPopup.
     */
    private void dismissPopups() {
        if (langPopup != null && langPopup.isShowing()) {
            langPopup.dismiss();
        }
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
        }
        if (errorPopup != null && errorPopup.isShowing()) {
            errorPopup.dismiss();
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        if (helpPopup != null && helpPopup.isShowing()) {
            helpPopup.dismiss();
        }
    }

    /**
     * Only the result and error popups count here, because they mean a recognition has finished
     * and its outcome depends on the language pair.
     */
    private boolean isPopupShowing() {
        return (resultPopup != null && resultPopup.isShowing()) || (errorPopup != null && errorPopup.isShowing());
    }

    /**
     * Example: the last pair was en→zh and the preferences now hold zh→en while a result is
     * visible; the labels update and recognize runs again with the new pair. The stored pair is
     * then overwritten, so an unchanged pair on the next call does nothing.
     */
    private void refreshLangLabels() {
        String from = OcrPreferences.getOcrFrom(getTargetActivity());
        String to = OcrPreferences.getOcrTo(getTargetActivity());
        fromLangText.setText(Language.getLocalizedName(getTargetActivity(), from));
        toLangText.setText(Language.getLocalizedName(getTargetActivity(), to));
        LogUtil.v("State:" + state);
        if (langPopup != null && langPopup.isShowing()) {
            langPopup.setLanguages(from, to);
        }
        if (!TextUtils.isEmpty(lastFromLang) && !TextUtils.isEmpty(lastToLang)) {
            if (!(lastFromLang.equals(from) && lastToLang.equals(to))) {
                if (isPopupShowing()) {
                    recognize();
                }
            }
        }
        lastFromLang = from;
        lastToLang = to;
    }

    /**
     * 识别图片
     */
    private void recognize() {
        // The crop follows the preview's scale type, so the smeared area maps onto the same pixels
        // the user saw. A null crop or a failed save shows the recognition error without sending a
        // request.
        dismissPopups();
        Bitmap scrawBitmap = scrawlView.getCroppedBitmapByScaleType(imagePreview.getScaleType());
        if (scrawBitmap == null) {
            showError(STATE_BEFORE_SCRAW);
            return;
        }
        // A fixed cache file name, so each recognition overwrites the previous upload image.
        String saveFileName = StorageUtil.getCacheDir(getTargetActivity()) + "/ocr.jpg";
        if (!ImageSaver.saveBitmap(scrawBitmap, saveFileName, true)) {
            showError(STATE_BEFORE_SCRAW);
            return;
        }
        // Captured as finals so the result is labelled with the pair used for this request, even
        // if the preferences change before the reply arrives.
        final String from = OcrPreferences.getOcrFrom(getTargetActivity());
        final String to = OcrPreferences.getOcrTo(getTargetActivity());
        LogUtil.v("from:" + from + " to:" + to);
        if (ocrRequester == null) {
            ocrRequester = new TransApi();
        }
        ocrRequester.recognizeText(getTargetActivity(), new File(saveFileName), from, to, new TranslateCallback() {

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Every failure status is reported as a recognition error, not a network error,
                // because STATE_BEFORE_SCRAW selects that branch in showError.
                super.onFailure(statusCode, error);
                LogUtil.v("statusCode:" + statusCode);
                showError(STATE_BEFORE_SCRAW);
            }

            @Override
            public void onSuccess(Object body) {
                // The body is cast to String; a body of any other type would throw
                // ClassCastException here.
                handleResult((String) body);
            }

            public void handleResult(String response) {
                LogUtil.v(response);
                showResult(response, from, to);
            }

            @Override
            public void onFinish() {
                // Stops the scan line that updateScanAnimator started once the request was issued.
                super.onFinish();
                LogUtil.v("onFinish");
                stopScanAnimation();
            }

        });
        // Started after the request is queued, so the scan line runs while the reply is awaited.
        updateScanAnimator();
    }

    /**
     * Replaces the hint with a formatted "from → to" message that uses the localized language
     * names.
     */
    private void showDirectionNotice() {
        String from = OcrPreferences.getOcrFrom(getTargetActivity());
        String to = OcrPreferences.getOcrTo(getTargetActivity());
        String fromLang = Language.getLocalizedName(getTargetActivity(), from);
        String toLang = Language.getLocalizedName(getTargetActivity(), to);
        String msg = OcrResources.getFormattedString(getTargetActivity(), "plugin_bdtrans_string_noti_direction",
                fromLang, toLang);
        notiText.setText(msg);
    }

    /**
     * 扫描线动画
     */
    private void updateScanAnimator() {
        if (scanAnimator == null) {
            scanAnimator = new ScanLineAnimator(scanLine);
        }
        float startY = langChooseLayout.getHeight();
        float endY = getView().getHeight() - pictureOptionLayout.getHeight() - scanLine.getHeight();
        scanAnimator.start(startY, endY);
    }

    private void stopScanAnimation() {
        if (scanAnimator != null) {
            scanAnimator.stop();
        }
    }

    /**
     * Looks up view IDs by resource name through OcrResources. The unchecked cast means a wrong
     * target type fails with ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewByName(View parent, String name) {
        return (T) parent.findViewById(OcrResources.getViewId(getTargetActivity(), name));
    }

    /**
     * Every listener is this fragment; onClick tells the sources apart by identity.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View parent) {
        imagePreview = findViewByName(parent, "plugin_bdtrans_ocr_preview_image");
        scrawlView = findViewByName(parent, "plugin_bdtrans_mask_view");

        // 选择语言相关
        ocrContainer = findViewByName(parent, "plugin_bdtrans_ocr_container");
        langChooseLayout = findViewByName(parent, "plugin_bdtrans_top_lang_choose_layout");
        fromLangText = findViewByName(parent, "plugin_bdtrans_lang_from_text");
        toLangText = findViewByName(parent, "plugin_bdtrans_lang_to_text");
        exchangeButton = findViewByName(parent, "plugin_bdtrans_lang_exchange_btn");
        langRemindIcon = findViewByName(parent, "plugin_bdtrans_lang_remind_icon");
        cancelButton = findViewByName(parent, "plugin_bdtrans_lang_cancel_btn");

        // 提示文字
        notiText = findViewByName(parent, "plugin_bdtrans_ocr_noti_text");

        pictureOptionLayout = findViewByName(parent, "plugin_bdtrans_take_picture_and_option_layout");
        okButton = findViewByName(parent, "plugin_bdtrans_camera_ok_btn");
        rephotoButton = findViewByName(parent, "plugin_bdtrans_camera_rephoto_btn");
        rescrawlButton = findViewByName(parent, "plugin_bdtrans_camera_rescrawl_btn");

        scanLine = findViewByName(parent, "plugin_bdtrans_scan_line");

        // 图片上遮罩
        ocrContainer.setOnClickListener(this);
        // 顶部提示栏
        langChooseLayout.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        langRemindIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // 底部拍照栏
        pictureOptionLayout.setOnClickListener(this); // 空白点击
        okButton.setOnClickListener(this);
        rephotoButton.setOnClickListener(this);
        rescrawlButton.setOnClickListener(this);

        scrawlView.setOnScrawListener(this);
    }

    /**
     * Ties appearance to enabled state: any alpha below 1 disables the view, so 0.3 and 0.7 both
     * mean "not clickable".
     */
    private static void setViewAlpha(View v, float alpha) {
        ViewPropertyCompat.setAlpha(v, alpha);
        if (alpha < 1f) {
            v.setEnabled(false);
        } else {
            v.setEnabled(true);
        }
    }

    /**
     * Replies that arrive after the fragment is hidden are dropped. A null parse or a non-zero
     * error code shows the recognition error.
     */
    private void showResult(String result, String from, String to) {
        if (!isVisible()) {
            return;
        }
        dismissPopups();
        TranslateResult data = ResultParser.parseResult(result);
        if (data == null || data.error != 0) {
            showError(STATE_BEFORE_SCRAW);
            return;
        }
        state = STATE_AFTER_SCRAW;
        notiText.setVisibility(View.GONE);
        if (resultPopup == null) {
            resultPopup = new OcrResultPopup(getTargetActivity());
        }
        // 显示完结果，不再需要识别
        setViewAlpha(okButton, 0.3f);
        ocrContainer.setVisibility(View.VISIBLE);
        resultPopup.setImagePath(imagePath);
        resultPopup.setOcrResult(data, from, to);
        resultPopup.attachTo(ocrContainer);
        reportWindowEvent("window=result");
    }

    /**
     * Tap events are sent under ID "0021" and window events under "0023".
     */
    private void reportTapEvent(String params) {
        ImageSearchBridge.onEvent("0021", params);
    }

    private void reportWindowEvent(String params) {
        ImageSearchBridge.onEvent("0023", params);
    }

    /**
     * The parameter shadows the state field. STATE_BEFORE_SCRAW selects the recognition error and
     * any other value selects the network error; confirmRecognize passes 1 for the network case.
     * Whatever the argument, the field becomes STATE_ERROR.
     */
    private void showError(int state) {
        if (!isVisible()) {
            return;
        }
        this.state = STATE_ERROR;
        notiText.setVisibility(View.GONE);
        setViewAlpha(okButton, 0.3f);
        dismissPopups();
        ocrContainer.setVisibility(View.VISIBLE);
        ensureErrorPopup();
        if (state == STATE_BEFORE_SCRAW) { // 识别错误
            errorPopup.showRecognizeError();
            reportWindowEvent("window=transFail");
        } else {
            errorPopup.showNetworkError(); // 网络错误
            reportWindowEvent("window=networkError");
        }
        errorPopup.show(getView());
    }

    /**
     * Sends the pair as a query-like string, for example "from=en&to=zh", under ID "0022".
     */
    private void reportRecognizeEvent(String fromLang, String toLang) {
        StringBuilder sb = new StringBuilder();
        sb.append("from=").append(fromLang).append("&")
                .append("to=").append(toLang);
        ImageSearchBridge.onEvent("0022", sb.toString());
    }

    /**
     * A missing bundle or an empty "image_path" leaves the image unset. It is called from
     * onCreateView, so the views exist by the time the loader finishes.
     */
    private void loadArgumentImage() {
        Bundle arg = getArguments();
        if (arg != null) {
            String imagePath = arg.getString("image_path");
            if (!TextUtils.isEmpty(imagePath)) {
                setImagePath(imagePath);
            }
        }
    }

    /**
     * Null-guarded because a host can call setBitmap before the views are bound; the scrawl view
     * only accepts touches once it has been given a bitmap.
     */
    private void refreshPreview() {
        if (imagePreview != null) {
            imagePreview.setImageBitmap(bitmap);
        }
        if (scrawlView != null) {
            scrawlView.setSrcBitmap(bitmap);
            scrawlView.setTouchable(true);
        }
    }

    /**
     * 交换语言
     */
    private void exchangeLanguages() {
        // Swaps the stored preferences before refreshLangLabels, so a visible result or error is
        // recognized again with the reversed pair. The direction notice appears only once smearing
        // has begun.
        String from = OcrPreferences.getOcrFrom(getTargetActivity());
        String to = OcrPreferences.getOcrTo(getTargetActivity());
        OcrPreferences.setOcrFrom(getTargetActivity(), to);
        OcrPreferences.setOcrTo(getTargetActivity(), from);
        refreshLangLabels();
        if (state != STATE_BEFORE_SCRAW) {
            showDirectionNotice();
        }
        reportTapEvent("exchangeLangs");
    }

    /**
     * The picker and its dismiss listener are built once. The listener undoes everything below:
     * background, icon, cancel button and label alpha.
     */
    private void showLangPopup() {
        if (langPopup == null) {
            langPopup = new LanguagePickerPopup(getTargetActivity());
            langPopup.setOcrFragment(this);
            langPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    refreshLangLabels();
                    langChooseLayout.setBackgroundColor(0x66000000); // 恢复背景
                    langRemindIcon.setImageResource(OcrResources.getDrawableId(getTargetActivity(), "plugin_bdtrans_arrow_down"));
                    // 使外围的按钮可点击
                    cancelButton.setVisibility(View.GONE);
                    setViewAlpha(fromLangText, 1f);
                    setViewAlpha(toLangText, 1f);
                    if (state != STATE_BEFORE_SCRAW) {
                        showDirectionNotice();
                    }
                }
            });
        }
        // The picker may use at most the height between the two bars. Example: 1920 − 150 − 300 =
        // 1470 px.
        final int maxHeight = getView().getHeight() - langChooseLayout.getHeight() - pictureOptionLayout.getHeight();
        langPopup.showPicker(langChooseLayout, maxHeight);
        // 改变顶部提示样式
        langRemindIcon.setImageResource(OcrResources.getDrawableId(getTargetActivity(), "plugin_bdtrans_ocr_pop_confirm"));
        // 使外围的按钮不可点击
        cancelButton.setVisibility(View.VISIBLE);
        // A higher alpha byte than the 0x66 restored on dismiss, so the bar looks darker while the
        // picker is open.
        langChooseLayout.setBackgroundColor(0xC0000000); // 变暗
        setViewAlpha(fromLangText, 0.7f);
        setViewAlpha(toLangText, 0.7f);
    }

    /**
     * The same icon opens the picker or, when it is already open, confirms the choice through
     * commit.
     */
    private void toggleLangPopup() {
        if (langPopup != null && langPopup.isShowing()) { // 确定语言
            langPopup.commit();
            reportTapEvent("confirmLangs");
        } else {
            showLangPopup();
            reportTapEvent("expandLangs");
        }
    }

    /**
     * Tapping the bar only opens the picker and never closes it.
     */
    private void expandLangPopup() {
        if (langPopup == null || !langPopup.isShowing()) {
            showLangPopup();
            reportTapEvent("expandLangs");
        }
    }

    /**
     * The close event is reported even when the picker is not showing.
     */
    private void closeLangPopup() {
        if (langPopup != null && langPopup.isShowing()) {
            langPopup.dismiss();
        }
        reportTapEvent("closeLangs");
    }

    /**
     * Goes back to the scanner fragment with an empty bundle.
     */
    private void retake() {
        dismissPopups();
        startFragment(FragmentType.ScannerView, new Bundle(), 0);
        reportTapEvent("retake");
    }

    /**
     * Cancelling first stops a late reply from the previous smear from appearing over the new one.
     */
    private void restartScrawl() {
        LogUtil.v("重涂");
        if (ocrRequester != null) {
            ocrRequester.cancelAll(); // 取消上一次请求
        }
        scrawlView.clear();
        resetToInitial();
        reportTapEvent("remark");
    }

    /**
     * The OK button is disabled first so repeated taps cannot send duplicate requests. When
     * offline, the network error is shown and no request is made.
     */
    private void confirmRecognize() {
        setViewAlpha(okButton, 0.3f);
        if (!NetworkUtil.isNetworkAvailable(getTargetActivity())) {
            showError(1);
        } else {
            recognize();
            reportRecognizeEvent(OcrPreferences.getOcrFrom(getTargetActivity()), OcrPreferences.getOcrTo(getTargetActivity()));
        }
    }

    /**
     * Created once, and given this fragment so its buttons can call back into it.
     */
    private void ensureErrorPopup() {
        if (errorPopup == null) {
            errorPopup = new OcrErrorPopup(getTargetActivity());
            errorPopup.setOcrFragment(this);
        }
    }

    /**
     * Only the OK button stays enabled; the retake and re-smear buttons are disabled and the hint
     * is hidden.
     */
    private void showConfirmState() {
        state = STATE_CONFIRM_SCRAW;
        setViewAlpha(rephotoButton, 0.3f);
        setViewAlpha(okButton, 1f);
        setViewAlpha(rescrawlButton, 0.3f);
        notiText.setVisibility(View.GONE);
    }

    /**
     * Three cases. With the picker open, a new stroke just closes it. With a result or error
     * showing, the old smear and popups are cleared. Otherwise re-smearing becomes available. The
     * direction notice shows in every case.
     */
    @Override
    public void onStrokeStart(ScrawlView view) {
        state = STATE_SCRAWING;
        if (langPopup != null && langPopup.isShowing()) {
            langPopup.dismiss();
        } else if (isPopupShowing()) {
            scrawlView.clear(); // 取消上次涂抹的
            dismissPopups(); // 隐藏上次结果
            notiText.setVisibility(View.VISIBLE);
        } else {
            setViewAlpha(rescrawlButton, 1f);
        }
        showDirectionNotice();
    }

    public void showMessage(String message) {
        notiText.setVisibility(View.VISIBLE);
        notiText.setText(message);
    }

    /**
     * OK is re-enabled only when no result is showing, so a displayed result cannot be re-sent
     * without a new stroke.
     */
    @Override
    public void onStrokeEnd(ScrawlView view) {
        state = STATE_SCRAW_FINISH;
        if (resultPopup == null || !resultPopup.isShowing()) {
            setViewAlpha(okButton, 1f);
        }
        setViewAlpha(rescrawlButton, 1f);
    }

    /**
     * Closing the error also clears the smear and resets the screen, through dismissResults.
     */
    public void closeErrorPopup() {
        dismissResults();
    }

    /**
     * Created once and shown over the root view.
     */
    public void showHelpPopup() {
        if (helpPopup == null) {
            helpPopup = new OcrHelpPopup(getTargetActivity());
        }
        helpPopup.show(getView());
    }

    /**
     * Views that match none of the checks are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == exchangeButton) {
            exchangeLanguages();
        } else if (v == langRemindIcon) {
            toggleLangPopup();
        } else if (v == rephotoButton) {
            retake();
        } else if (v == rescrawlButton) {
            restartScrawl();
        } else if (v == okButton) {
            confirmRecognize();
        } else if (v == pictureOptionLayout) {
            dismissPopups();
        } else if (v == cancelButton) {
            closeLangPopup();
        } else if (v == langChooseLayout) {
            expandLangPopup();
        } else if (v == ocrContainer) {
            dismissResults();
        }
    }

    @KeepMember
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @KeepMember
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated by name with no parent, so the container argument is not used.
        View root = OcrResources.inflateLayout(getTargetActivity(), "plugin_bdtrans_layout_ocr", null);
        bindViews(root);
        loadArgumentImage();
        return root;
    }

    @KeepMember
    @Override
    public void onDestroy() {
        // Assumes the views were bound; scrawlView is dereferenced without a check.
        super.onDestroy();
        dismissPopups();
        scrawlView.release();
        ImageSearchBridge.release();
        if (ocrRequester != null) {
            ocrRequester.cancelAll();
        }
        if (langPopup != null) {
            langPopup.release();
        }
    }

    /**
     * Closes at most one popup per press, in the order guide, help, language picker. In every
     * other case, including a showing result or error, the press goes to the superclass.
     */
    @KeepMember
    @Override
    public boolean onFragmentBackPressed() {
        boolean result = true;
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        } else if (helpPopup != null && helpPopup.isShowing()) {
            helpPopup.dismiss();
        } else if (langPopup != null && langPopup.isShowing()) {
            langPopup.dismiss();
        } else {
            result = super.onFragmentBackPressed();
        }
        return result;
    }

    @KeepMember
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the fragment's callback client with the bridge before anything is reported.
        ImageSearchBridge.setImageSearchCallback(mCallbackClient);
        resetToInitial();
        refreshPreview();
        // The first-use flag is cleared right away, so the guide appears only once. The screen
        // sits in the confirm state until the guide is dismissed, which resets it to initial.
        if (OcrPreferences.isFirstIn(getTargetActivity())) { // 首次使用提示
            guidePopup = new OcrGuidePopup(getTargetActivity());
            guidePopup.show((ViewGroup) getView());
            guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    resetToInitial();
                }
            });
            OcrPreferences.setFirstIn(getTargetActivity(), false);
            showConfirmState();
        }

        // Starts a background cache cleanup each time the view is created.
        new CacheCleaner(getTargetActivity()).cleanAsync();
    }

    /**
     * imagePath becomes the path returned by the async save, and that path is what the result
     * popup later receives.
     */
    @KeepMember
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.imagePath = ImageSaver.saveBitmapAsync(getTargetActivity(), bitmap);
        refreshPreview();
    }

    @KeepMember
    public void setBitmap(byte[] data) {
        // -1 means no extra capture rotation is added to the decoded orientation.
        setBitmap(data, -1);
    }

    /**
     * 在拍照时传起始角度，-1 表示不叠加
     */
    @KeepMember
    @SuppressLint("NewApi")
    public void setBitmap(byte[] data, int rotation) {
        // The bytes are decoded on a background thread; the result comes back through
        // setBitmap(Bitmap).
        new ByteArrayLoader(data, rotation).execute();
    }

    /**
     * 宿主app设cuid
     */
    @KeepMember
    public void setCuid(String cuid) {
        TransApi.setCuid(cuid);
    }

    @KeepMember
    public void setEventCallback(EventCallback callback) {
        ImageSearchBridge.setEventCallback(callback);
    }

    @KeepMember
    public void setImagePath(String imagePath) {
        // The path is stored at once, while the bitmap it points to is decoded in the background.
        this.imagePath = imagePath;
        new ImagePathLoader().execute(imagePath);
    }

    /**
     * User-Agent
     */
    @KeepMember
    public void setUA(String userAgent) {
        TransApi.setUA(userAgent);
    }

    /**
     * Hides the overlay and popups, then restartScrawl cancels pending requests, clears the smear
     * and resets the screen.
     */
    public void dismissResults() {
        ocrContainer.setVisibility(View.INVISIBLE);
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
        }
        if (errorPopup != null && errorPopup.isShowing()) {
            errorPopup.dismiss();
        }
        restartScrawl();
    }

    /**
     * 后台线程中从文件加载bitmap
     */
    private class ImagePathLoader extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Reads the orientation from the file and decodes the image rotated by that amount.
            int degree = BitmapUtils.decodeImageDegree(params[0]);
            return BitmapUtils.createBitmap(getTargetActivity(), params[0], degree);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed decode keeps the previous bitmap and preview.
            if (result != null) {
                bitmap = result;
                refreshPreview();
            }
        }

    }

    /**
     * 后台线程中从拍照传过来的byte数组加载bitmap
     */
    private class ByteArrayLoader extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Photo bytes held only until decoding finishes.
         */
        private byte[] data;
        private int originRotation;

        public ByteArrayLoader(byte[] data, int originRotation) {
            this.data = data;
            this.originRotation = originRotation;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The capture rotation is added to the orientation read from the bytes. Example: 90
            // read plus 90 passed in gives 180.
            int degree = BitmapUtils.decodeImageDegree(data);
            if (originRotation != -1) {
                degree += originRotation; // 叠加拍照时的角度
            }
            return BitmapUtils.createBitmap(getTargetActivity(), data, degree);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Dropping the array reference lets the raw bytes be collected once the bitmap exists.
            data = null; // 释放
            if (result != null) {
                setBitmap(result);
            }
        }

    }

}
