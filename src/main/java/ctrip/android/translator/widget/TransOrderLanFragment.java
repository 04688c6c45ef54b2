/*
 * Shows eight language labels and highlights the one matching the target language id passed in the
 * arguments. A tap hands the matching id to the hosting OrderTransActivity. initView and onClick
 * both encode the same table between label position and language id, so the two must change
 * together. When the fragment leaves, its exit animation is loaded here, and the activity's
 * hidePanel runs once that animation ends.
 */
package ctrip.android.translator.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ctrip.android.translator.R;
import ctrip.android.translator.main.OrderTransActivity;

/**
 * 用来显示语言选择框
 */
public class TransOrderLanFragment extends Fragment implements  View.OnClickListener{


    /**
     * Read from the "toLanguageId" argument, so the fragment must be created with an arguments
     * Bundle; a missing key reads as 0.
     */
    private int toLanguageId;

    private TextView languageText1;
    private TextView languageText2;
    private TextView languageText3;
    private TextView languageText4;
    private TextView languageText5;
    private TextView languageText6;
    private TextView languageText7;
    private TextView languageText8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view=inflater.inflate(R.layout.trans_order_lan, null);

        toLanguageId=getArguments().getInt("toLanguageId");

        initView(view);
        return view;
    }

    public void initView(View view){
        languageText1=(TextView)view.findViewById(R.id.trans_lan_1);
        languageText2=(TextView)view.findViewById(R.id.trans_lan_2);
        languageText3=(TextView)view.findViewById(R.id.trans_lan_3);
        languageText4=(TextView)view.findViewById(R.id.trans_lan_4);
        languageText5=(TextView)view.findViewById(R.id.trans_lan_5);
        languageText6=(TextView)view.findViewById(R.id.trans_lan_6);
        languageText7=(TextView)view.findViewById(R.id.trans_lan_7);
        languageText8=(TextView)view.findViewById(R.id.trans_lan_8);


        languageText1.setOnClickListener(this);
        languageText2.setOnClickListener(this);
        languageText3.setOnClickListener(this);
        languageText4.setOnClickListener(this);
        languageText5.setOnClickListener(this);
        languageText6.setOnClickListener(this);
        languageText7.setOnClickListener(this);
        languageText8.setOnClickListener(this);


        // Maps id to label: 0 and 1 both highlight label 1, 2 highlights label 3, 3 label 2, 4
        // label 4, 5 label 7, 6 label 6, 7 label 8 and 8 label 5. Any other id highlights nothing.
        // For example, toLanguageId 5 colors languageText7.
        switch (toLanguageId){
            case 0: changeTextClor(languageText1);break;
            case 1: changeTextClor(languageText1);break;
            case 2: changeTextClor(languageText3);break;
            case 3: changeTextClor(languageText2);break;
            case 4: changeTextClor(languageText4);break;
            case 5: changeTextClor(languageText7);break;
            case 6: changeTextClor(languageText6);break;
            case 7: changeTextClor(languageText8);break;
            case 8: changeTextClor(languageText5);break;
        }


    }

    public void changeTextClor(TextView textView){
        // Only sets the color; nothing in this class resets it.
        textView.setTextColor(Color.parseColor("#099FDE"));
    }

    @Override public void onClick(View view) {
        // Starts from the current id, so a view that is not listed below leaves the selection
        // unchanged. The table mirrors initView: tapping label 7 sends 5, which initView
        // highlights as label 7 again, and label 1 sends 1, never 0.
        int newId=toLanguageId;
        int viewId = view.getId();
        if (viewId == R.id.trans_lan_1) {
            newId = 1;

        } else if (viewId == R.id.trans_lan_2) {
            newId = 3;

        } else if (viewId == R.id.trans_lan_3) {
            newId = 2;

        } else if (viewId == R.id.trans_lan_4) {
            newId = 4;

        } else if (viewId == R.id.trans_lan_5) {
            newId = 8;

        } else if (viewId == R.id.trans_lan_6) {
            newId = 6;

        } else if (viewId == R.id.trans_lan_7) {
            newId = 5;

        } else if (viewId == R.id.trans_lan_8) {
            newId = 7;

        }
        ((OrderTransActivity)getActivity()).selectLanguage(newId);

        ((OrderTransActivity)getActivity()).refreshArrow();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        //当创建out动画时播放
        if(!enter) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation) {
                    System.out.println("start");

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // getActivity is read when the animation ends, so the fragment must still be
                    // attached at that moment.
                    System.out.println("end");
                    ((OrderTransActivity)getActivity()).hidePanel();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return animation;
        }else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

}
