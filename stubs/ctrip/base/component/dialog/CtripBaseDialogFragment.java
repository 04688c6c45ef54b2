// Stand-in for the host travel app's base dialog fragment (not available outside the host).
package ctrip.base.component.dialog;

import android.support.v4.app.DialogFragment;

public class CtripBaseDialogFragment extends DialogFragment {
}
