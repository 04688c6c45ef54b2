// Stand-in for the host travel app's base image view (not available outside the host).
package ctrip.android.basebusiness.ui.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CtripBaseImageView extends ImageView {

    public CtripBaseImageView(Context context) {
        super(context);
    }

    public CtripBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
