/*
 * Base image view for a microphone button: subclasses implement recording, and this class draws
 * volume circles behind the image and keeps the language ids. Before drawing, initPaints must be
 * called and both animation flags set. AnimationTicker grows the inner radius and asks for a
 * redraw.
 */
package ctrip.android.translator.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import ctrip.android.basebusiness.ui.image.CtripBaseImageView;

public abstract class TransMicrophoneView extends CtripBaseImageView {

    /**
     * 音量
     */
    protected int mVoiceLevel = 0;

    /**
     * 内圈圆的半径
     */
    private int innerRadius = 0;

    /**
     * The circles are drawn only while both isShowAnimation and initAnimation are true.
     */
    protected boolean isShowAnimation = false;

    protected boolean initAnimation = false;

    protected int mRecordLanguageId = 0;

    protected int mToLanguageId;

    public interface RecordListener {
        void onRecordStart();

        void onRecordResult(String result, long time);

        void onRecordError();

        void onRecordEnd();
    }

    // 外圆画笔
    private Paint outerPaint;

    // 中圆画笔
    private Paint middlePaint;
    private Paint fillPaint;

    protected RecordListener mRecordListener;

    /**
     * The paints exist only after this call, so it must run before onDraw reaches the drawing
     * branch. The alpha values 100, 51 and 38 (out of 255) make the outer, middle and fill rings
     * progressively fainter over the same color.
     */
    public void initPaints() {
        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(Color.parseColor("#ff9a14"));
        outerPaint.setAlpha(100); // 0-255
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(5);

        middlePaint = new Paint();
        middlePaint.setAntiAlias(true);
        middlePaint.setColor(Color.parseColor("#ff9a14"));
        middlePaint.setStyle(Paint.Style.STROKE);
        middlePaint.setStrokeWidth(5);
        middlePaint.setAlpha(51);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL); // Fill in
        fillPaint.setColor(Color.parseColor("#ff9a14"));
        fillPaint.setAlpha(38); // 0-255
    }

    public TransMicrophoneView(Context context) {
        super(context);
    }

    public TransMicrophoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes are taken lazily from the height: a height of 240 gives innerRadius 30 and
        // mVoiceLevel 80. If either value is 0, both are reset.
        if (innerRadius == 0 || mVoiceLevel == 0) {
            innerRadius = getHeight() / 8;
            mVoiceLevel = getHeight() / 3;
        }
        if (isShowAnimation && initAnimation) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mVoiceLevel, outerPaint);
            // The middle ring is drawn 5 px inside innerRadius, so it pulses as AnimationTicker
            // changes the radius.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius - 5, middlePaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mVoiceLevel, fillPaint);
        }

        // The superclass draws the image after the circles, so the image sits on top of them.
        super.onDraw(canvas);
    }

    public abstract void startRecord();

    public abstract void stopRecord();

    public abstract void cancleRecord();

    public void setVoiceStatusStart(){
    }

    /**
     * Stores the source and target ids that startRecord implementations read, then starts
     * recording at once.
     */
    public void setmRecordListener(int recordLanguageId, int toLanguageId) {
        this.mToLanguageId = toLanguageId;
        this.mRecordLanguageId = recordLanguageId;
        startRecord();
    }

    public void setOnRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    /**
     * Each run adds 1 to innerRadius and wraps it back to height/8 once it exceeds height/2. With
     * a height of 240 it goes from 30 up to 121, then back to 30. It locks on the ticker instance,
     * and postInvalidate lets it run off the UI thread.
     */
    class AnimationTicker implements Runnable {

        public void run() {
            synchronized (this) {
                innerRadius = innerRadius + 1;
                if (innerRadius > getHeight() / 2)
                    innerRadius = getHeight() / 8;
                if (isShowAnimation)
                    postInvalidate();
            }
        }
    }
}
