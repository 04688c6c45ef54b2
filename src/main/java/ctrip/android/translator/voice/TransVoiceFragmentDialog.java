/*
 * Shows a voice-input panel: it records speech in the source language, sends the recognized text
 * to a translation task, and returns the source and translated text to a FragmentListener. A
 * microphone view is created only for language ids 0 and 1. Recording starts as soon as the view
 * is built. The entrance animation must finish (animationDone) before removeFragment will pop the
 * fragment and notify the listener. Without a network, only an error message and the close button
 * are shown.
 */
package ctrip.android.translator.voice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.translator.R;
import ctrip.android.translator.request.TextTranslateTask;
import ctrip.android.translator.util.AppUtils;
import ctrip.android.translator.util.RequestThrottle;
import ctrip.android.translator.main.LanguageChooseDialog;
import ctrip.android.view.h5.CtripH5Manager;

public class TransVoiceFragmentDialog extends Fragment implements TextTranslateTask.TranslateCallback {

    private ImageView microphoneImage;

    private ImageView animationImage;

    private TextView titleText;

    private TextView secondTitleText;

    private TextView microText;

    private Button closeButton;

    private TextView tchInfoText;

    private TransMicrophoneView microphoneView;

    private LinearLayout microphonePanel;

    /**
     * These defaults are always overwritten from the fragment arguments in initView.
     */
    private int fromLanguageId = 0;
    private int toLanguageId = 1;

    /**
     * Gates removeFragment. It becomes true when the entrance animation ends, or at once when
     * there is no network.
     */
    private boolean animationDone = false;

    private String city = "";

    private FragmentListener fragmentListener;


    public void setOnFragmentListener(FragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }


    public interface FragmentListener {
        void onResult(String src, String dst);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_trans_voice_dialog, null);
        initView(view);
        return view;
    }

    public void initView(View view) {
        microphonePanel = (LinearLayout)view.findViewById(R.id.microphone_view_panel);
        microphoneImage = (ImageView) view.findViewById(R.id.trans_voice_microphone);
        animationImage = (ImageView) view.findViewById(R.id.trans_btn_voice_animation);
        closeButton = (Button) view.findViewById(R.id.trans_btn_voice_close);
        titleText = (TextView) view.findViewById(R.id.trans_voice_title);
        secondTitleText = (TextView) view.findViewById(R.id.trans_voice_second_title);
        microText = (TextView) view.findViewById(R.id.trans_micro_text);
        tchInfoText = (TextView)view.findViewById(R.id.trans_tch_info);

        microphoneImage.setVisibility(View.GONE);
        microText.setVisibility(View.GONE);
        // city is passed unchanged as the last parameter of the translate task.
        city = AppUtils.getCachedCityName();

        // The arguments must not be null and must hold both ids. The ids index the
        // LanguageChooseDialog arrays, so they must be within their bounds.
        Bundle bundle = this.getArguments();
        fromLanguageId = bundle.getInt("fromLanguageId");
        toLanguageId = bundle.getInt("toLanguageId");

        // For any other source id microphoneView stays null, so every later use checks for null
        // and no recording happens.
        if (fromLanguageId == 0 || fromLanguageId == 1) {
            microphoneView = new XunFeiMicrophoneView(this.getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            microphoneView.setLayoutParams(layoutParams);
            microphonePanel.addView(microphoneView);

            tchInfoText.setText("语音识别合成由百度语音提供");
        }

        tchInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the credit text opens a fixed web page.
                CtripH5Manager.openUrl(getActivity(), "http://fanyi.baidu.com/appdownload/download.html", null);
            }
        });

        if (AppUtils.isNetworkConnected(this.getActivity().getApplicationContext())) {
            secondTitleText.setText("请说" + LanguageChooseDialog.mItems[fromLanguageId]);

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Before animationDone is true, this tap does nothing.
                    removeFragment(null, null);
                }
            });

            if (microphoneView != null) microphoneView.setOnRecordListener(new TransMicrophoneView.RecordListener() {
                @Override
                public void onRecordStart() {
                    titleText.setText("说出你想翻译的内容");
                    secondTitleText.setText("请说" + LanguageChooseDialog.mItems[fromLanguageId]);

                    microText.setText("点击结束收音");
                }

                @Override
                public void onRecordResult(String result, long time) {
                    // The task receives this fragment as its callback, so its outcome arrives in
                    // OnGetTranslateResultSuccess or OnGetTranslateResultFailed.
                    TextTranslateTask textTranslateTask = new TextTranslateTask(TransVoiceFragmentDialog.this, "Voice", time);
                    // The task parameters are, in order: source code, target code, recognized
                    // text, source log code, target log code and city.
                    textTranslateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            LanguageChooseDialog.mLanguageCode[fromLanguageId],
                            LanguageChooseDialog.mLanguageCode[toLanguageId],
                            result,
                            LanguageChooseDialog.mlogCode[fromLanguageId],
                            LanguageChooseDialog.mlogCode[toLanguageId],
                            city);
                }

                @Override
                public void onRecordError() {
                    // Returns the UI to its ready-to-record state. OnGetTranslateResultFailed
                    // shows the same state.
                    animationImage.clearAnimation();
                    animationImage.setVisibility(View.GONE);
                    microphoneImage.setImageResource(R.drawable.main_voice_btn_voice);

                    titleText.setText("没有听清您说的话");
                    secondTitleText.setText("请再说一遍");

                    microText.setText("点击开始收音");
                }

                @Override
                public void onRecordEnd() {
                    // Shows a spinner that turns 360° every 1000 ms at a constant speed and
                    // repeats until an error or a failed translation clears it.
                    microphoneImage.setImageResource(R.drawable.main_voice_btn_voice2);
                    animationImage.setVisibility(View.VISIBLE);
                    Animation rotateAnimation = new RotateAnimation(0f, 360f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setRepeatMode(Animation.RESTART);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    animationImage.startAnimation(rotateAnimation);

                    titleText.setText("正在识别...");
                    secondTitleText.setText("");
                    microText.setText("");
                }
            });

            // Despite its name, this call also starts recording with the two ids.
            if (microphoneView != null) microphoneView.setmRecordListener(fromLanguageId, toLanguageId);

            Handler handler = new Handler();
            // postAtTime with uptime plus 700 ms works like a 700 ms delay. The microphone image
            // then slides from two heights below into place over 500 ms.
            handler.postAtTime(new Runnable() {
                public void run() {
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 2.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f
                    );
                    animation.setDuration(500);
                    microphoneImage.startAnimation(animation);
                    microphoneImage.setVisibility(View.VISIBLE);
                    microText.setVisibility(View.VISIBLE);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            // setVoiceStatusStart runs only when both throttle flags allow it. The
                            // base class version does nothing.
                            if (RequestThrottle.burstAllowed && RequestThrottle.longAllowed && microphoneView != null) {
                                microphoneView.setVoiceStatusStart();
                            }
                            // This is set whether or not the voice status was started, so closing
                            // works about 1.2 s after the view is created.
                            animationDone = true;
                        }

                        public void onAnimationRepeat(Animation animation) {

                        }

                        public void onAnimationStart(Animation animation) {
                        }
                    });
                }
            }, SystemClock.uptimeMillis() + 700);
        } else {
            // The microphone view may already exist but is hidden. Recording is never started in
            // this branch.
            if (microphoneView != null) microphoneView.setVisibility(View.GONE);

            titleText.setText("未连接到网络");
            secondTitleText.setText("请检查网络配置");
            microText.setText("");
            animationDone = true;

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFragment(null, null);
                }
            });
        }
    }

    /**
     * Does nothing until animationDone is true, or when the fragment has no FragmentManager.
     * Otherwise it cancels any recording and pops the back stack.
     */
    public void removeFragment(final String src, final String dst) {
        if (animationDone) {
            if (this.getFragmentManager() != null) {
                if (microphoneView != null) microphoneView.cancleRecord();
                this.getFragmentManager().popBackStack();
                Handler handler = new Handler();
                // The listener is called 500 ms after the pop, with null src and dst when the
                // close button was used. fragmentListener must be set by then.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                            fragmentListener.onResult(src, dst);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void OnGetTranslateResultSuccess(String src, String dst) {
        // A successful result closes the panel and passes both texts to the listener. If it
        // arrives before animationDone is true, it is ignored.
        removeFragment(src, dst);
    }

    @Override
    public void OnGetTranslateResultFailed(String errorType) {
        // Same reset as onRecordError, so the user can try again.
        animationImage.clearAnimation();
        animationImage.setVisibility(View.GONE);
        microphoneImage.setImageResource(R.drawable.main_voice_btn_voice);

        titleText.setText("没有听清您说的话");
        secondTitleText.setText("请再说一遍");

        microText.setText("点击开始收音");
    }

    @Override
    public void OnGetTranslateResultPre() {

    }
}
