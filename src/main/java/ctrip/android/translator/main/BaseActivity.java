/*
 * Empty base activity on the support FragmentActivity, adding no behaviour.
 */
package ctrip.android.translator.main;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
