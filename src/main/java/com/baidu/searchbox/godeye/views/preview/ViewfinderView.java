/*
 * Draws a camera scan overlay and animates focus boxes over it. At each layout change a subclass's
 * calculate fills mPreviewRect, and onDraw places the background drawable there; subclasses also
 * draw the scan line and tips. handFocusFade and autoFocusFade show one focus box at full alpha,
 * then post steps on mHandler that lower the shared mFocusAlpha until the box is hidden. The
 * drawables, mFocusSize and, for touch focus, mHandPoint need to be set before a fade starts,
 * since the fade and draw paths use them without null checks.
 */
package com.baidu.searchbox.godeye.views.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.searchbox.godeye.config.ScanLineType;

/*
 * 此view主要用于绘制预览框和对焦框
 */
public abstract class ViewfinderView extends View implements IViewfinderView {

    protected static final long ANIMATION_DELAY = 60L;


    protected static final int MIN_FRAME_WIDTH = 175;
    protected static final int MIN_FRAME_HEIGHT = 175;
    protected static final int MAX_FRAME_WIDTH = 600;
    protected static final int MAX_FRAME_HEIGHT = 600;
    protected static final String TAG = "Viewfinder";
    /**
     * Twenty alpha values rising from 0 to 200 in steps of 20 and falling back to 20, so cycling
     * an index through them gives a repeating pulse.
     */
    protected static final int[] SCANNER_ALPHA = {
            0, 20, 40, 60, 80, 100, 120, 140, 160, 180, 200, 180, 160, 140, 120, 100, 80, 60, 40, 20
    };
    /**
     * Amount taken from mFocusAlpha per fade step; starting from 255, three steps give 175, 95 and
     * 15.
     */
    private static final long FADE_ALPHA_STEP = 80L;
    private static final long sFOCUS_FADE_OUT_TIMEMILLIS = 500;

    protected Handler mHandler;

    /**
     * Filled in place by calculate, so the object returned by getPreviewRect reflects later
     * layouts.
     */
    protected Rect mPreviewRect = new Rect();
    protected View mScanTipView;
    protected View mScanTitleView;//用来保存文本框
    private boolean mScanTipViewVisibility = true;
    private final int DEFAULT_ALPHA = 0xff;
    /**
     * Shared by the hand and auto fades; reset to 255 whenever either fade starts.
     */
    private int mFocusAlpha = DEFAULT_ALPHA;
    protected Drawable mBkDrawable;
    protected Drawable mHandFocusDrawable;
    protected Drawable mFailFocusDrawable;
    protected Drawable mAotuFocusDrawable;
    protected boolean mIsShowHand;
    private long mHandFocusTime;
    protected boolean mIsShowAuto;
    protected Point mHandPoint;
    protected int mFocusSize; // 选择框（对焦框）的大小
    private Runnable mFadeStart; // pending start of the latest fade's steps

    public ViewfinderView(Context context) {
        super(context);
        // Created on the constructing thread's Looper and used only to post fade Runnables; its
        // handleMessage ignores messages.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };
    }

    @Override
    public void setScanTipView(View tipView) {
        mScanTipView = tipView;
    }//扫描区下方提示view

    public void setScanTipViewVisibility(boolean visibility) {
        mScanTipViewVisibility = visibility;
    }

    public void setScanTitleView(View view){mScanTitleView = view;}

    public boolean getScanTipViewVisibility() {
        return mScanTipViewVisibility;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recalculating only on change keeps mPreviewRect as it is across layout passes with the
        // same bounds.
        if (changed) {
            calculate(left, top, right, bottom, mPreviewRect);
        }
    }

    protected abstract void calculate(int left, int top, int right, int bottom, Rect result);

    protected abstract void onDrawTips(Canvas canvas);

    /**
     * Later calls paint over earlier ones, so focus boxes appear above the tips, scan line and
     * background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        onDrawFinder(canvas);
        onDrawScannerLine(canvas);

        if (mScanTipViewVisibility) {//显示提示文字
            onDrawTips(canvas);
        }
        onDrawAutoFocus(canvas);
        onHandFocus(canvas);
    }

    protected void onDrawFinder(Canvas canvas) {

        if (mBkDrawable != null) {
            mBkDrawable.setBounds(mPreviewRect);
            mBkDrawable.draw(canvas);
        }
    }

    abstract protected void onDrawScannerLine(Canvas canvas);

    protected void onDrawAutoFocus(Canvas canvas) {
        // 自动对焦的绘制框框
        if (mIsShowAuto) {
            mIsShowAuto = true;
            //自动存焦 则绘制在屏幕中心
            int offsetX = (getWidth() - mFocusSize) / 2;
            int offsetY = (getHeight() - mFocusSize) / 2;

            // Centers the box in the view: for a 1080x1920 view and mFocusSize 200 it spans
            // 440,860 to 640,1060.
            Rect rect = new Rect(offsetX, offsetY, offsetX + mFocusSize, offsetY + mFocusSize);
            if (mAotuFocusDrawable != null) {
                mAotuFocusDrawable.setBounds(rect);
                mAotuFocusDrawable.draw(canvas);
            }

        }
    }

    protected void onHandFocus(Canvas canvas) {
        if (mIsShowHand) {
            mIsShowHand = true;
            // The box is centered horizontally on the touch point with its bottom edge on it: for
            // point (500,800) and size 200 it spans 400,600 to 600,800. mHandPoint must be
            // non-null while mIsShowHand is true.
            int halfSize = (int)(mFocusSize *0.5f);
            int x = mHandPoint.x - halfSize;
            int y = mHandPoint.y - mFocusSize;

            Rect rect = new Rect(x, y, x + mFocusSize, y + mFocusSize);

            if (mHandFocusDrawable != null) {
                mHandFocusDrawable.setBounds(rect);
                mHandFocusDrawable.draw(canvas);
            }
        }
    }

    protected void createScanLineIfNeed(ScanLineType type) {

    }

    @Override
    public Rect getPreviewRect() {
        return mPreviewRect;
    }

    /**
     * @return component's root view
     */
    @Override
    public View getView() {
        return this;
    }

    protected void handFocusFade() {
        // Both fades share mFocusAlpha, so the pending start and steps of either must stop
        // before restarting at full alpha.
        mHandler.removeCallbacks(mFadeStart);
        mHandler.removeCallbacks(mAutoFadeStep);
        mHandler.removeCallbacks(mHandFadeStep);

        // Full alpha is set on the drawable itself, since a previous fade may have left it at 15.
        mFocusAlpha = DEFAULT_ALPHA;
        mHandFocusDrawable.setAlpha(mFocusAlpha);

        mIsShowHand = true;
        mIsShowAuto = false;
        invalidate();

        // The three steps run 150, 300 and 450 ms after this start, so the box begins to fade 650
        // ms after the call and disappears at 950 ms.
        mFadeStart = new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(mHandFadeStep, 150);
                mHandler.postDelayed(mHandFadeStep, 300);
                mHandler.postDelayed(mHandFadeStep, 450);
            }
        };
        mHandler.postDelayed(mFadeStart, sFOCUS_FADE_OUT_TIMEMILLIS);
    }

    protected void autoFocusFade() {
        // Same sequence as handFocusFade for the centered auto-focus box; both fades' pending work
        // is cancelled first because they share mFocusAlpha.
        mHandler.removeCallbacks(mFadeStart);
        mHandler.removeCallbacks(mAutoFadeStep);
        mHandler.removeCallbacks(mHandFadeStep);

        mFocusAlpha = DEFAULT_ALPHA;
        mAotuFocusDrawable.setAlpha(mFocusAlpha);

        mIsShowAuto = true;
        mIsShowHand = false;
        invalidate();

        mFadeStart = new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(mAutoFadeStep, 150);
                mHandler.postDelayed(mAutoFadeStep, 300);
                mHandler.postDelayed(mAutoFadeStep, 450);
            }
        };
        mHandler.postDelayed(mFadeStart, sFOCUS_FADE_OUT_TIMEMILLIS);
    }

    /**
     * Each run lowers alpha by 80; on the third run alpha reaches 15, the box is hidden and any
     * further pending step is cancelled.
     */
    Runnable mHandFadeStep = new Runnable() {
        @Override
        public void run() {
            mFocusAlpha -= FADE_ALPHA_STEP;
            mHandFocusDrawable.setAlpha(mFocusAlpha);
            if (mFocusAlpha <= FADE_ALPHA_STEP) {
                mIsShowHand = false;
                mHandler.removeCallbacks(mHandFadeStep);
            }
            invalidate();
        }
    };

    Runnable mAutoFadeStep = new Runnable() {
        @Override
        public void run() {
            mFocusAlpha -= FADE_ALPHA_STEP;
            mAotuFocusDrawable.setAlpha(mFocusAlpha);
            if (mFocusAlpha <= FADE_ALPHA_STEP) {
                mIsShowAuto = false;
                mHandler.removeCallbacks(mAutoFadeStep);
            }
            invalidate();
        }
    };

    /**
     * Overrides View.getHandler, so callers get this view's own handler even before the view is
     * attached.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }
}
