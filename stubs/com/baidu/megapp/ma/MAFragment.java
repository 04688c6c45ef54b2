// Stand-in for the plugin host's fragment base (not available outside the host).
package com.baidu.megapp.ma;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class MAFragment extends Fragment {

    /**
     * The activity the fragment runs in.
     */
    public Activity getTargetActivity() {
        return getActivity();
    }
}
