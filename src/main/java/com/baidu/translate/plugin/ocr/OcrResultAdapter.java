/*
 * Backs the list of recognized sentences shown after OCR. Each row shows source and translated
 * text, plus an operate area for speaking, searching and copying that follows selectedPosition.
 * setData replaces the sentences and languages; getView inflates or reuses a row and hands it to a
 * ResultViewHolder, which binds text, selection and playback look and routes every click.
 * playingImage and playingText record the row views currently shown as playing, and showNormal
 * clears them, so bind can restore the playing look after row views are recycled. Search actions
 * send a JSON payload through ImageSearchBridge, and every action logs an event.
 */
package com.baidu.translate.plugin.ocr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.searchbox.godeye.framework.RootFragment;
import com.baidu.translate.plugin.TransConfig;
import com.baidu.translate.plugin.callback.TTSPlayCallback;
import com.baidu.translate.plugin.data.model.Sentence;
import com.baidu.translate.plugin.tts.TtsManager;
import com.baidu.translate.plugin.util.ClipboardUtil;
import com.baidu.translate.plugin.util.OcrResources;
import com.baidu.translate.plugin.util.ImageSearchBridge;
import com.baidu.translate.plugin.util.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ocr结果界面adapter
 */
public class OcrResultAdapter extends BaseAdapter {

    /**
     * Adapter for the OCR result list. Only the selected row shows its operate buttons, and one
     * TtsManager is shared by all rows.
     */
    private Context context;

    private List<Sentence> items;
    /**
     * Starts at 0, so the first row shows its operate area until another row is chosen.
     */
    private int selectedPosition = 0;

    private String fromLang;
    private String toLang;
    private String imagePath;

    private TtsManager ttsManager;

    /**
     * These are null when nothing is shown as playing. They point at recycled row views, not
     * positions, so bind checks them together with selectedPosition.
     */
    private ImageView playingImage;
    private TextView playingText;

    public OcrResultAdapter(Context context) {
        this.context = context;
        ttsManager = new TtsManager(context);
    }

    /**
     * searchFlag is 0 for a source-text search and 1 for a translation search, matching the two
     * callers. A null imagePath is sent as an empty string. If put throws, the error is logged and
     * the fields added so far are still returned.
     */
    private String buildSearchParams(Sentence item, int searchFlag) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("from", fromLang);
            jsonObject.put("to", toLang);
            jsonObject.put("src", item.src);
            jsonObject.put("dst", item.dst);
            jsonObject.put("searchFlag", searchFlag);
            jsonObject.put("imagePath", imagePath != null ? imagePath : "");
        } catch (JSONException e) {
            LogUtil.printException(e);
        }

        return jsonObject.toString();
    }

    /**
     * Chains two speak calls: first the source in fromLang, then, when that stops, the translation
     * in toLang. A failure at either step, or the end of the second, restores the normal look.
     * items.get(position) is read when each callback runs, not when playback starts.
     */
    private void playTts(final int position, Context context, final ImageView image, final TextView text) {
        // 先读原文，再读译文
        showPlaying(image, text);
        ttsManager.speak(items.get(position).src, fromLang, new TTSPlayCallback() {

            @Override
            public void onTTSPlayStop() {
                ttsManager.speak(items.get(position).dst, toLang, new TTSPlayCallback() {

                    @Override
                    public void onTTSPlayStop() {
                        showNormal(image, text);
                    }

                    @Override
                    public void onTTSPlayFailed(int errorCode, String message) {
                        showNormal(image, text);
                    }
                });
            }

            @Override
            public void onTTSPlayFailed(int errorCode, String message) {
                showNormal(image, text);
            }
        });

    }

    /**
     * Changes only the look; onSpeakerClick records playingImage and playingText itself.
     */
    private void showPlaying(ImageView image, TextView text) {
        image.setImageResource(OcrResources.getDrawableId(context, "plugin_bdtrans_tts_playing"));

        if (text != null) {
            text.setTextColor(OcrResources.getColorValue(context, "plugin_bdtrans_color_blue"));
        }
    }

    /**
     * Tolerates null views, which resetPlayback passes when nothing is playing. Clearing the
     * references makes every later bind show the normal look.
     */
    private void showNormal(ImageView image, TextView text) {
        if (image != null) {
            image.setImageResource(OcrResources.getDrawableId(context, "plugin_bdtrans_tts_normal"));
        }

        if (text != null) {
            text.setTextColor(OcrResources.getColorValue(context, "plugin_bdtrans_color_ocr_src_text"));
        }

        playingImage = null;
        playingText = null;
    }

    private void logEvent(String value) {
        ImageSearchBridge.onEvent("0021", value);
    }

    /**
     * Changes only the look; onItemClick calls ttsManager.stop before this.
     */
    public void resetPlayback() {
        // 重置播放状态
        showNormal(playingImage, playingText);
    }

    /**
     * Copies whatever the TextView currently shows, then confirms with a short toast.
     */
    public void copyText(TextView text) {
        ClipboardUtil.copyText(context, text.getText().toString());
        Toast.makeText(context, OcrResources.getStringResource(context, "plugin_bdtrans_string_copy_success"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Resets the selection to the first row but leaves imagePath and playback state alone. It does
     * not notify the list, so a refresh must follow.
     */
    public void setData(List<Sentence> items, String fromLang, String toLang) {
        this.items = items;
        this.selectedPosition = 0;
        this.fromLang = fromLang;
        this.toLang = toLang;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Only valid after setData with a non-null list; until then getCount reports 0, so the list
     * asks for no rows.
     */
    public Sentence getResult(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;

        // A holder is created once per inflated row view and kept in its tag. On reuse, the same
        // holder and its views are bound to a new position.
        if (convertView == null) {
            convertView = OcrResources.inflateLayout(context, "plugin_bdtrans_item_ocr_result_list", parent);
            holder = new ResultViewHolder(parent, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        holder.bind(getResult(position), position);
        return convertView;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * One per row view; it is the click listener for the row and all of its buttons, and it acts
     * on whatever item and position were bound last.
     */
    private class ResultViewHolder implements View.OnClickListener {

        private TextView srcText;
        private TextView dstText;

        // 翻译操作的三个按钮部分
        private ViewGroup operateLayout;

        private ImageView ttsButton;

        private ViewGroup searchLayout;
        private ImageView searchButton;
        private ImageView searchArrow;
        private ViewGroup searchTextLayout;
        private TextView srcSearchText;
        private TextView dstSearchText;

        private ImageView copyButton;
        private ImageView copyArrow;
        private ViewGroup copyTextLayout;
        private TextView srcCopyText;
        private TextView dstCopyText;

        /**
         * Overwritten by each bind, so clicks always refer to the row the view currently shows.
         */
        private int position;
        private Sentence item;
        private View itemView;
        private ViewGroup parent;

        public ResultViewHolder(ViewGroup parent, View itemView) {
            this.parent = parent;
            this.itemView = itemView;
            initViews();
        }

        private void initViews() {
            srcText = findViewByName(itemView, "plugin_bdtrans_ocr_src_text");
            dstText = findViewByName(itemView, "plugin_bdtrans_ocr_dst_text");

            // 翻译操作的三个按钮部分
            operateLayout = findViewByName(itemView, "plugin_bdtrans_ocr_item_operate_layout");

            // 1、语音
            srcText.setTextColor(OcrResources.getColorValue(context, "plugin_bdtrans_color_ocr_src_text"));
            ttsButton = findViewByName(itemView, "plugin_bdtrans_tts_btn");
            ttsButton.setImageResource(OcrResources.getDrawableId(context, "plugin_bdtrans_tts_normal"));

            // 2、搜索
            searchLayout = findViewByName(itemView, "plugin_bdtrans_search_layout");
            searchButton = findViewByName(itemView, "plugin_bdtrans_search_btn");
            searchArrow = findViewByName(itemView, "plugin_bdtrans_search_arrow");
            searchTextLayout = findViewByName(itemView, "plugin_bdtrans_search_text_layout");
            srcSearchText = findViewByName(itemView, "plugin_bdtrans_src_search_textview");
            dstSearchText = findViewByName(itemView, "plugin_bdtrans_dst_search_textview");

            // 3、复制
            copyButton = findViewByName(itemView, "plugin_bdtrans_copy_btn");
            copyArrow = findViewByName(itemView, "plugin_bdtrans_copy_arrow");
            copyTextLayout = findViewByName(itemView, "plugin_bdtrans_copy_text_layout");
            srcCopyText = findViewByName(itemView, "plugin_bdtrans_src_copy_textview");
            dstCopyText = findViewByName(itemView, "plugin_bdtrans_dst_copy_textview");

            // 绑定单击事件
            itemView.setOnClickListener(this);

            ttsButton.setOnClickListener(this);

            searchButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);

            srcSearchText.setOnClickListener(this);
            dstSearchText.setOnClickListener(this);

            srcCopyText.setOnClickListener(this);
            dstCopyText.setOnClickListener(this);

            // With search disabled, the search section is hidden and the copy choices start
            // expanded with the copy arrow hidden. With it enabled, the layout's own visibility
            // applies.
            if (TransConfig.isSearchEnabled()) {
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                searchLayout.setVisibility(View.GONE);
                copyArrow.setVisibility(View.GONE);
                copyTextLayout.setVisibility(View.VISIBLE);
                searchArrow.setVisibility(View.VISIBLE);
                searchTextLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Selects the row and rebinds all rows, so only this row shows its operate area.
         */
        private void onItemClick() {
            // 单击选中
            setSelectedPosition(position);
            notifyDataSetChanged();

            // For the last row, setSelection scrolls the list to that row.
            if (position == getCount() - 1 && parent instanceof ListView) {
                ((ListView) parent).setSelection(position);
            }

            // 停止正在播放的语音
            ttsManager.stop();
            resetPlayback();
        }

        /**
         * Selects the row first, so the rebind keeps this row's operate area open while it plays.
         */
        private void onSpeakerClick() {
            setSelectedPosition(position);
            notifyDataSetChanged();

            // 重置上一个播放按钮的状态
            if (playingImage != null && playingImage != ttsButton)
                showNormal(playingImage, playingText);

            playTts(position, context, ttsButton, srcText);

            playingImage = ttsButton;
            playingText = srcText;

            logEvent("speaker");
        }

        /**
         * A visible arrow means the search choices are collapsed. Expanding search collapses the
         * copy choices, so at most one of the two is open; collapsing leaves copy as it is. Only
         * expanding logs an event.
         */
        private void toggleSearch() {
            // 点击搜索按钮展开收起
            if (searchArrow.getVisibility() == View.VISIBLE) {
                searchArrow.setVisibility(View.GONE);
                searchTextLayout.setVisibility(View.VISIBLE);
                copyArrow.setVisibility(View.VISIBLE);
                copyTextLayout.setVisibility(View.GONE);
                logEvent("expandSearch");
            } else if (searchArrow.getVisibility() == View.GONE) {
                searchArrow.setVisibility(View.VISIBLE);
                searchTextLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Mirrors toggleSearch: expanding copy collapses search, and only expanding logs an event.
         */
        private void toggleCopy() {
            if (copyArrow.getVisibility() == View.VISIBLE) {
                copyArrow.setVisibility(View.GONE);
                copyTextLayout.setVisibility(View.VISIBLE);
                searchArrow.setVisibility(View.VISIBLE);
                searchTextLayout.setVisibility(View.GONE);
                logEvent("expandCopy");
            } else if (copyArrow.getVisibility() == View.GONE) {
                copyArrow.setVisibility(View.VISIBLE);
                copyTextLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Flag 0 marks a search on the source text; searchTarget sends 1 for the translation.
         */
        private void searchSource() {
            String searchJson = buildSearchParams(item, 0);
            LogUtil.v("原文搜索：" + searchJson);
            ImageSearchBridge.executeCommand(RootFragment.FragmentType.TranslateView, searchJson);
            logEvent("fromSearch");
        }

        private void searchTarget() {
            String searchJson = buildSearchParams(item, 1);
            LogUtil.v("译文搜索：" + searchJson);
            ImageSearchBridge.executeCommand(RootFragment.FragmentType.TranslateView, searchJson);
            logEvent("toSearch");
        }

        private void copySource() {
            copyText(srcText);
            logEvent("fromCopy");
        }

        private void copyTarget() {
            copyText(dstText);
            logEvent("toCopy");
        }

        /**
         * The cast is unchecked, so a name that resolves to a different view type fails with
         * ClassCastException where the result is assigned.
         */
        private <T extends View> T findViewByName(View parent, String name) {
            return (T) parent.findViewById(OcrResources.getViewId(context, name));
        }

        public void bind(Sentence item, int position) {

            // The playing look is shown only when this holder's button is the recorded one and
            // this row is still selected. Example: row 2 plays, its view is recycled for row 7,
            // and since 7 ≠ 2 the button shows normal.
            if (playingImage == ttsButton && selectedPosition == position) {
                ttsButton.setImageResource(OcrResources.getDrawableId(context, "plugin_bdtrans_tts_playing"));
            } else {
                ttsButton.setImageResource(OcrResources.getDrawableId(context, "plugin_bdtrans_tts_normal"));
            }

            if (playingText == srcText && selectedPosition == position) {
                srcText.setTextColor(OcrResources.getColorValue(context, "plugin_bdtrans_color_blue"));
            } else {
                srcText.setTextColor(OcrResources.getColorValue(context, "plugin_bdtrans_color_ocr_src_text"));
            }

            this.item = item;
            this.position = position;

            srcText.setText(item.src);
            // A null or empty translation shows as blank text.
            if (TextUtils.isEmpty(item.dst)) {
                dstText.setText("");
            } else {
                dstText.setText(item.dst);
            }

            // Only the selected row shows its operate area; every other row hides it, so a
            // recycled view never keeps an old row's expanded area.
            if (position == selectedPosition) {
                // 选中状态
                operateLayout.setVisibility(View.VISIBLE);
            } else {
                // 未选中状态
                operateLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks are told apart by view identity against this holder's own views.
            if (v == ttsButton) {
                // 1、语音
                onSpeakerClick();

            } else if (v == searchButton) {
                // 2、搜索按钮
                toggleSearch();

            } else if (v == copyButton) {
                // 3、复制按钮
                toggleCopy();

            } else if (v == srcSearchText) {
                // 原文搜索
                searchSource();
            } else if (v == dstSearchText) {
                // 译文搜索
                searchTarget();

            } else if (v == srcCopyText) {
                // 原文复制
                copySource();

            } else if (v == dstCopyText) {
                // 译文复制
                copyTarget();

            } else if (v == itemView) {
                // 条目选中
                onItemClick();
            }
        }
    }
}
