/*
 * Runs a record button that starts, stops and cancels speech recognition over the component bus
 * and turns the recognizer's volume replies into the drawn voice level. A center tap calls
 * startRecord or stopRecord depending on the inherited isShowAnimation flag and the local
 * recording flag. Each call posts a status map to voice/voiceRecognizerListener, and
 * resultCallback handles every reply. Taps are ignored until setVoiceStatusStart, a throttle
 * refusal, a result or an error sets touchEnabled.
 */
package ctrip.android.translator.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import ctrip.android.translator.main.LanguageChooseDialog;
import ctrip.android.translator.util.AppUtils;
import ctrip.android.translator.util.RequestThrottle;
import ctrip.base.component.bus.Bus;
import ctrip.base.component.bus.BusObject;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 伴随动画，录音部分的封装
 */
public class XunFeiMicrophoneView extends TransMicrophoneView{
    private Context context;
    //音量
    private int volume=0;

    //链接定时器
    ScheduledExecutorService scheduler;
    /**
     * False from construction and cleared by a stop tap, so no tap is taken until a result or
     * error reply sets it again.
     */
    private boolean touchEnabled=false;//可以处于本过程
    private  boolean recording=false;//当前是录音过程中

    private String city="";

    private boolean firstRecord=true;//是否第一开启录音
    
    /**
     * Set by stopRecord and by a cmd "1" reply, handed back with each result, and used as the
     * start point for the error trace's Duration.
     */
    private long stopTime=0;
    public XunFeiMicrophoneView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public XunFeiMicrophoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    //设置设置音量
    public void setmVoiceLevel() {
        // Integer division comes first: a height of 500 gives 10*11 = 110 and a height of 120
        // gives 2*11 = 22, with the latest volume added on top.
        mVoiceLevel=(getHeight()/50)*11+volume;

        LogUtil.d("voiceLevel", mVoiceLevel + "");
    }
    public void initView(){
        initPaints();
    }

    //开始录音并设置语音监听
    @Override public void setmRecordListener(int recordLanguageId, int toLanguageId) {
        this.mToLanguageId = toLanguageId;
        this.mRecordLanguageId = recordLanguageId;

        city=AppUtils.getCachedCityName();
        if(StringUtil.emptyOrNull(city)){
            city="NULL";
        }
        startRecord();
    }


    @Override public void startRecord(){
        LogUtil.d("micro", "start startRecord");

        RequestThrottle.tryAcquire();
        //限流
        if(!RequestThrottle.burstAllowed||!RequestThrottle.longAllowed){
            touchEnabled=true;
            isShowAnimation = false;
            initAnimation=true;
            // When both limits are hit, burstAllowed is checked first, so the "too fast" message
            // is the one shown. Either branch leaves touch enabled and the animation off so the
            // user can tap again.
            if(!RequestThrottle.burstAllowed){
                Toast.makeText(context, "您操作太快，请稍后再试", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context, "您使用太频繁，请稍后再试", Toast.LENGTH_LONG).show();
            }
            recording=false;
            isShowAnimation=false;
            touchEnabled=true;
            // A refused start is reported through onRecordError, the same callback the recognizer error
            // path uses.
            if (mRecordListener != null) mRecordListener.onRecordError();
            return ;
        }
        synchronized(this){

            isShowAnimation=true;
            recording=false;
        }
        // The ticker from an earlier start is shut down before it is replaced, so it gets no
        // further runs.
        if(scheduler!=null&&!scheduler.isShutdown()){
            scheduler.shutdown();
        }
        scheduler=Executors.newScheduledThreadPool(1);
        scheduler.scheduleWithFixedDelay(new AnimationTicker(), 0, 5, TimeUnit.MILLISECONDS);


        Map<String,String> params=new HashMap<>();
        params.put("status","0");

        // Only ids 0 and 1 add a language key; any other id sends the status alone.
        if(mRecordLanguageId==0) {
            params.put("language", "zh_cn");
        }else  if(mRecordLanguageId==1){
            params.put("language", "en_us");
        }

        Bus.asyncCallData(context, "voice/voiceRecognizerListener", resultCallback, new Object[] { params });
        if(firstRecord){
            LogUtil.d("micro", "Record begin init");

            firstRecord=false;
        }else {
            LogUtil.d("micro", "Record begin");
        }
        // A stop tap calls stopRecord only while recording is true, and recording is set true only
        // after the scheduler above exists.
        isShowAnimation=true;
        recording=true;


    }


    @Override public void stopRecord() {
        Map<String,String> params=new HashMap<>();
        params.put("status","1");
        params.put("language","zh_cn");
        stopTime=System.currentTimeMillis();
        Bus.asyncCallData(context, "voice/voiceRecognizerListener", resultCallback, new Object[] { params });

        recording=false;
        LogUtil.d("micro", "onRecordingDone");
        scheduler.shutdown();

        if (mRecordListener != null) mRecordListener.onRecordEnd();
        isShowAnimation=false;

    }


    @Override public void cancleRecord() {
        // Cancel stops the ticker and sends status 2, but leaves every flag unchanged and calls no
        // listener.
        if(scheduler!=null)
            scheduler.shutdown();
        Map<String,String> params=new HashMap<>();
        params.put("status","2");
        params.put("language","zh_cn");
        Bus.asyncCallData(context, "voice/voiceRecognizerListener", resultCallback, new Object[] { params });

    }


    //录音逻辑
    //结果回调
    private BusObject.AsyncCallResultListener resultCallback = new BusObject.AsyncCallResultListener() {
        // Dispatches on cmd: "6" carries a volume, "0" the recognized text, "1" a stop notice, and
        // any other value is treated as an error. A "6" whose argument is null or not an Integer
        // reaches the empty "6" branch and is ignored.
        public void asyncCallResult(String cmd, Object... arg) {
            if(cmd.equals("6") && (arg[0]!=null) && (arg[0] instanceof Integer)){
                volume=(Integer)arg[0];
                setmVoiceLevel();
            }
            if(cmd.equals("0")) {
                //录音结果返回

                LogUtil.d("buge_voice", "record success");
                if(arg!=null){
                    LogUtil.d("buge_voice", "record " + arg[0]);
                }
                touchEnabled=true;
                if (mRecordListener != null) {
                    mRecordListener.onRecordResult(arg[0].toString(),stopTime);
                }
            }else if(cmd.equals("1")){
                //录音结束
                stopTime=System.currentTimeMillis();

                LogUtil.d("buge_voice", "record stop");
            }else if(cmd.equals("6")){
            }else {
                //录音失败
                LogUtil.d("buge_voice", "record error");
                if(arg!=null){
                    LogUtil.d("buge_voice", "record "+arg[0]);
                }
                recording=false;
                isShowAnimation=false;
                touchEnabled=true;
                if(scheduler!=null)
                    scheduler.shutdown();
                if (mRecordListener != null)mRecordListener.onRecordError();


                Map<String,Object> params=new HashMap<>();
                params.put("Mode","Voice");
                params.put("Frome", LanguageChooseDialog.mlogCode[mRecordLanguageId]);
                params.put("To",LanguageChooseDialog.mlogCode[mToLanguageId]);
                params.put("Result", "F_V");
                // Duration is 0 before any stop on this view and otherwise the milliseconds since
                // the last stop; an error 1500 ms after a stop logs 1500.
                if(stopTime==0) {
                    params.put("Duration", 0);
                }else {
                    params.put("Duration", System.currentTimeMillis()-stopTime);
                }
                params.put("Source", "Voice");
                params.put("city",city);
                CtripActionLogUtil.logTrace("O_tranResult", params);
            }
        }
    };




    @Override public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(touchEnabled){

                    // The hit box is a 70 dp square centered on (width/2, width/2). Inside it, an
                    // idle view starts recording, which the throttle may still refuse, and an
                    // animating view stops only while recording is true.
                    if(Math.abs(event.getX()-(getWidth()/2))<AppUtils.dpToPx(context,35)&&Math.abs(event.getY()-(getWidth()/2))<AppUtils.dpToPx(context,35)){
                        //处在中央
                        if(!isShowAnimation||!touchEnabled){
                            LogUtil.d("micro", "click startrecord");
                            touchEnabled=false;
                            isShowAnimation=true;
                            touchEnabled=true;
                            mRecordListener.onRecordStart();
                            startRecord();
                        }else {
                            LogUtil.d("micro", "click stopRecord");
                            if(recording) {
                               touchEnabled=false;
                                isShowAnimation=false;
                                stopRecord();
                            }
                        }
                    }

                }

                break;
        }
        return super.onTouchEvent(event);
    }

    @Override public void setVoiceStatusStart() {
        synchronized (this) {
            initAnimation = true;
            isShowAnimation = true;

            touchEnabled=true;
        }
    }
}
