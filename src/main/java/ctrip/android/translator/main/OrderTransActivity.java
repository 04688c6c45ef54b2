/*
 * Shows a paged list of travel orders handed in through the launching Intent and lets the user
 * translate each text row of an order into a chosen target language. The scroll listener fetches
 * further pages with OrderFetchTask and appends them to the shared orderList, which OrderAdapter
 * reads directly. Tapping a content row expands it and runs a TextTranslateTask, and rows share
 * the last* fields so that only one row stays expanded. The title button opens a language picker
 * fragment over a dark overlay, and selectLanguage closes it; a new languageIndex makes rows
 * translate again the next time they are expanded.
 */
package ctrip.android.translator.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.translator.R;
import ctrip.android.translator.request.OrderFetchTask;
import ctrip.android.translator.request.TextTranslateTask;
import ctrip.android.translator.util.AppUtils;
import ctrip.android.translator.model.TransOrderModel;
import ctrip.android.translator.widget.TransOrderLanFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that owns the order list, the paging state, the language dropdown and every row's
 * expand and translate behaviour.
 */
public class OrderTransActivity extends FragmentActivity {

    private LinearLayout titleBtn, orderRootPanel;
    private TextView lanText;
    private ImageView titleBack, titleRightIcon, progressImg;
    private ListView listView;
    /**
     * Spinner row added below the list while more pages may exist, and removed once a short or
     * empty page shows the list is complete.
     */
    View footerView;
    /**
     * False once a page returns fewer than OrderFetchTask.PAGE_SIZE orders or none at all, which
     * stops any further fetches.
     */
    private boolean hasMore = true;
    /**
     * Index into the parallel LanguageChooseDialog arrays (mItems, mLanguageCode, mlogCode) for
     * the target language. It starts at 1, and index 0 is only ever used as the log "From" code.
     */
    private int languageIndex = 1;
    /**
     * Set by selectLanguage to record whether its last call actually changed languageIndex.
     */
    private boolean languageChanged = false;
    /**
     * True while the language fragment is shown; onKeyDown and the title button use it to choose
     * between opening and closing.
     */
    private boolean expanded = false;
    /**
     * One past the last visible adapter position, footer included, as last reported by onScroll.
     * It is compared with the order count to detect the bottom of the list.
     */
    private int lastItem = 0;
    private ArrayList<TransOrderModel> orderList = null;
    private boolean loadingMore = false;
    /**
     * Page number sent with the next fetch. Each fetch sends the current value and then increments
     * it, and onNoOrders takes the increment back.
     */
    private int pageIndex = 2;
    private LinearLayout listPanel;
    /**
     * Display height in pixels, recorded when the window gains focus and used to decide whether a
     * newly translated row needs scrolling into view. It is 0 until then.
     */
    private int screenHeight = 0;
    /**
     * Cleared by selectLanguage and restored 300 ms after the fragment is popped, so the title
     * button ignores taps while the close runs.
     */
    private boolean clickable = true;
    private OrderAdapter adapter;
    /**
     * These four fields remember the views of the most recently expanded content row, across all
     * list rows, so that expanding another row can collapse it first.
     */
    private TextView lastTitleText;
    private LinearLayout lastPanel;
    private View lastDivider;
    private ImageView lastArrow;
    /**
     * City from the Intent, passed as the last argument of every translate request.
     */
    private String city;
    private TransOrderLanFragment transLanFragment;
    FragmentTransaction transaction;
    /**
     * Stays null until the dropdown is first opened; onKeyDown and selectLanguage check it before
     * reading the back stack.
     */
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_order_trans_act);
        // The Intent must carry a non-null "orderlist", because size() is called on it below and
        // the adapter reads it directly.
        orderList = getIntent().getParcelableArrayListExtra("orderlist");
        city = getIntent().getStringExtra("city");
        listView = (ListView) findViewById(R.id.trans_order_list);
        listPanel = (LinearLayout) findViewById(R.id.trans_list_panel);
        adapter = new OrderAdapter(OrderTransActivity.this);
        listView.setAdapter(adapter);
        footerView = LayoutInflater.from(OrderTransActivity.this).inflate(R.layout.trans_list_footer, null);
        listView.addFooterView(footerView);
        progressImg = (ImageView) footerView.findViewById(R.id.progress_img);
        // A first page shorter than PAGE_SIZE means nothing more exists, so the spinner footer is
        // removed right away. For example, with a PAGE_SIZE of 20, 12 initial orders remove the
        // footer and set hasMore to false.
        if (orderList.size() < OrderFetchTask.PAGE_SIZE) {
            listView.removeFooterView(footerView);
            hasMore = false;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // reached the end of the list: load the next page
                if (lastItem >= adapter.getCount()) {
                    // loadingMore keeps one fetch in flight at a time. Scroll-state changes while
                    // a page is loading are ignored.
                    if (loadingMore == false && hasMore) {
                        // The footer spinner turns a full circle every second around its centre
                        // and repeats until the fetch callback clears it.
                        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setDuration(1000);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setRepeatMode(Animation.RESTART);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        progressImg.startAnimation(rotateAnimation);
                        // The callback appends to the activity's list, not to the list it
                        // receives; that parameter shadows the orderList field.
                        OrderFetchTask task = new OrderFetchTask(OrderTransActivity.this);
                        task.setCallback(new OrderFetchTask.OrderCallback() {
                            
                            @Override
                            public void onOrdersLoaded(ArrayList<TransOrderModel> orderList) {
                                progressImg.clearAnimation();
                                if (orderList != null) {
                                    for (int i = 0; i < orderList.size(); i++) {
                                        // New orders go at the end of the shared list, and
                                        // notifyDataSetChanged makes OrderAdapter rebuild its rows
                                        // from it.
                                        OrderTransActivity.this.orderList.add(orderList.get(i));
                                    }
                                    adapter.notifyDataSetChanged();
                                    loadingMore = false;
                                    // A short page is taken as the last one. For example, 7 orders
                                    // with a PAGE_SIZE of 20 remove the footer and stop paging.
                                    if (orderList.size() < OrderFetchTask.PAGE_SIZE) {
                                        listView.removeFooterView(footerView);
                                        hasMore = false;
                                    }
                                }
                            }
                            
                            @Override
                            public void onNoOrders() {
                                // The page number was already incremented when the task started,
                                // so it is taken back to the page that came back empty.
                                pageIndex--;
                                listView.removeFooterView(footerView);
                                hasMore = false;
                                loadingMore = false;
                            }
                        });
                        // Post-increment: the task gets the current page, for example 2, and
                        // pageIndex becomes 3 for the next fetch. The thread pool executor lets
                        // this run alongside the translate tasks.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageIndex++);
                        // Set after the task starts. The callback clears it again on a non-null
                        // page or on onNoOrders.
                        loadingMore = true;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Includes the footer, so it can exceed the adapter count. For example, with 20
                // orders, first visible 12 and 9 visible, lastItem is 21, which is at least 20 and
                // counts as the end of the list.
                lastItem = firstVisibleItem + visibleItemCount;
                LogUtil.d("order_trans", "lastItem = " + lastItem);
            }
        });
        titleBack = (ImageView) findViewById(R.id.trans_title_back);
        titleBtn = (LinearLayout) findViewById(R.id.trans_title_btn_icon);
        orderRootPanel = (LinearLayout) findViewById(R.id.order_root_black);
        lanText = (TextView) findViewById(R.id.trans_lan_text);
        titleRightIcon = (ImageView) findViewById(R.id.trans_title_right_icon);
        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Tapping the dark overlay around the dropdown closes it without changing the language,
        // since selectLanguage gets the current index.
        orderRootPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same index yields languageChanged false; only the fragment pop and the arrow
                // animation happen.
                selectLanguage(languageIndex);
                refreshArrow();

            }
        });

        // When clickable is true, the title button toggles the dropdown: the first tap opens the
        // fragment and the second closes it like the overlay does.
        titleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps during the 300 ms close are dropped, so a fragment cannot be added while
                // the previous one is still popping.
                if (clickable) {
                    if (expanded == false) {
                        expanded = true;
                        refreshArrow();
                        orderRootPanel.setVisibility(View.VISIBLE);
                        // A new fragment is created on each open and given the current target
                        // index under the key "toLanguageId".
                        transLanFragment = new TransOrderLanFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("toLanguageId", languageIndex);
                        transLanFragment.setArguments(bundle);
                        // Stored in the field so that selectLanguage and onKeyDown can later pop
                        // this transaction.
                        fragmentManager = getSupportFragmentManager();
                        transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(R.anim.trans_order_dialog_in, R.anim.trans_order_dialog_out,
                                R.anim.trans_order_dialog_in, R.anim.trans_order_dialog_out);
                        transaction.add(R.id.trans_order_fragment_panel, transLanFragment);

                        // Putting the transaction on the back stack lets popBackStack in
                        // selectLanguage remove the fragment with its exit animation, and lets
                        // onKeyDown detect an open dropdown.
                        transaction.addToBackStack(null);
                        // Commits even after state has been saved; if the activity is then
                        // recreated, this add can be lost.
                        transaction.commitAllowingStateLoss();
                    } else {
                        // selected language
                        selectLanguage(languageIndex);
                        refreshArrow();
                    }
                }

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;

            // get screen height
            screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
            // Needs the Window to be attached, which it is by the time focus arrives.
            adjustListHeight(listView);

        }

    }

    /**
     * Flips the title arrow with a 300 ms half-turn and then sets the drawable to match expanded,
     * so callers must update expanded first.
     */
    public void refreshArrow() {
        ImageView img = titleRightIcon;
        // If the icon already has an animation attached, it is started once more before being
        // replaced by the new rotation.
        if (img.getAnimation() != null) {
            img.startAnimation(img.getAnimation());
        }

        // fillAfter keeps the icon at 180 degrees when the half-turn ends, on top of the drawable
        // chosen below.
        Animation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(300);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        img.startAnimation(rotateAnimation);
        if (expanded) {
            img.setImageResource(R.drawable.trans_order_open_down);
        } else {
            img.setImageResource(R.drawable.trans_order_open_up);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back closes an open dropdown instead of finishing the activity, but only when a fragment
        // is on the stack and expanded is true; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragmentManager != null && fragmentManager.getBackStackEntryCount() != 0 && expanded) {
            selectLanguage(languageIndex);
            refreshArrow();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Closes the language dropdown and, when position differs from languageIndex, makes it the new
     * target language and updates the title label. clickable stays false until the delayed
     * runnable below runs.
     */
    public void selectLanguage(int position) {
        clickable = false;
        expanded = false;
        // Rows translated earlier keep their tag with the old index, so changing the index makes
        // them translate again on their next expand.
        if (languageIndex != position) {
            languageIndex = position;
            languageChanged = true;
            lanText.setText(LanguageChooseDialog.mItems[languageIndex]);
        } else {
            languageChanged = false;
        }
        // The pop runs only if a fragment is on the stack; the overlay is hidden and taps are
        // allowed again 300 ms later, matching the 300 ms arrow rotation.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.popBackStack();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidePanel();
                    clickable = true;
                }
            }, 300);
        }

    }
    
    public void hidePanel() {
        orderRootPanel.setVisibility(View.GONE);
    }

    /**
     * Fixes the list height to the display height minus 50 dp and the status bar. For example,
     * 1920 px at density 3 minus 150 px minus a 72 px status bar gives 1698 px.
     */
    public void adjustListHeight(ListView listView) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int[] screenSize = DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics());
        params.height = screenSize[1] - DeviceInfoUtil.getPixelFromDip(50) - AppUtils.getStatusBarHeight(this);
        listView.setLayoutParams(params);

    }

    /**
     * Adapter over the activity's orderList. Each order row is a title plus one expandable content
     * view for each of its non-empty text fields.
     */
    public class OrderAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public OrderAdapter(Context ctx) {

            inflater = LayoutInflater.from(ctx);

        }

        @Override
        public int getCount() {
            // Counts orders only; the footer that ListView adds is not included, which is why
            // lastItem can reach one more than this.
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across appends.
            return position;
        }

        public class ViewHolder {
            TextView titleText;
            LinearLayout panel;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is allocated on every call, but when a view is recycled it is replaced
            // by the one stored in the tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.trans_order_one, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.trans_order_id);
                holder.panel = (LinearLayout) convertView.findViewById(R.id.trans_order_panel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows still hold the content views of their previous order, so these are
            // discarded and rebuilt. Any expanded state or translation shown in them is dropped as
            // well.
            holder.panel.removeAllViews();
            holder.titleText.setText("");
            // The order type is read from getOriginalText, and each type shows a different set of
            // fields as content rows. Empty fields are skipped, and an unmatched type leaves the
            // title and the panel empty. All of these getters must return non-null, because
            // equals is called on them.
            if (orderList.get(position).getOriginalText().equals("FlightInternate")) {
                // Flight orders show fromLanguageCode, toLanguageCode and remark, in that order,
                // as content rows.
                holder.titleText.setText("机票订单    " + orderList.get(position).getOrderId());
                if (!orderList.get(position).getFromLanguageCode().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getFromLanguageCode());
                    holder.panel.addView(contentView);
                }
                if (!orderList.get(position).getToLanguageCode().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getToLanguageCode());
                    holder.panel.addView(contentView);
                }
                if (!orderList.get(position).getRemark().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getRemark());
                    holder.panel.addView(contentView);
                }

            } else if (orderList.get(position).getOriginalText().equals("HotelInternate")) {
                // Hotel orders show translatedText, fromLanguage and toLanguage as content rows.
                holder.titleText.setText("酒店订单    " + orderList.get(position).getOrderId());
                if (!orderList.get(position).getTranslatedText().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getTranslatedText());
                    holder.panel.addView(contentView);
                }
                if (!orderList.get(position).getFromLanguage().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getFromLanguage());
                    holder.panel.addView(contentView);
                }
                if (!orderList.get(position).getToLanguage().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getToLanguage());
                    holder.panel.addView(contentView);
                }

            } else if (orderList.get(position).getOriginalText().equals("Vacation")) {
                // Vacation orders use the same three fields as DIY orders: translatedText,
                // fromLanguageCode and toLanguageCode.
                holder.titleText.setText("跟团游订单    " + orderList.get(position).getOrderId());

                if (!orderList.get(position).getTranslatedText().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getTranslatedText());
                    holder.panel.addView(contentView);
                }
                if (!orderList.get(position).getFromLanguageCode().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getFromLanguageCode());
                    holder.panel.addView(contentView);
                }
                if (!orderList.get(position).getToLanguageCode().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getToLanguageCode());
                    holder.panel.addView(contentView);
                }

            } else if (orderList.get(position).getOriginalText().equals("DIY")) {
                // DIY orders show translatedText, fromLanguageCode and toLanguageCode as content
                // rows.
                holder.titleText.setText("自由行订单    " + orderList.get(position).getOrderId());
                if (!orderList.get(position).getTranslatedText().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getTranslatedText());
                    holder.panel.addView(contentView);
                }
                if (!orderList.get(position).getFromLanguageCode().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getFromLanguageCode());
                    holder.panel.addView(contentView);
                }
                if (!orderList.get(position).getToLanguageCode().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getToLanguageCode());
                    holder.panel.addView(contentView);
                }
            } else if (orderList.get(position).getOriginalText().equals("Car")) {
                // Car orders show translatedText, remark and fromLanguage as content rows.
                holder.titleText.setText("用车订单    " + orderList.get(position).getOrderId());
                if (!orderList.get(position).getTranslatedText().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getTranslatedText());
                    holder.panel.addView(contentView);
                }
                if (!orderList.get(position).getRemark().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getRemark());
                    holder.panel.addView(contentView);
                }
                if (!orderList.get(position).getFromLanguage().equals("")) {
                    View contentView = buildContentView(orderList.get(position).getFromLanguage());
                    holder.panel.addView(contentView);
                }

            }
            return convertView;

        }

        /**
         * Builds one content row showing the given text. Tapping the row either collapses it, or
         * expands it and fetches its translation into the current target language unless that
         * translation is already present.
         */
        public View buildContentView(final String text) {
            View contentView = inflater.inflate(R.layout.trans_order_content, null);
            RelativeLayout content = (RelativeLayout) contentView.findViewById(R.id.trans_order_content);
            final LinearLayout resultPanel = (LinearLayout) contentView.findViewById(R.id.trans_order_result);
            final LinearLayout loadingPanel = (LinearLayout) contentView.findViewById(R.id.trans_order_loding_panel);
            final RelativeLayout resultPanelView = (RelativeLayout) contentView
                    .findViewById(R.id.trans_order_result_panel);
            final TextView titleText = (TextView) contentView.findViewById(R.id.trans_order_text);
            final ImageView loadingImg = (ImageView) contentView.findViewById(R.id.trans_order_loading_img);
            final TextView resultText = (TextView) contentView.findViewById(R.id.trans_order_result_text);
            final ImageView fullScreen = (ImageView) contentView.findViewById(R.id.trans_fullscreen_btn);
            final View divider = contentView.findViewById(R.id.order_divider);
            final ImageView downArrow = (ImageView) contentView.findViewById(R.id.trans_down_icon);
            titleText.setText(text);
            // A tap on a collapsed result panel expands the row, and a tap on an expanded one
            // collapses it.
            content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (resultPanel.getVisibility() == View.GONE) {

                        // collapse the previously expanded item before expanding this one
                        if (lastPanel == null) {
                            lastTitleText = titleText;
                            lastPanel = resultPanel;
                            lastDivider = divider;
                            lastArrow = downArrow;
                        } else {
                            // The previous row is collapsed only if it is still open, since it may
                            // have been closed by its own tap or by a failed translation.
                            if (lastPanel.getVisibility() == View.VISIBLE) {
                                lastTitleText.setSingleLine(true);
                                lastPanel.setVisibility(View.GONE);
                                lastDivider.setVisibility(View.GONE);
                                lastArrow.setImageResource(R.drawable.main_translate_downarrow);
                            }
                            lastTitleText = titleText;
                            lastPanel = resultPanel;
                            lastDivider = divider;
                            lastArrow = downArrow;

                        }

                        // The row is expanded before the network check, so with no connection it
                        // stays open with an empty result area and a toast is shown.
                        resultPanel.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        titleText.setSingleLine(false);
                        downArrow.setImageResource(R.drawable.main_translate_uparrow);

                        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                            Toast.makeText(OrderTransActivity.this, "网络加载失败", Toast.LENGTH_SHORT).show();
                        } else {

                            // only translate when no result for the current language is shown yet
                            if (resultText.getTag() == null || !(resultText.getTag().equals("transSuccess" + languageIndex))) {
                                final long startMillis = System.currentTimeMillis();
                                // The language of this request; the user may change languageIndex
                                // before the answer arrives.
                                final int requestLanguage = languageIndex;
                                // The callbacks capture this row's views, so a late answer updates
                                // the row that sent the request, even if the list has since
                                // recycled its parent view.
                                TextTranslateTask task = new TextTranslateTask(new TextTranslateTask.TranslateCallback() {

                                    @Override
                                    public void OnGetTranslateResultSuccess(String original, final String result) {
                                        loadingImg.clearAnimation();
                                        loadingPanel.setVisibility(View.GONE);
                                        resultPanelView.setVisibility(View.VISIBLE);
                                        resultText.setVisibility(View.VISIBLE);
                                        resultText.setText(result);
                                        // The tag records the language of the answer. Later
                                        // expands in that language reuse the shown text, and a
                                        // different languageIndex triggers a new request.
                                        resultText.setTag("transSuccess" + requestLanguage);
                                        titleText.setSingleLine(false);

                                        int[] location = new int[2];
                                        resultPanel.getLocationOnScreen(location);
                                        // Scrolls only when the panel top is at or below the
                                        // display bottom. For example, with screenHeight 1920, a
                                        // top at 1950 and a height of 300, the list scrolls to 330
                                        // px past its current scrollY.
                                        if (location[1] >= screenHeight) {
                                            listView.scrollTo(listView.getScrollX(), location[1] + resultPanel.getHeight()
                                                    - screenHeight + listView.getScrollY());
                                        }

                                        // The full-screen button gets a listener only after a
                                        // success, so it does nothing before the first result. The
                                        // listener passes the result inside a nested Bundle under
                                        // the key "bundle".
                                        fullScreen.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(OrderTransActivity.this,
                                                        TranseResultFullScreenActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("trans_result_string", result);
                                                intent.putExtra("bundle", bundle);
                                                startActivity(intent);
                                            }
                                        });

                                        Map<String, Object> logCustomizedTags = new HashMap<String, Object>();
                                        logCustomizedTags.put("Mode", "order");
                                        // The From log code is always index 0, and To uses
                                        // requestLanguage, so the event records the language the
                                        // request was made for.
                                        logCustomizedTags.put("From", LanguageChooseDialog.mlogCode[0]);
                                        logCustomizedTags.put("To", LanguageChooseDialog.mlogCode[requestLanguage]);
                                        logCustomizedTags.put("Result", "T");
                                        logCustomizedTags.put("Duration", System.currentTimeMillis() - startMillis);
                                        logCustomizedTags.put("Source", original);
                                        logCustomizedTags.put("city", AppUtils.getCachedCityName());
                                        CtripActionLogUtil.logTrace("O_tranResult", logCustomizedTags);

                                    }

                                    @Override
                                    public void OnGetTranslateResultFailed(String errorType) {

                                        loadingImg.clearAnimation();
                                        // This collapses the row that started the request.
                                        resultPanel.setVisibility(View.GONE);
                                        downArrow.setImageResource(R.drawable.main_translate_downarrow);
                                        loadingPanel.setVisibility(View.GONE);
                                        divider.setVisibility(View.GONE);
                                        resultPanelView.setVisibility(View.GONE);
                                        resultText.setVisibility(View.GONE);
                                        // Clearing the tag makes the next expand of this row retry
                                        // the translation.
                                        resultText.setTag("");
                                        Toast.makeText(OrderTransActivity.this, "网络加载失败", Toast.LENGTH_SHORT).show();
                                        titleText.setSingleLine(true);

                                        Map<String, Object> logCustomizedTags = new HashMap<String, Object>();
                                        logCustomizedTags.put("Mode", "order");
                                        logCustomizedTags.put("From", LanguageChooseDialog.mlogCode[0]);
                                        logCustomizedTags.put("To", LanguageChooseDialog.mlogCode[requestLanguage]);
                                        logCustomizedTags.put("Result", "F");
                                        logCustomizedTags.put("Duration", System.currentTimeMillis() - startMillis);
                                        logCustomizedTags.put("Source", text);
                                        logCustomizedTags.put("city", AppUtils.getCachedCityName());
                                        CtripActionLogUtil.logTrace("O_tranResult", logCustomizedTags);
                                    }

                                    @Override
                                    public void OnGetTranslateResultPre() {

                                        // Runs before the request is sent: it hides any old result
                                        // and starts a one-second looping spinner.
                                        resultText.setVisibility(View.GONE);
                                        loadingPanel.setVisibility(View.VISIBLE);
                                        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                                                Animation.RELATIVE_TO_SELF, 0.5f);
                                        rotateAnimation.setFillAfter(true);
                                        rotateAnimation.setDuration(1000);
                                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                                        rotateAnimation.setRepeatMode(Animation.RESTART);
                                        rotateAnimation.setInterpolator(new LinearInterpolator());
                                        loadingImg.startAnimation(rotateAnimation);
                                        // The success tag is set before the answer comes, so
                                        // collapsing and re-expanding this row in the same
                                        // language does not send a second request while the first
                                        // is loading.
                                        resultText.setTag("transSuccess" + languageIndex);
                                    }
                                });
                                // Arguments in order: source code "zh", target code, the row text,
                                // source log code, target log code and the city from the Intent.
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "zh", LanguageChooseDialog.mLanguageCode[languageIndex], text,
                                        LanguageChooseDialog.mlogCode[0], LanguageChooseDialog.mlogCode[languageIndex], city);
                            }

                        }
                    } else {
                        // Collapsing leaves the last* fields pointing at this row; the next expand
                        // elsewhere sees it is already gone and skips collapsing it.
                        divider.setVisibility(View.GONE);
                        resultPanel.setVisibility(View.GONE);
                        downArrow.setImageResource(R.drawable.main_translate_downarrow);
                        titleText.setSingleLine(true);
                    }

                }
            });
            return contentView;
        }

    }

}
