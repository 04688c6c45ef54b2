/*
 * Emulates View alpha and translation properties below API 11 by attaching a zero-length,
 * fill-after Animation to the view; its applyTransformation reapplies the stored alpha and matrix
 * whenever it runs. getInstance keeps one instance per view in a weak map and builds a new one
 * when the view's current animation is no longer that instance. Setters that move the view capture
 * the old transformed bounds, change the field, then invalidate the union of old and new bounds in
 * the parent, so the vacated area and the newly covered area both redraw. The view is held weakly,
 * so once it is collected the setters do nothing and getY returns 0.
 */
package com.baidu.translate.plugin.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * API 10下的视图动画类
 */
public final class ViewPropertyAnimation extends Animation {
    /**
     * HONEYCOMB is API 11, so this is true on API 10 and below, where View has no native alpha or
     * translation setters.
     */
    public static final boolean isLegacy = (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB);

    /**
     * Keys are held weakly, so an entry goes away once its view is collected.
     */
    private static final WeakHashMap<View, ViewPropertyAnimation> animatorCache = new WeakHashMap<View, ViewPropertyAnimation>();

    private final WeakReference<View> targetView;

    /**
     * When false, applyMatrix uses the view's centre (w/2, h/2) as the pivot.
     */
    private boolean hasPivot;
    private final Camera camera = new Camera();

    // animatable properties
    private float mAlpha = 1;
    private float translationY;
    private float translationX;
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float pivotX;
    private float pivotY;

    private ViewPropertyAnimation(View view) {
        // A zero duration with fillAfter keeps the final transformation applied after the
        // animation ends, so the stored properties stay in effect on later draws.
        this.setDuration(0);
        this.setFillAfter(true);

        // Attaching itself to the view makes getInstance's check view.getAnimation() == instance
        // hold until something else replaces the animation.
        view.setAnimation(this);
        targetView = new WeakReference<View>(view);
    }

    /**
     * tmpRect holds the bounds captured before a change, dirtyRect the bounds after it, and matrix
     * is scratch space reused by computeBounds.
     */
    private final RectF tmpRect = new RectF();
    private final RectF dirtyRect = new RectF();
    private final Matrix matrix = new Matrix();

    private void captureBounds() {
        final View view = targetView.get();
        if (view != null) {
            computeBounds(tmpRect, view);
        }
    }

    private void invalidateBounds() {
        final View view = targetView.get();
        if (view != null) {
            final ViewParent parent = view.getParent();
            if (parent != null) {
                final RectF dirty = dirtyRect;

                computeBounds(dirty, view);
                // The union covers both positions. Example: a 100 px tall view at top 0 moved from
                // translationY 0 to 50 has old bounds 0–100 and new bounds 50–150, so 0–150 is
                // invalidated.
                dirty.union(tmpRect);

                ((View) parent).invalidate(
                        (int) Math.floor(dirty.left),
                        (int) Math.floor(dirty.top),
                        (int) Math.ceil(dirty.right),
                        (int) Math.ceil(dirty.bottom));
            }
        }
    }

    /**
     * Composes rotation about the pivot, then scale about the pivot, then translation, in that
     * order. The caller supplies m; computeBounds resets it first.
     */
    private void applyMatrix(Matrix m, View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        final float pivotX = hasPivot ? this.pivotX : w / 2;
        final float pivotY = hasPivot ? this.pivotY : h / 2;
        final float rotateX = this.rotationX;
        final float rotateY = this.rotationY;
        final float rotateZ = this.rotationZ;

        // camera.getMatrix writes the whole rotation matrix into m, so this happens only when some
        // rotation is non-zero.
        if (rotateX != 0 || rotateY != 0 || rotateZ != 0) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotateX);
            camera.rotateY(rotateY);
            camera.rotateZ(-rotateZ);
            camera.getMatrix(m);
            camera.restore();

            // The pre-translation and post-translation move the pivot to the origin and back, so
            // the rotation turns about the pivot rather than the view's top-left corner.
            m.preTranslate(-pivotX, -pivotY);
            m.postTranslate(pivotX, pivotY);
        }

        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (scaleX != 1.0f || scaleY != 1.0f) {
            m.postScale(scaleX, scaleY);
            // Corrects the shift that scaling about the origin causes at the pivot. Example:
            // w=100, pivotX=50, scaleX=2 gives dx = 0.5 × (200 − 100) = 50; the pivot maps to 100
            // and the −50 shift returns it to 50.
            final float dx = (pivotX / w) * (scaleX * w - w);
            final float dy = (pivotY / h) * (scaleY * h - h);
            m.postTranslate(-dx, -dy);
        }

        m.postTranslate(translationX, translationY);
    }

    /**
     * Maps the view's local rectangle through the current transform, then offsets it by the view's
     * left and top to get parent coordinates for invalidation.
     */
    private void computeBounds(RectF bounds, View view) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        final Matrix m = this.matrix;
        m.reset();
        applyMatrix(m, view);
        m.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());

        // Ensures left ≤ right and top ≤ bottom before the rectangle is used.
        if (bounds.right < bounds.left) {
            final float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    public static ViewPropertyAnimation getInstance(View view) {
        ViewPropertyAnimation instance = animatorCache.get(view);
        // A new instance is made when the cached one is no longer the view's animation. It starts
        // from default property values and attaches itself in its constructor.
        if (instance == null || (instance != view.getAnimation())) {
            instance = new ViewPropertyAnimation(view);
            animatorCache.put(view, instance);
        }
        return instance;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        final View view = targetView.get();

        if (view != null) {
            transformation.setAlpha(mAlpha);
            applyMatrix(transformation.getMatrix(), view);
        }
    }

    /**
     * Returns the view's layout top plus the emulated translation, or 0 once the view is gone.
     */
    public float getY() {
        final View view = targetView.get();
        return (view == null ? 0 : view.getTop() + this.translationY);
    }

    public void setAlpha(float value) {
        // Alpha does not change the view's bounds, so invalidating the view alone is enough; an
        // unchanged value triggers no redraw.
        if (mAlpha != value) {
            mAlpha = value;
            final View view = targetView.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public void setTranslationY(float value) {
        if (this.translationY != value) {
            // The order matters: bounds are captured before the value changes and invalidated
            // after it, so both the old and the new area redraw.
            captureBounds();
            this.translationY = value;
            invalidateBounds();
        }
    }

    /**
     * Converts an absolute Y into a translation from the layout top. Example: top 200 and
     * setY(150) give translationY −50.
     */
    public void setY(float value) {
        final View view = targetView.get();
        if (view != null) {
            setTranslationY(value - view.getTop());
        }
    }
}
