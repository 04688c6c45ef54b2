/*
 * Shows a dialog in the copyDialog style whose single image, when tapped, puts the constructor's
 * text on the system clipboard and closes the dialog.
 */
package ctrip.android.translator.widget;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import ctrip.android.translator.R;

/**
 * 复制事件
 */
public class CopyDialog extends Dialog{

    private Context context;

    private String text;//所要复制内容传递处

    public CopyDialog(Context context,String text) {
        super(context, R.style.copyDialog);
        this.context=context;
        this.text=text;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v= LayoutInflater.from(context).inflate(R.layout.trans_copy_dialog, null);
        setContentView(v);

        // The image is looked up after setContentView, because the dialog's findViewById searches
        // the content set just above.
        ImageView imageView=(ImageView)findViewById(R.id.copyimageView);
        //复制监听
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                // setText replaces whatever the clipboard held, and the dialog is dismissed only
                // after the copy.
                clipboard.setText(text);
                CopyDialog.this.dismiss();
            }
        });


    }
}
