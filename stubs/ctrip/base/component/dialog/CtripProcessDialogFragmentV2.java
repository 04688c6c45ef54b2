// Stand-in for the host travel app's progress dialog (not available outside the host).
package ctrip.base.component.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragment {

    public CtripDialogHandleEvent singleClickCallBack;
    CtripDialogExchangeModel model;
    private boolean dismissed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(getActivity()));
        TextView textView = new TextView(getActivity());
        textView.setText(model.dialogContext);
        textView.setPadding(30, 0, 0, 0);
        layout.addView(textView);
        // A tap on a cancelable dialog calls back and closes it.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.bussinessCancleable) {
                    if (singleClickCallBack != null) {
                        singleClickCallBack.callBack();
                    }
                    dismissSelf();
                }
            }
        });
        return layout;
    }

    public void dismissSelf() {
        if (!dismissed) {
            dismissed = true;
            // Closes whenever told, also once the activity's state is saved: the dialog's dismiss
            // listener removes this fragment allowing state loss.
            if (getDialog() != null) {
                getDialog().dismiss();
            } else {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
