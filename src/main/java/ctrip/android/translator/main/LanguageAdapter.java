/*
 * Shows each language name as a list row, with a check mark on the selected language and an
 * optional description for two specific languages. The list holds display names and a parallel
 * array of language codes, and each row's name view carries its code as the view tag.
 */
package ctrip.android.translator.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.translator.R;

public class LanguageAdapter extends BaseAdapter {


    private Context context;
    /**
     * 语言列表
     */
    private String[] languages;

    /**
     * 语言编码
     */
    private String[] languageCodes;

    /**
     * 选中的语言
     */
    private String selectedLanguage;

    /**
     * 是否显示描述信息
     */
    private Boolean showDescription = false;

    private LayoutInflater inflater;

    /**
     * languages and languageCodes are read with the same index, so languageCodes must be at least
     * as long as languages or getView throws for the extra rows.
     */
    public LanguageAdapter(Context context, String[] languages, String selectedLanguage,
                           String[] languageCodes, Boolean showDescription) {
        this.context = context;
        this.languages = languages;
        this.languageCodes = languageCodes;
        this.selectedLanguage = selectedLanguage;
        this.inflater = LayoutInflater.from(context);
        this.showDescription = showDescription;
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public Object getItem(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored. getView only ever
        // makes views visible and never hides them, so a reused row could keep another position's
        // check mark or description.
        convertView = inflater.inflate(R.layout.common_trans_choose_item, null);
        TextView languageName = (TextView) convertView.findViewById(R.id.language_name);
        TextView languageDesc = (TextView) convertView.findViewById(R.id.language_dcrb);
        ImageView checkRight = (ImageView) convertView.findViewById(R.id.right_option);
        languageName.setText(languages[position]);
        languageName.setTag(languageCodes[position]);
        // showDescription is unboxed here, so it must not be null. The match is by exact display
        // text, so a renamed entry loses its description.
        if ((languages[position].equals("英语")
                || languages[position].equals("中文(简体)"))
                && showDescription) {
            languageDesc.setVisibility(View.VISIBLE);
        }
        // The selection is matched by display name, not by code.
        if (languages[position].equals(selectedLanguage)) {
            checkRight.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
