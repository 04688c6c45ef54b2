// Stand-in for the host travel app's dialog manager (not available outside the host).
package ctrip.base.component.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class CtripDialogManager {

    /**
     * Shows the model as a progress dialog (the only type used here) and returns it.
     */
    public static CtripBaseDialogFragment showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
            Fragment fragment, FragmentActivity activity) {
        CtripProcessDialogFragmentV2 dialog = new CtripProcessDialogFragmentV2();
        dialog.model = model;
        // Back closes the dialog only when the model allows it.
        dialog.setCancelable(model.backable);
        dialog.show(fragmentManager, model.tag);
        return dialog;
    }
}
