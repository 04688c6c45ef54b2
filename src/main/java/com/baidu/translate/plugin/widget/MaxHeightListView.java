/*
 * A ListView whose height can be capped. onMeasure first lets the list size itself against a very
 * large AT_MOST limit. When maxHeight is positive, it then bounds that height by the parent's spec
 * and by maxHeight. getContentHeight separately sums the heights of all adapter rows plus padding
 * and dividers.
 */
package com.baidu.translate.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MaxHeightListView extends ListView {

    private int maxHeight;

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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

    private int resolveWidth(int widthMeasureSpec, View view) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            result = widthSize;
        } else {
            int viewWidth = 0;
            if (view != null) {
                viewWidth = view.getMeasuredWidth();
            }

            if (widthMode == MeasureSpec.AT_MOST) {
                result = Math.min(viewWidth, widthSize);
            } else {
                result = viewWidth;
            }
        }

        return result;
    }

    /** get ListView content height */
    public int getContentHeight() {
        ListAdapter la = getAdapter();
        // With no adapter, the loop is skipped and the result is just the top and bottom padding.
        int cnt = (null == la ? 0 : la.getCount());
        int height = 0;
        View view;
        for (int i = 0; i < cnt; i++) {
            // Each row is built with a null convertView, so every call creates a fresh view for
            // every adapter item.
            view = la.getView(i, null, this);

            // 根据自己的内容宽度和父类的宽度相互影响返回我们子View的最终宽度
            int childWidthSpec = MeasureSpec.makeMeasureSpec(resolveWidth(getWidth(), this), MeasureSpec.EXACTLY);

            view.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += view.getMeasuredHeight();
        }
        int dividerCnt = (cnt > 0 ? cnt - 1 : 0);
        // Dividers sit only between rows: three rows of 100 px, 10 px padding top and bottom and a
        // 2 px divider give 300 + 20 + 4 = 324.
        height = height + getPaddingTop() + getPaddingBottom() + dividerCnt * getDividerHeight();
        return height;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is large enough not to cut the list short while still fitting
        // within MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        // The height is then bounded by the parent's original spec (its size under EXACTLY) and by
        // maxHeight.
        if (maxHeight > 0) {
            // Rows totalling 900 px under a parent AT_MOST 1200 with maxHeight 500 give min(900,
            // 1200) = 900, then 500. With maxHeight 0 or below, the height measured against the
            // enlarged spec stands.
            setMeasuredDimension(getMeasuredWidth(), Math.min(resolveHeight(heightMeasureSpec, this), maxHeight));
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
