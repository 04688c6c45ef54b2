/*
 * Lays a colored mask over an image and lets the user wipe it, or paint it back, with thick round
 * strokes. It also tracks the rectangle the strokes cover, so that part of the source bitmap can
 * be cut out. onSizeChanged sizes the mask bitmap and its canvas, and setSrcBitmap and clear set
 * flags that make the next onDraw wipe the mask and refill it with maskColor. Once
 * setTouchable(true) registers the view as its own touch listener, onTouch drives startStroke,
 * updateBounds, continueStroke and finishStroke. These draw into the mask and widen touchBounds,
 * which the crop methods pad and map into bitmap pixels for a given ImageView scale type.
 */
package com.baidu.translate.plugin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.translate.plugin.util.LogUtil;

public class ScrawlView extends View implements View.OnTouchListener {
    
    /**
     * onStrokeStart fires on every ACTION_DOWN. onStrokeEnd fires only when finishStroke finds a
     * covered area at least 1 px wide or tall.
     */
    public interface ScrawlListener {
        void onStrokeStart(ScrawlView v);
        void onStrokeEnd(ScrawlView v);
    }

    /** mask背景色 */
    private int maskColor;

    /**
     * Mask allocation and crop math use these cached sizes, set by updateSize, rather than
     * getWidth and getHeight.
     */
    private int viewWidth;
    private int viewHeight;
    /** 画笔宽度 */
    private int strokeWidth;
    /** 是否需要重绘mask */
    private boolean needsMaskRebuild;
    /** 是否需要清空 */
    private boolean needsMaskClear;
    /** 是否可以开始更新bounds */
    private boolean canStartBounds;

    /** 一次更新中的最终bounds */
    private float[] touchBounds;
    /** 上次更新填最终的x */
    private float lastX;
    /** 上次更新填最终的y */
    private float lastY;
    /** mask层bitmap */
    private Bitmap maskBitmap;
    /** mask层画笔 */
    private Paint strokePaint;
    /** mask层画布 */
    private Canvas maskCanvas;
    /** 展示层画笔 */
    private Paint bitmapPaint;
    /** 绘制的路径 */
    private Path strokePath;
    /** 底部原图 */
    private Bitmap srcBitmap;
    
    private ScrawlListener listener;
    

    /**
     * canStartBounds starts true, so the first in-view touch seeds the bounds.
     */
    public ScrawlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint();
        strokePaint = new Paint();
        strokePath = new Path();
        needsMaskRebuild = false;
        needsMaskClear = false;
        canStartBounds = true;
        // touchBounds holds left, top, right and bottom in view pixels, in that order.
        touchBounds = new float[4];

        // ARGB value the mask is filled with whenever it is rebuilt with needsMaskClear set.
        maskColor = 0x80000000;
        initPaints(context);
    }
    
    public ScrawlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bitmapPaint = new Paint();
        strokePaint = new Paint();
        strokePath = new Path();
        needsMaskRebuild = false;
        needsMaskClear = false;
        canStartBounds = true;
        touchBounds = new float[4];

        maskColor = 0x80000000;
        initPaints(context);
    }

    /**
     * Leaves maskBitmap transparent at viewWidth by viewHeight. When the bitmap object changes,
     * callers rebind maskCanvas to it, as updateSize and onDraw do.
     */
    private void createMaskBitmap() {
        if (null == maskBitmap || maskBitmap.isRecycled()) {
            // 创建一个和控件一样大小的bitmap
            maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        } else {
            // 大小没有改变直接清空bitmap页面
            if (viewWidth == maskBitmap.getWidth() && viewHeight == maskBitmap.getHeight()) {
                // 清空bitmap的所有像素，使其全透明
                maskBitmap.eraseColor(Color.TRANSPARENT);
            } else {
                LogUtil.v("View 大小改变了");
                // 大小改变了重建bitmap
                maskBitmap.recycle();
                maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                // The fresh bitmap starts transparent, so it is flagged for the next onDraw to
                // refill.
                needsMaskRebuild = true;
            }
        }
    }

    /**
     * Commits the stroke: the finished path is drawn onto the mask once, then reset so onDraw
     * stops repainting it.
     */
    private void finishStroke() {
        // 设置画笔所绘制路径终点(finishStroke)
        strokePath.lineTo(lastX, lastY);
        // 将路径画在canvas(maskCanvas)上
        maskCanvas.drawPath(strokePath, strokePaint);
        // 重置path
        strokePath.reset();
        // hasStroke reads the bounds accumulated over all strokes since the last rebuild, not just
        // this one.
        if (hasStroke() && listener != null) {
            listener.onStrokeEnd(this);
        }
    }

    /**
     * 更新bounds
     * @param x 横轴坐标
     * @param y 纵轴坐标
     */
    private void updateBounds(float x, float y) {
        
        // Moves under 1 px on both axes from the last stroke point are ignored. lastX and lastY
        // still hold the previous point here, because onTouch calls this before continueStroke.
        if (Math.abs(x - lastX) < 1 && Math.abs(y - lastY) < 1) {
            return;
        }
        
        if (x < touchBounds[0]) {
            touchBounds[0] = x;
        }
        if (x > touchBounds[2]) {
            touchBounds[2] = x;
        }
        if (y < touchBounds[1]) {
            touchBounds[1] = y;
        }
        if (y > touchBounds[3]) {
            touchBounds[3] = y;
        }

        // Clamps to the view: with bounds 100,100,100,100, a point at (-5, 150) first gives left
        // -5 and bottom 150, then left is clamped to 0.
        if (x < 0) {
            touchBounds[0] = 0;
        }
        if (x > viewWidth) {
            touchBounds[2] = viewWidth;
        }
        if (y < 0) {
            touchBounds[1] = 0;
        }
        if (y > viewHeight) {
            touchBounds[3] = viewHeight;
        }
    }

    /**
     * Starts a new path at the down point. The bounds are seeded in onTouch, not here.
     */
    private void startStroke(float x, float y) {
        if (listener != null) {
            listener.onStrokeStart(this);
        }
        // 重置path（保证没有残留的线）
        strokePath.reset();
        // 将当前点设置为 画笔路径的起点
        strokePath.moveTo(x, y);
        // 记录起点坐标
        lastX = x;
        lastY = y;
    }

    /**
     * 更新控件尺寸相关配置
     * @return 更新成功返回true
     */
    private boolean updateSize(int w, int h) {
        // Sizes from onSizeChanged win. Zero or negative ones fall back to the measured size.
        if (w > 0 && h > 0) {
            viewWidth = w;
            viewHeight = h;
        } else {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }
        LogUtil.v("vWidth:" + viewWidth + " vHeight:" + viewHeight);
        // With no positive size, nothing is allocated and false is returned.
        if (viewWidth > 0 && viewHeight > 0) {
            createMaskBitmap();
            // The canvas is reused but rebound, because createMaskBitmap may have replaced the
            // bitmap.
            if (null == maskCanvas) {
                maskCanvas = new Canvas(maskBitmap);
            } else {
                maskCanvas.setBitmap(maskBitmap);
            }
            return true;
        }
        return false;
    }

    /**
     * 画笔延续
     * @param x 当前坐标x
     * @param y 当前坐标y
     */
    private void continueStroke(float x, float y) {
        float offsetX = Math.abs(x - lastX);  // x偏移量
        float offsetY = Math.abs(y - lastY);  // y偏移量

        // Same 1 px threshold as updateBounds. From last point (10,10), a new point (20,30) curves
        // with control (10,10) to (15,20). The final segment to lastX, lastY is added in
        // finishStroke.
        if (offsetX >= 1 || offsetY >= 1) {
            // 以(lastX,lastY)为控制点，绘制到两点中点的二次曲线
            strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Returns a cropped bitmap with the dimensions of rectangle bounded by the
     * current touch bounds. May be null.
     */
    private Bitmap getCropedBitmap() {
        Bitmap bitmap = null;
        if (null != srcBitmap && !srcBitmap.isRecycled()) {
            LogUtil.v("srcBitmap.getWidth(): " + srcBitmap.getWidth() + " srcBitmap.getHeight(): "
                    + srcBitmap.getHeight());
            int bWidth = srcBitmap.getWidth();
            int bHeight = srcBitmap.getHeight();
            
            // Pads the box by 0.6 of the stroke width on each side, a little more than the half
            // width a round-capped stroke reaches past its center line.
            float x = touchBounds[0] - strokeWidth * 0.6f;
            float y = touchBounds[1] - strokeWidth * 0.6f;
            float x1 = touchBounds[2] + strokeWidth * 0.6f;
            float y1 = touchBounds[3] + strokeWidth * 0.6f;
            
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }
            if (x1 < 0) {
                x1 = 0;
            }
            if (y1 < 0) {
                y1 = 0;
            }
            if (x > viewWidth) {
                x = viewWidth;
            }
            if (y > viewHeight) {
                y = viewHeight;
            }
            if (x1 > viewWidth) {
                x1 = viewWidth;
            }
            if (y1 > viewHeight) {
                y1 = viewHeight;
            }

            // Stretches each axis independently: with view 1000x500, bitmap 2000x1000 and padded x
            // 70..330, this gives dx 140, dx1 660 and width 520. min and max order the corners.
            int dx = (int) (Math.min(x, x1) * bWidth / viewWidth);
            int dy = (int) (Math.min(y, y1) * bHeight / viewHeight);
            int dx1 = (int) (Math.max(x, x1) * bWidth / viewWidth);
            int dy1 = (int) (Math.max(y, y1) * bHeight / viewHeight);

            int croppedWidth = dx1 - dx;
            int croppedHeight = dy1 - dy;

            // Bound dimensions
            if (croppedWidth > bWidth - dx) {
                croppedWidth = bWidth - dx;
            }
            if (croppedHeight > bHeight - dy) {
                croppedHeight = bHeight - dy;
            }

            // only create bitmap if we have an actual area
            if (croppedWidth > 0 && croppedHeight > 0) {
                bitmap = Bitmap.createBitmap(srcBitmap, dx, dy, croppedWidth, croppedHeight);
            }
        }
        return bitmap;
    }
    
    /**
     * 根据scaleType获得截取后的bitmap
     * @param scaleType
     * @return
     */
    public Bitmap getCroppedBitmapByScaleType(ImageView.ScaleType scaleType) {
        // Other scale types use the per-axis stretch of getCropedBitmap. Each route returns null
        // when srcBitmap is missing or recycled.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            return getCropedBitmapCenterCrop();
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            return getCropedBitmapFitCenter();
        } else {
            return getCropedBitmap();
        }
    }
    
    /**
     * 获取在CENTER_CROP的ImageView中正确的截取区域的bitmap
     */
    private Bitmap getCropedBitmapCenterCrop() {
        Bitmap bitmap = null;
        if (null != srcBitmap && !srcBitmap.isRecycled()) {
            LogUtil.v("srcBitmap.getWidth(): " + srcBitmap.getWidth() + " srcBitmap.getHeight(): "
                    + srcBitmap.getHeight());
            LogUtil.v("vWidth: " + viewWidth + " vHeight: " + viewHeight);
            int bWidth = srcBitmap.getWidth();
            int bHeight = srcBitmap.getHeight();

            float x = touchBounds[0] - strokeWidth * 0.6f;
            float y = touchBounds[1] - strokeWidth * 0.6f;
            float x1 = touchBounds[2] + strokeWidth * 0.6f;
            float y1 = touchBounds[3] + strokeWidth * 0.6f;

            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }
            if (x1 < 0) {
                x1 = 0;
            }
            if (y1 < 0) {
                y1 = 0;
            }
            if (x > viewWidth) {
                x = viewWidth;
            }
            if (y > viewHeight) {
                y = viewHeight;
            }
            if (x1 > viewWidth) {
                x1 = viewWidth;
            }
            if (y1 > viewHeight) {
                y1 = viewHeight;
            }

            int xOffset = 0;
            int yOffset = 0;
            float scale = 1;
            // 按照比例缩放
            if (viewHeight * bWidth > viewWidth * bHeight) {
                LogUtil.v("图片矮胖 纵向填充，横向截取");
                // 图片矮胖 纵向填充，横向截取
                scale = bHeight * 1.0f / viewHeight;
                xOffset = (int) (bWidth / 2 - viewWidth * scale / 2);
            } else if (viewHeight * bWidth < viewWidth * bHeight) {
                LogUtil.v("图片高瘦 横向填充 纵向截取 vHeight: " + viewHeight + " bHeight: " + bHeight);
                // 图片高瘦 横向填充 纵向截取
                scale = bWidth * 1.0f / viewWidth;
                yOffset = (int) (bHeight / 2 - viewHeight * scale / 2);
            } else {
                // Equal aspect ratios need no offset.
                scale = bHeight * 1.0f / viewHeight;
            }

            // 考虑镂空区域x,y和x1,y1到原图的真实x,y和x1,y1
            int dx = (int) (xOffset + x * scale);
            int dy = (int) (yOffset + y * scale);
            int croppedWidth = (int) ((x1 - x) * scale);
            int croppedHeight = (int) ((y1 - y) * scale);

            bitmap = Bitmap.createBitmap(srcBitmap, dx, dy, croppedWidth, croppedHeight);
        }
        return bitmap;
    }
    
    private Bitmap getCropedBitmapFitCenter() {
        Bitmap bitmap = null;
        if (null != srcBitmap && !srcBitmap.isRecycled()) {
            LogUtil.v("srcBitmap.getWidth(): " + srcBitmap.getWidth() + " srcBitmap.getHeight(): "
                    + srcBitmap.getHeight());
            LogUtil.v("vWidth: " + viewWidth + " vHeight: " + viewHeight);
            int bWidth = srcBitmap.getWidth();
            int bHeight = srcBitmap.getHeight();

            float x = touchBounds[0] - strokeWidth * 0.6f;
            float y = touchBounds[1] - strokeWidth * 0.6f;
            float x1 = touchBounds[2] + strokeWidth * 0.6f;
            float y1 = touchBounds[3] + strokeWidth * 0.6f;

            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }
            if (x1 < 0) {
                x1 = 0;
            }
            if (y1 < 0) {
                y1 = 0;
            }
            if (x > viewWidth) {
                x = viewWidth;
            }
            if (y > viewHeight) {
                y = viewHeight;
            }
            if (x1 > viewWidth) {
                x1 = viewWidth;
            }
            if (y1 > viewHeight) {
                y1 = viewHeight;
            }

            // 图片和控件属于等比缩放，图片边缘会有留白，横向或纵向存在offset的值
            int offsetX = 0;
            int offsetY = 0;
            float scale=1;

            // 按照比例缩放
            if (viewHeight * bWidth > viewWidth * bHeight) {
                // 图片矮胖 横向填充，纵向留白
                scale = bWidth * 1.0f / viewWidth;
                // For view 1000x1000 and bitmap 2000x1000, scale is 2 and offsetY is (1000 - 500)
                // / 2 = 250, the blank band above and below the image. Integer division truncates
                // the offset.
                offsetY = (viewHeight - viewWidth * bHeight / bWidth) / 2;
            } else if (viewHeight * bWidth < viewWidth * bHeight) {
                // 图片高瘦 纵向填充 横向留白
                scale = bHeight * 1.0f / viewHeight;
                offsetX = (viewWidth - viewHeight * bWidth / bHeight) / 2;
            }

            // A box lying wholly in a blank band has no image under it, so the result is null.
            if (x1 <= offsetX || y1 <= offsetY || x >= viewWidth - offsetX || y >= viewHeight - offsetY) {
                return null;
            }
            
            // 考虑镂空区域x,y和x1,y1到原图的真实x,y和x1,y1
            int left = (int) ((x - offsetX) * scale);
            int top = (int) ((y - offsetY) * scale);
            int right = (int) ((x1 - offsetX) * scale);
            int bottom = (int) ((y1 - offsetY) * scale);
            if (left < 0) {
                left = 0;
            }
            if (top < 0) {
                top = 0;
            }
            if (right > bWidth) {
                right = bWidth;
            }
            if (bottom > bHeight) {
                bottom = bHeight;
            }
            
            // An empty region after clamping also yields null.
            if (right <= left || bottom <= top) {
                return null;
            }
            
            bitmap = Bitmap.createBitmap(srcBitmap, left, top, right - left, bottom - top);
        }
        return bitmap;
    }

    /**
     * The flags make the next onDraw wipe and refill the mask and allow the bounds to be seeded
     * again. The zeroed bounds make hasStroke false at once.
     */
    public void clear() {
        // 下次显示时需要创建mask
        needsMaskRebuild = true;
        needsMaskClear = true;
        // 重置path（保证没有残留的线）
        strokePath.reset();
        lastX = 0;
        lastY = 0;

        resetBounds();
        invalidate();
    }

    /**
     * Zeroes the box in place, allocating it only if it is missing.
     */
    private void resetBounds() {
        if (null == touchBounds) {
            touchBounds = new float[4];
        } else {
            for (int i = 0; i < touchBounds.length; i++) {
                touchBounds[i] = 0;
            }
        }
    }
    
    /** 是否有画笔操作 */
    public boolean hasStroke() {
        // True once the box spans at least 1 px in either direction.
        return Math.abs(touchBounds[2] - touchBounds[0]) >= 1 || Math.abs(touchBounds[3] - touchBounds[1]) >= 1;
    }

    /**
     * Returns a cropped bitmap with the dimensions of rectangle bounded by the
     * current touch bounds. May be null.
     */
    public Bitmap getCroppedMaskBitmap() {
        // Crops the mask itself in view pixels with no scaling, using the same 0.6 stroke-width
        // padding. Left and top are clamped at 0, and width and height at the bitmap's far edges.
        Bitmap bitmap = null;
        if (null != maskBitmap && !maskBitmap.isRecycled()) {
            
            int bWidth = maskBitmap.getWidth();
            int bHeight = maskBitmap.getHeight();
            
            float x = touchBounds[0] - strokeWidth * 0.6f;
            float y = touchBounds[1] - strokeWidth * 0.6f;
            float x1 = touchBounds[2] + strokeWidth * 0.6f;
            float y1 = touchBounds[3] + strokeWidth * 0.6f;

            int dx = x < 0 ? 0 : (int) x;
            int dy = y < 0 ? 0 : (int) y;
            int croppedWidth = Math.abs(x1 - x) > bWidth - dx ? bWidth - dx : (int) Math
                    .abs(x1 - x);
            int croppedHeight = Math.abs(y1 - y) > bHeight - dy ? bHeight - dy
                    : (int) Math.abs(y1 - y);

            bitmap = Bitmap.createBitmap(maskBitmap, dx, dy, croppedWidth, croppedHeight);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuild order: the bitmap is wiped or replaced, the canvas rebound, the bounds zeroed
        // and seeding re-enabled. Only then is the mask filled with maskColor, and only when a
        // clear was requested.
        if (needsMaskRebuild) {
            createMaskBitmap();
            // Rebinds the canvas, as updateSize does: release() or a new size replaces the bitmap.
            if (maskCanvas != null) {
                maskCanvas.setBitmap(maskBitmap);
            }
            resetBounds();
            needsMaskRebuild = false;
            canStartBounds = true;
            if (needsMaskClear && maskCanvas != null) {
                LogUtil.v("draw mask");
                // 利用maskColor色填充整张图
                maskCanvas.drawColor(maskColor);
                needsMaskClear = false;
            }
        }

        // The in-progress path is drawn onto the mask on every frame and keeps growing until
        // finishStroke commits and resets it.
        if (maskCanvas != null) {
            // 将当前路径绘制到mask上
            maskCanvas.drawPath(strokePath, strokePaint);
        }
        
        // Only the mask is drawn here. This view never draws srcBitmap, so whatever lies beneath
        // the view shows through the wiped parts.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 只有划区起始点在显示区域内才可以开始划区
            if (canStartBounds && x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
                touchBounds[0] = x;
                touchBounds[1] = y;
                touchBounds[2] = x;
                touchBounds[3] = y;
                canStartBounds = false;
            }

            // startStroke runs even when seeding is skipped, e.g. for a down outside the view.
            startStroke(x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            updateBounds(x, y);
            continueStroke(x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        // A cancel commits the stroke just like a lift.
        case MotionEvent.ACTION_CANCEL:
            updateBounds(x, y);
            finishStroke();
            invalidate();
            break;
        }
        // Consuming every event keeps the whole gesture coming to this listener.
        return true;
    }

    /**
     * After this, the crop methods return null because both references are cleared.
     */
    public void release() {
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    public void setMaskColor(int color) {
        // invalidate alone does not refill the mask. The new color takes effect at the next
        // rebuild.
        maskColor = color;
        invalidate();
    }

    public void setOnScrawListener(ScrawlListener l) {
        listener = l;
    }

    public void setPaintColor(int color) {
        // 颜色为0时擦除mask，否则在mask上着色
        if (0 == color) {
            // DST_OUT removes mask coverage under the stroke. DST_ATOP gives the result the
            // stroke's alpha, so painting puts coverage back.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        }
        strokePaint.setColor(color);
        invalidate();
    }

    public void setSrcBitmap(Bitmap bm) {
        // 若存在旧的底图，则清除底图缓存
        if (srcBitmap != null && srcBitmap != bm) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        srcBitmap = bm;
        // Also makes the next onDraw wipe and refill the mask and zero the bounds, dropping
        // earlier strokes.
        needsMaskRebuild = true;
        needsMaskClear = true;
        invalidate();
    }
    
    public void setTouchable(boolean touchable) {
        if (touchable) {
            // onTouch runs only while registered here, so without this call the view ignores
            // touches.
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }
    
    private int dpToPx(int dp) {
        // Rounds half away from zero: 30 dp at density 2.75 gives 82.5 + 0.5 = 83.
        int sign = dp >= 0 ? 1 : -1;
        return (int) (sign * 0.5f + dp * getContext().getResources().getDisplayMetrics().density);
    }
    
    private void initPaints(Context context){
        // 画笔宽度
        strokeWidth = dpToPx(30);
        strokePaint.setAntiAlias(true); // 图形抗锯齿
        strokePaint.setDither(true); // 图形抖动处理
        strokePaint.setStyle(Paint.Style.STROKE);  // 类型为：空心
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Strokes erase the mask until setPaintColor chooses otherwise.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        strokePaint.setStrokeWidth(strokeWidth);
    }

}
