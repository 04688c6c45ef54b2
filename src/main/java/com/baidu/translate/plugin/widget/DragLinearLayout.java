/*
 * Lets this LinearLayout take over a vertical drag once its scrollable child can scroll no further
 * in that direction. After inflation it finds its AdapterView or ScrollView child. On each move,
 * onInterceptTouchEvent measures from the remembered down point and asks isAtScrollLimit whether
 * that child is pinned at its top or bottom. If it is, the layout intercepts, so its own
 * onTouchEvent gets the rest of the gesture. Separately, onMeasure caps the height at maxHeight
 * when that is positive.
 */
package com.baidu.translate.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class DragLinearLayout extends LinearLayout {

    private int lastTouchX; // touch down时X坐标
    private int lastTouchY; // touch down时Y坐标
    private int maxHeight;  // 最大高度

    private AdapterView<?> adapterView;
    private ScrollView scrollView;

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the height the spec grants after measuring: the spec size under EXACTLY, the smaller
     * of measured height and spec size under AT_MOST, and the measured height under UNSPECIFIED. A
     * null view counts as 0.
     */
    private int resolveHeight(int heightMeasureSpec, View view) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            result = heightSize;
        } else {
            int viewHeight = 0;
            if (view != null) {
                viewHeight = view.getMeasuredHeight();
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                result = Math.min(viewHeight, heightSize);
            } else {
                result = viewHeight;
            }
        }
        return result;
    }

    /**
     * 获得可滚动的View，并赋值给对应变量
     */
    private void findScrollableChild() {
        // Only direct children are scanned. With several matches, the last AdapterView and the
        // last ScrollView win, and both fields can be set at once.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView) {
                adapterView = (AdapterView<?>) child;
            }
            if (child instanceof ScrollView) {
                scrollView = (ScrollView) child;
            }
        }
        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * @param dx touche down到之后某一时刻的X偏移量
     * @param dy touche down到之后某一时刻的Y偏移量
     * @return true: 表示当前的AdapterView/ScrollView已经达到了自己的touch事件处理的极限， 需要拦截touch事件.false:
     *          否则
     */
    private boolean isAtScrollLimit(int dx, int dy) {
        // A move counts only after at least 5 px of vertical travel and no more sideways than
        // vertical travel: dx=3, dy=-8 qualifies, but dx=9, dy=8 does not. A positive dy means the
        // finger moved down.
        boolean isAtLimit = false;
        // 向下滑动或者向上滑动 dx绝对值 必须小于等于 dy的绝对值
        if (Math.abs(dy) >= 5 && Math.abs(dx) <= Math.abs(dy)) {
            if (adapterView != null && adapterView.getVisibility() == VISIBLE) {
                if (dy > 0) {
                    // 再向下滑动
                    View topItem = adapterView.getChildAt(0);
                    if (topItem == null) {
                        // no item
                        isAtLimit = true;
                    } else if (adapterView.getFirstVisiblePosition() == 0 && topItem.getTop() == 0) {
                        // first item and on top
                        isAtLimit = true;
                    } else {
                        int top = topItem.getTop();
                        int padding = adapterView.getPaddingTop();
                        // Allows for top padding: with paddingTop 12, a first-item top anywhere
                        // from 9 to 15 counts as being at the top.
                        if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 3) {

                            // 第一个item并且header的上沿和AdapterView的padding的上沿相差很小 [3,-3]
                            isAtLimit = true;
                        }
                    }
                } else if (dy < 0) {
                    // 再向上滑动
                    View bottomItem = adapterView.getChildAt(adapterView.getChildCount() - 1);
                    // With no children the method returns false at once, so the ScrollView check
                    // below is skipped in this case.
                    if (null == bottomItem) {
                        // no item
                        return isAtLimit;
                    } else {
                        // last item and on bottom
                        if (bottomItem.getBottom() <= adapterView.getHeight()
                                && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                            isAtLimit = true;
                        }
                    }
                }
            }
            // This is checked after the AdapterView, so either child being at its limit yields
            // true.
            if (scrollView != null && scrollView.getVisibility() == VISIBLE) {
                // 滚动到头的高度
                View view = scrollView.getChildAt(0);
                // The down-drag limit is scrollY 0. The up-drag limit is reached when the content
                // height fits within height plus scrollY, e.g. 1200 <= 800 + 400.
                if (dy > 0 && scrollView.getScrollY() == 0) {
                    isAtLimit = true;
                } else if (dy < 0 && view.getMeasuredHeight() <= scrollView.getHeight() + scrollView.getScrollY()) {
                    isAtLimit = true;
                }
            }
        }
        return isAtLimit;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findScrollableChild();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        // Down and up events are never intercepted. Move deltas always count from the last
        // ACTION_DOWN, since only it updates lastTouchX and lastTouchY.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                if (isAtScrollLimit(deltaX, deltaY)) {
                    // 子View已滑到尽头，由LinearLayout自己处理TouchMove事件
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the height super just measured: with maxHeight 400 under AT_MOST 1000 and 600
        // measured, this gives 600, which is above 400, so 400 is set.
        if (maxHeight > 0 && resolveHeight(heightMeasureSpec, this) > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

}
