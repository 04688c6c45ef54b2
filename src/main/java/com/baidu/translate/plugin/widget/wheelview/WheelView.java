/*
 * Draws a scrolling column of adapter rows with the current item centred, turning drags and flings
 * into pixel offsets. Touch moves and Scroller steps both go through doScroll, which keeps
 * scrollingOffset under one row by moving currentItem one row at a time. When a fling ends,
 * justify starts a short scroll to the nearest row, and the end of that scroll calls
 * finishScrolling. Row views are cached per index at the measured size and dropped on every
 * measure and on every adapter change.
 */
package com.baidu.translate.plugin.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：当前项居中，上下各显示若干项；拖动、甩动后停在某一项上。
 * 条目View不加入布局，只由onDraw画出；本类作为条目布局的parent，使条目的布局高度生效。
 */
public class WheelView extends LinearLayout {

    private WheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private int itemHeight = 0;

    /** Pixels the items are moved down from their rest position; less than one item. */
    private int scrollingOffset = 0;
    /**
     * True from the first drag move until the scroll settles. It makes sure the started and
     * finished callbacks each fire once per gesture.
     */
    private boolean scrollingPerformed = false;
    /**
     * Set while the snap started by justify runs, so that the end of that scroll finishes instead
     * of justifying again.
     */
    private boolean justifying = false;
    /**
     * The Scroller position already applied. Each scroll run starts at 0, so doScroll only gets
     * the change since the previous frame.
     */
    private int lastScrollY;
    private float lastTouchY;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /** Item views by index, laid out at the current size. */
    private SparseArray<View> itemViews = new SparseArray<View>();
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scroller = new Scroller(context);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /** Shadow over the rows above and below the current item, from the edge to the middle. */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = {start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        itemViews.clear();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Shows the item at index in the middle; the same index, or one out of range, does nothing. */
    public void setCurrentItem(int index) {
        if (index == currentItem || index < 0 || index >= getItemCount()) {
            return;
        }
        // A partial offset belongs to the old item, so it is dropped; scrolling listeners are not
        // told.
        scrollingOffset = 0;
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Stops a running scroll at the current item. */
    public void stopScrolling() {
        scroller.forceFinished(true);
        scrollingOffset = 0;
        finishScrolling();
    }

    public void release() {
        scroller.forceFinished(true);
        changingListeners.clear();
        scrollingListeners.clear();
        itemViews.clear();
    }

    private int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void changeItem(int index) {
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // With an exact height of, for example, 250 px and 5 visible rows, each row is 50 px
            // and the rows' own layout heights are ignored.
            itemHeight = height / visibleItems;
        } else if (getItemCount() > 0) {
            // Without a fixed height the rows take the height of an item's layout.
            View item = adapter.getItemView(0, null, this);
            // getChildMeasureSpec with an unspecified parent turns a fixed layout height into an
            // exact spec and wrap_content into an unspecified one, so the row measures its own
            // content. resolveSize then caps the total at an at-most limit.
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, item.getLayoutParams().height));
            itemHeight = item.getMeasuredHeight();
            height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
        }
        // Cached rows were laid out at the previous width and row height.
        itemViews.clear();
        setMeasuredDimension(width, height);
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            view = adapter.getItemView(index, null, this);
            // Rows are never added as children, so they are measured and laid out here by hand at
            // the view's width and row height; onDraw positions them by translating the canvas.
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemHeight);
            itemViews.put(index, view);
        }
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getItemCount() == 0 || itemHeight == 0) {
            return;
        }
        int centerTop = (getHeight() - itemHeight) / 2;
        // One extra row is drawn on each side so that rows sliding in from the edge show during a
        // scroll. With 5 visible rows, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= getItemCount()) {
                continue;
            }
            canvas.save();
            // For a 250 px view with 50 px rows, centerTop is 100, so row i sits at 100 + 50i plus
            // the current offset.
            canvas.translate(0, centerTop + i * itemHeight + scrollingOffset);
            getItemView(index).draw(canvas);
            canvas.restore();
        }
        if (topShadow != null) {
            // The shadows cover everything above and below the centre row. Until setShadowColor is
            // called, none is drawn.
            topShadow.setBounds(0, 0, getWidth(), centerTop);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, centerTop + itemHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemCount() == 0 || itemHeight == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches a running fling or snap and leaves the offset where it stopped.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    startScrolling();
                    doScroll(delta);
                    // Only the whole pixels applied are added, so fractional movement carries over
                    // to the next event instead of being lost.
                    lastTouchY += delta;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in pixels per second, so the fling distance follows the finger's
                // speed. A tap with no movement starts no fling.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (scrollingPerformed) {
                    justifying = false;
                    lastScrollY = 0;
                    // Every run starts at 0 with unbounded limits; doScroll does the clamping at
                    // the first and last item instead.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    invalidate();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Called while the view draws. Each invalidate while the Scroller runs brings another
        // frame. The end of a fling leads into justify, and the end of the snap leads into
        // finishScrolling.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        doScroll(y - lastScrollY);
        lastScrollY = y;
        if (!scroller.isFinished()) {
            invalidate();
        } else if (justifying) {
            finishScrolling();
        } else {
            justify();
        }
    }

    /** Moves the items by delta pixels, changing the current item for each whole row passed. */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int last = getItemCount() - 1;
        // Integer division truncates toward zero, so the number of rows passed keeps the offset
        // within one row in either direction. With 50 px rows, current item 3 and offset 120:
        // 120/50 is 2, so pos is 1, the offset becomes 120 − 100 = 20, and item 1 becomes current.
        // An offset of −70 gives pos 4 and an offset of −20.
        int pos = Math.max(0, Math.min(currentItem - scrollingOffset / itemHeight, last));
        scrollingOffset -= (currentItem - pos) * itemHeight;
        if ((pos == 0 && scrollingOffset > 0) || (pos == last && scrollingOffset < 0)) {
            // No scrolling past the first or the last item.
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        if (pos != currentItem) {
            changeItem(pos);
        }
        invalidate();
    }

    /** Snaps to the nearest item. */
    private void justify() {
        // With 50 px rows, an offset of 30 is past half a row, so the target is 50 and the scroll
        // runs 20 px; doScroll then moves to the previous item at offset 0. An offset of 20
        // scrolls back by −20 and stays on the same item.
        int target = Math.abs(scrollingOffset) > itemHeight / 2 ? Integer.signum(scrollingOffset) * itemHeight : 0;
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, target - scrollingOffset, 300);
        invalidate();
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
