/*
 * Turns touches and scroll momentum into three callbacks on the hosting Context, which must
 * implement ScrollCallback. While the finger moves, onTouchEvent reports a press or a drag, and
 * reports a direction each time the finger travels more than 200 px vertically. After release,
 * scrollHandler polls getScrollY every 10 ms. It reports a direction when the offset jumps more
 * than 100 px between polls or moves more than 300 px from the release point, and it stops once
 * the offset is unchanged.
 */
package ctrip.android.translator.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import ctrip.foundation.util.LogUtil;

/**
 * 对滚动的监听事件的控制
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Two distinct values passed to onScrollDirection; SCROLL_UP goes with upward finger movement
     * and with a growing scroll offset.
     */
    public static final int SCROLL_UP = 0X01;
    public static final int SCROLL_DOWN = 0X10;

    /**
     * Finger baseline for both the 10 px press tolerance and the 200 px direction check; it moves
     * to the current point each time a direction is reported, so a long drag reports once per 200
     * px.
     */
    float startY = 0;
    float startX=0;
    float endY = 0;
    float lastScrollY=0;

    /**
     * Scroll offset at release; the 300 px check measures the total travel from here.
     */
    float releaseScrollY=0;

    private Context context;

    public ObservableScrollView(Context context) {
        super(context, null);
        this.context=context;
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context=context;
        setClickable(true);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    // 抬起手指后持续检测滚动距离，直到滚动停止，并通知滚动方向
    private Handler scrollHandler = new Handler() {

        //当Handler构造函数中的Looper从list拿出Message时就会调用handleMessage()方法来处理消息，
        //不过Message的target成员可以指定使用哪个Handler
        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            LogUtil.d("scroll", "scroller = " + (scrollY-lastScrollY));
            // A falling offset is reported as SCROLL_DOWN. For example, lastScrollY 1000 and a
            // current offset of 880 give -120, so SCROLL_DOWN is sent. If the release point was
            // 1000 and the offset reaches 650, the 300 px check fires too, so one poll can send
            // two callbacks.
            if(scrollY - lastScrollY < 0 && lastScrollY - scrollY > 100){
                ((ScrollCallback)context).onScrollDirection(SCROLL_DOWN);
            }else if(scrollY - lastScrollY > 0 && scrollY - lastScrollY > 100){
                ((ScrollCallback)context).onScrollDirection(SCROLL_UP);
            }

            if(scrollY - releaseScrollY < 0 && releaseScrollY - scrollY > 300){
                ((ScrollCallback)context).onScrollDirection(SCROLL_DOWN);
            }else if(scrollY - releaseScrollY > 0 && scrollY - releaseScrollY > 300){
                ((ScrollCallback)context).onScrollDirection(SCROLL_UP);
            }

            // Polling ends at the first poll whose offset equals the previous one, which is when
            // the scroll has stopped.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                // 函数 Message obtainMessage（） 返回值是从消息池中获得消息
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 10);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both baselines reset at release, and the first poll runs 5 ms later. A release, like a
        // drag, ends the long press.
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            ((ScrollCallback)context).onHorizontalDrag();
            releaseScrollY = getScrollY();
            lastScrollY = getScrollY();
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
        }else if(ev.getAction()==MotionEvent.ACTION_DOWN){
            startY = ev.getY();
            startX = ev.getX();
            //通知按下事件
            ((ScrollCallback)context).onTouchDown((int)ev.getX(),(int)ev.getY());
            LogUtil.d("translate", "startY = " + startY);
        }else if(ev.getAction()==MotionEvent.ACTION_MOVE){
            // 当发现精度的两个相差较小模拟其为点击事件（有时手机进行点击操作时会略微滑动一下）
            if(Math.abs(ev.getX() - startX) > 10 || Math.abs(ev.getY() - startY) > 10){
                //表明“拖动事件”
                ((ScrollCallback)context).onHorizontalDrag();
            }else {
                ((ScrollCallback)context).onTouchDown((int)ev.getX(),(int)ev.getY());
            }
            // endY is compared with startY, not with the previous move event, so slow movement
            // adds up. A press at y 800 followed by a move to 590 gives 210 > 200, which sends
            // SCROLL_UP and makes 590 the new baseline.
            endY = ev.getY();
            LogUtil.d("translate", "startY - endY = " + (startY - endY));
            if(startY > endY && startY - endY > 200){
                //向上滑动超过200时，通知向上滚动
                ((ScrollCallback)context).onScrollDirection(SCROLL_UP);
                startY = endY;
            }else if(startY < endY && endY - startY > 200){
                //向下滑动超过200时，通知向下滚动
                ((ScrollCallback)context).onScrollDirection(SCROLL_DOWN);
                startY = endY;
            }

        }

        // The scroll view still handles every event, so the callbacks never change the scrolling
        // itself.
        return super.onTouchEvent(ev);
    }


    /**
     * Implemented by the Context passed to the constructor; a Context without it fails with
     * ClassCastException on the first touch.
     */
    public interface ScrollCallback{
        void onScrollDirection(int scrollDirection);
        void onTouchDown(int x,int y );
        void onHorizontalDrag();
    }




}
