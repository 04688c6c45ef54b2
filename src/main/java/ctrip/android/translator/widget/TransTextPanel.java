/*
 * Holds a source text and its translation. On show, it inflates one bubble view into the given
 * container, makes the container visible and fills both text views, each scrollable on its own.
 * Every show call adds another view to the container.
 */
package ctrip.android.translator.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.translator.R;
import ctrip.foundation.util.StringUtil;

/**
 * 显示底部的历史消息框
 */
public class TransTextPanel {

    private Context context;
    private LinearLayout container;
    private String tag;
    private int viewType;
    private String sourceText;
    private String resultText;

    private TextView sourceView;
    private TextView resultView;


    /**
     * Only stores its arguments; nothing is inflated until show.
     */
    public TransTextPanel(Context context,String sourceText,String resultText,LinearLayout container,int viewType,String tag){
        this.tag=tag;
        this.context=context;
        this.sourceText=sourceText;
        this.resultText=resultText;
        this.container=container;
        this.viewType=viewType;
    }

    public void show(){
        View commonImageDialog = LayoutInflater.from(context).inflate(	R.layout.common_trans_img_dialog, null);
        container.setVisibility(View.VISIBLE);
        container.addView(commonImageDialog);


        sourceView = (TextView) commonImageDialog.findViewById(R.id.trans_text);
        resultView = (TextView) commonImageDialog.findViewById(R.id.trans_text_result);
        sourceView.setMovementMethod(ScrollingMovementMethod.getInstance());
        resultView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Strips one trailing newline, so "hello\n" shows as "hello". For an empty string
        // lastIndexOf gives -1, which equals length-1, and the empty check keeps it on the plain
        // branch. sourceText must be non-null, because lastIndexOf runs before that check.
        if(sourceText.lastIndexOf("\n")==sourceText.length()-1&&!StringUtil.emptyOrNull(sourceText)){
            //语句以换行结尾，需要删除换行
            sourceView.setText(sourceText.subSequence(0,sourceText.length()-1));
        }else {
            sourceView.setText(sourceText);
        }

        resultView.setText(resultText);


    }



}
