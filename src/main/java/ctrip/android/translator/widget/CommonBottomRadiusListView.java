/*
 * Picks the selector drawable for the row under a new press before the list handles the event, so
 * the pressed highlight for that row uses it. The row position is compared with the first and last
 * adapter positions, and every case sets the same drawable, common_trans_dialog_bottom_board.
 */
package ctrip.android.translator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ctrip.android.translator.R;
import ctrip.base.ui.list.CtripBaseCommonListView;

/**
 * 用来控制历史记录处的点击气泡变化
 */
public class CommonBottomRadiusListView extends CtripBaseCommonListView {

    public CommonBottomRadiusListView(Context context) {
        super(context);
    }

    public CommonBottomRadiusListView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonBottomRadiusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {


        int position;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // INVALID_POSITION means the press is not on any row, so the selector is left unchanged.
                if(position==INVALID_POSITION){
                    break;
                }
                //头部设置
                if(position==0){
                    // In a one-row list, position 0 is both the first and the last row, and this
                    // inner check tells that case apart.
                    if(position==getAdapter().getCount()-1) {
                        setSelector(R.drawable.common_trans_dialog_bottom_board);
                    }
                    else {
                        setSelector(R.drawable.common_trans_dialog_bottom_board);
                    }

                }else if(position==getAdapter().getCount()-1){
                    setSelector(R.drawable.common_trans_dialog_bottom_board);
                }else{
                    setSelector(R.drawable.common_trans_dialog_bottom_board);
                }
                break;
        }
        // Returns the list's own interception decision; changing the selector never consumes the
        // event.
        return super.onInterceptTouchEvent(ev);
    }



}
