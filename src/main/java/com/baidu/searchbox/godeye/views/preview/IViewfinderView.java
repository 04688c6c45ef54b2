/*
 * Contract for a scan preview overlay: tip view, preview rectangle, underlying view and handler.
 */
package com.baidu.searchbox.godeye.views.preview;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

public interface IViewfinderView {
    void setScanTipView(View tipView);
    Rect getPreviewRect();
    View getView();
    Handler getHandler();
}
