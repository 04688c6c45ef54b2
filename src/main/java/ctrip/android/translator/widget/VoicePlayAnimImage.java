/*
 * Cycles three speaker bitmaps as a playing-voice animation. A single-thread scheduler advances
 * frameIndex every 200 ms and requests a redraw, and onDraw scales the current frame to the view's
 * size and paints it. Only the AttributeSet constructor decodes the frames and starts the
 * scheduler, so onDraw has frames only for instances inflated from XML. Attaching and detaching
 * restart and stop the scheduler.
 */
package ctrip.android.translator.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import ctrip.android.basebusiness.ui.image.CtripBaseImageView;
import ctrip.android.translator.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 语音播放过程中的images替换逻辑
 */
public class VoicePlayAnimImage extends CtripBaseImageView{
    /**
     * Set by the first onDraw, which overwrites frameWidth and frameHeight with the size seen
     * then, including any values passed to the sized constructor.
     */
    boolean sized=false;
    /**
     * Written by the scheduler thread and read by onDraw on the UI thread, hence volatile; it
     * stays in the range 0 to 2.
     */
    volatile int frameIndex=0;
    int [] frameResIds={R.drawable.main_translate_pronounce_big_01,R.drawable.main_translate_pronounce_big_02, R.drawable.main_translate_pronounce_big_03};
    boolean looping=true;
    Bitmap[] frames;

    int frameWidth;
    int frameHeight;
    /**
     * Null for the first two constructors, which onAttachedToWindow treats as nothing to restart.
     */
    ScheduledExecutorService scheduler;


    public VoicePlayAnimImage(Context context) {
        super(context);
    }

    public VoicePlayAnimImage(Context context,int frameWidth,int frameHeight) {
        super(context);
        this.setPadding(0,0,0,0);
        this.frameWidth=frameWidth;
        this.frameHeight=frameHeight;
    }

    public VoicePlayAnimImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        frames=new Bitmap[frameResIds.length];
       initBitmap();
        scheduler =Executors.newScheduledThreadPool(1);
        scheduler.scheduleWithFixedDelay(new FrameTicker(), 0, 200, TimeUnit.MILLISECONDS);
    }
    public void initBitmap(){
        Resources res = getResources();
        for (int p = 0; p < frameResIds.length; p++) {
            frames[p]=BitmapFactory.decodeResource(res,
                    frameResIds[p]);
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!sized) {
            frameWidth=this.getWidth();
            frameHeight=this.getHeight();

            sized=true;
        }

        Paint paint = new Paint();
        // The scaled bitmap replaces the stored frame, so later draws scale the already scaled
        // copy. The index is read once, as the ticker may move it meanwhile.
        int index=frameIndex;
        frames[index]= Bitmap.createScaledBitmap(frames[index], frameWidth, frameHeight, true);
        canvas.drawBitmap(frames[index], 0, 0, paint);
    }

    // The ticker stops when the view leaves its window and starts again if it comes back.
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a scheduler that exists and has been shut down is replaced, so views built without
        // the AttributeSet constructor never animate.
        if(scheduler!=null&&scheduler.isShutdown()){
            scheduler =Executors.newScheduledThreadPool(1);
            scheduler.scheduleWithFixedDelay(new FrameTicker(), 0, 200, TimeUnit.MILLISECONDS);
        }
    }

    @Override protected void onDetachedFromWindow() {
        if(scheduler!=null){
            // shutdownNow cancels the pending periodic run, so no further runs start after detach.
            scheduler.shutdownNow();
        }
        super.onDetachedFromWindow();
    }

    class FrameTicker implements Runnable {
        @Override
        public void run() {
            // Steps through 0, 1, 2, 0 and so on, so one full cycle takes 600 ms plus run time.
            // postInvalidate is used because this runs off the UI thread.
            frameIndex=(frameIndex+1)%frameResIds.length;
            postInvalidate();
        }
    }



}
