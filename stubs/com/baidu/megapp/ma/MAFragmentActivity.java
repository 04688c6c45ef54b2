// Stand-in for the plugin host's activity base (not available outside the host).
package com.baidu.megapp.ma;

import android.support.v4.app.FragmentActivity;

public class MAFragmentActivity extends FragmentActivity {
}
