/*
 * Moves a view up and down without end as a linear scan line, and swaps its background drawable at
 * each turn so the image matches the direction of travel. start shows the view, resets to the
 * downward image and plays one shared TranslateAnimation. onAnimationRepeat flips state on every
 * reversal, and stop hides the view and cancels the animation.
 */
package com.baidu.translate.plugin.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.baidu.translate.plugin.util.OcrResources;

public class ScanLineAnimator implements Animation.AnimationListener {

    /**
     * 0：向下，1：向上
     */
    private int state;
    private View view;
    private Animation mAnimation;

    public ScanLineAnimator(View view) {
        this.view = view;
    }

    public void stop() {
        view.setVisibility(View.INVISIBLE);
        view.clearAnimation();
        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    public void start(float startY, float endY) {
        // A fresh start always begins on the downward pass, so state and the background are reset
        // here.
        state = 0;
        view.setVisibility(View.VISIBLE);
        view.setBackgroundResource(OcrResources.getDrawableId(view.getContext(), "plugin_bdtrans_scan_line_down"));
        // The animation is built only on the first call, so startY and endY passed to later calls
        // have no effect.
        if (mAnimation == null) {
            mAnimation = new TranslateAnimation(0, 0, startY, endY);
            mAnimation.setInterpolator(new LinearInterpolator());
            mAnimation.setAnimationListener(this);
            // 动画重复执行的次数
            mAnimation.setRepeatCount(Animation.INFINITE);
            // 动画的重复模式
            mAnimation.setRepeatMode(Animation.REVERSE);
            // Each one-way pass takes 1100 ms. With REVERSE and INFINITE repeat, each repeat runs
            // in the opposite direction to the one before.
            mAnimation.setDuration(1100);
        }
        view.startAnimation(mAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Each repeat reverses the direction, so state alternates 0, 1, 0, … and the background is
        // switched to match the pass that is just starting.
        if (state == 0) {
            // 上->下 调为上
            state = 1;
            view.setBackgroundResource(OcrResources.getDrawableId(view.getContext(), "plugin_bdtrans_scan_line_up"));
        } else {
            // 下->上 调为下
            state = 0;
            view.setBackgroundResource(OcrResources.getDrawableId(view.getContext(), "plugin_bdtrans_scan_line_down"));
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
