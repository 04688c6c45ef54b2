/*
 * Shows a two-button confirm dialog and forwards the cancel and confirm taps to an EnsureCallback.
 * setListener must be called before either button is tapped, since both click handlers call the
 * listener directly. Neither handler dismisses the dialog, so the callback decides whether it
 * closes.
 */
package ctrip.android.translator.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import ctrip.android.translator.R;

/**
 * 提示框
 */
public class EnsureDialog extends Dialog{
    private Context context;
    /**
     * Read when a button is clicked, not in onCreate, so it may be set at any point before the
     * first tap.
     */
    private EnsureDialog.EnsureCallback listener;
    public EnsureDialog(Context context) {
        super(context, R.style.Dialog);
        this.context=context;
    }

    public void setListener(EnsureDialog.EnsureCallback listener){
        this.listener=listener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v= LayoutInflater.from(context).inflate(R.layout.trans_ensure_dialog, null);
        v.findViewById(R.id.trans_cancle_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                listener.onCancel();
            }
        });
        v.findViewById(R.id.trans_ensure_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                listener.onEnsure();
            }
        });
        setContentView(v);
    }

    public interface EnsureCallback{
        void onCancel();
        void onEnsure();
    }
}
