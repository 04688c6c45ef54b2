/*
 * Lets the user pick one language from a fixed list, for either the source or the target side of a
 * translation. show() stores the side, the current language and the title in the fragment
 * arguments and commits the add. onCreate reads them back, and onCreateView builds the list. A
 * tapped row is reported, with its side, to the host activity, which onAttach requires to
 * implement OnLanguageSelectedListener; the dialog then dismisses itself. The static code arrays
 * share one row order, so the reported index picks the matching code from each.
 */
package ctrip.android.translator.main;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.translator.R;
import ctrip.android.translator.widget.CommonBottomRadiusListView;
import ctrip.base.component.dialog.CtripBaseDialogFragment;

public class LanguageChooseDialog extends CtripBaseDialogFragment {

    public interface OnLanguageSelectedListener {
        /**
         * languagePosition is 0 for the source side and 1 for the target side; position is the
         * tapped row, an index into mItems and the parallel code arrays, so row 2 on the target
         * dialog arrives as (1, 2).
         */
        public void onLanguageSelected(int languagePosition, int position);
    }

    private OnLanguageSelectedListener listener;

    // 支持列表
    public static String[] mItems = {"中文(简体)", "英语", "日语", "韩语", "泰语", "法语", "德语", "西班牙语", "俄语"};

    /**
     * mItems, mCtranCode, mLanguageCode, mVoiceLanguage, mVoiceType and mlogCode each hold nine
     * entries in the same order, so one index names the same language in every array.
     */
    public static String[] mCtranCode = {"CN", "EN", "JP", "KR", "TH", "FR", "DE", "ES", "RU"};
    public static String[] mLanguageCode = {"zh", "en", "jp", "kor", "th", "fra", "de", "spa", "ru"};

    public static String[] mVoiceLanguage = {"cn_MA", "en_US", "ja_JP", "ko_KR", "th_TH", "fr_FR", "de_DE", "es_ES", "ru_RU"};
    public static String[] mVoiceType = {"Tian-Tian", "Samantha", "Kyoko", "Sora",
                                                "Kanya", "Audrey-ML", "Anna-ML", "Monica", "Katya"};
    public static String[] mlogCode = {"Chinese", "English", "Japanese", "Korean", "Thai", "French", "German",
                                              "Spanish", "Russian"};
    public static String[] mBaiduOcr = {"CHN_ENG", "CHN_ENG"};

    CommonBottomRadiusListView listView;
    private FrameLayout rootLayout;
    private TextView titleView;
    private String language;
    private int languagePosition;
    /**
     * Defaults to empty, so without arguments the title check in onCreateView takes the target
     * branch.
     */
    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from show(); without them these fields keep their defaults.
        if (getArguments() != null) {
            language = getArguments().getString("language");
            languagePosition = getArguments().getInt("languageposition");
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_trans_language_choose_diaolg, container);
        listView = (CommonBottomRadiusListView) view.findViewById(R.id.language_list);
        rootLayout = (FrameLayout) view.findViewById(R.id.dialog_root);
        titleView = (TextView) view.findViewById(R.id.receive_template_title);

        LanguageAdapter adapter;
        // The title comes from show(), through the arguments. Only the source title passes true
        // to the adapter.
        if (title.equals("选择源语言")) {
            adapter = new LanguageAdapter(getActivity(), mItems, language, mLanguageCode, true);
        } else {
            adapter = new LanguageAdapter(getActivity(), mItems, language, mLanguageCode, false);
        }
        listView.setAdapter(adapter);
        // A semi-transparent black window background dims the screen behind the list.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the side recorded by show() together with the tapped row, then closes.
                listener.onLanguageSelected(languagePosition, position);
                dismiss();
            }
        });

        // A tap on the root frame closes the dialog without reporting a choice.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        titleView.setText(title);
        return view;
    }

    private LanguageChooseDialog parentDialog;

    public int show(FragmentTransaction transaction, String tag, String selectedLanguage) {
        // Resetting dismissed lets an instance that was dismissed before be shown again; otherwise
        // dismissInternal would return at once.
        dismissed = false;
        visible = true;
        Bundle data = new Bundle();
        data.putString("language", selectedLanguage);
        // Only the tag "leftdialog" selects the source side; any other tag selects the target
        // side.
        if (tag.equals("leftdialog")) {
            data.putInt("languageposition", 0);
            title = "选择源语言";
        } else {
            data.putInt("languageposition", 1);
            title = "选择目标语言";
        }
        data.putString("title", title);
        setArguments(data);
        transaction.add(this, tag);
        hidden = false;
        // commit() returns a non-negative back stack id only when the transaction was added to the
        // back stack, and that value decides which branch dismissInternal takes.
        backStackId = transaction.commit();
        return backStackId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 通过try语句确保目标Activity确实实现了相关的接口,不然就抛出一个ClassCastException
        try {
            listener = (OnLanguageSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement" + "OnArticleSelectedListener");
        }
    }

    private Boolean dismissed = false;
    private Boolean visible;
    private Boolean hidden;
    private int backStackId = -1;

    public void dismiss() {
        dismissInternal(false);
    }

    public void dismissAllowingStateLoss() {
        dismissInternal(true);
    }

    /**
     * 有回退栈记录时弹出该记录,否则直接移除本Fragment
     */
    void dismissInternal(boolean allowStateLoss) {
        // This guard turns repeated dismiss calls into no-ops until show() runs again.
        if (dismissed)
            return;
        dismissed = true;
        visible = false;
        if (parentDialog != null) {
            parentDialog.dismiss();
            parentDialog = null;
        }
        hidden = true;
        if (backStackId >= 0) {
            // The inclusive pop removes the entry added by show() along with any entries above it.
            getFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStackId = -1;
        } else {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            // Allowing state loss avoids the exception a plain commit raises after the activity's
            // state is saved.
            if (allowStateLoss) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        }
    }

}
