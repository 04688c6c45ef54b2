/*
 * Runs a translation screen where typed text, voice input and a camera path all produce result
 * cards, kept in resultItems and drawn newest-first in transPanel. Text goes from excuteTrans to a
 * TextTranslateTask, whose callbacks add a card and dismiss the progress dialog. Voice results
 * arrive through the fragment listener set in startVoiceInput, while the camera path only launches
 * another activity once the CAMERA permission is granted. Request limits live in static
 * RequestThrottle fields: initData restores them from the "lock" preferences and finish writes
 * them back. Cards and the language pair are saved as JSON by saveResults and rebuilt by initData,
 * so onCreate must run initViews, then create resultItems, then call initData.
 */
package ctrip.android.translator.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.translator.R;
import ctrip.android.translator.request.TextTranslateTask;
import ctrip.android.translator.util.AppUtils;
import ctrip.android.translator.util.RequestThrottle;
import ctrip.android.translator.camera.TranslateCameraActivity;
import ctrip.android.translator.voice.TransVoiceFragmentDialog;
import ctrip.android.translator.widget.CopyDialog;
import ctrip.android.translator.widget.EnsureDialog;
import ctrip.android.translator.widget.ObservableScrollView;
import ctrip.android.translator.widget.VoicePlayAnimImage;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译助手主Activity
 */
public class TranslateAssistantActivity extends FragmentActivity implements
		OnClickListener, TextTranslateTask.TranslateCallback,
		LanguageChooseDialog.OnLanguageSelectedListener,
		ObservableScrollView.ScrollCallback {

	/**
	 * Long-press copy dialog; each showPopup call builds a new one and replaces this reference.
	 */
	private CopyDialog dialog;

	// UI控件
	RelativeLayout rootPanel; // 根布局
	/**
	 * Recreated on every showLanguageChooser call; onKeyDown dismisses it on Back while it is
	 * visible.
	 */
	LanguageChooseDialog languageDialog; // 语言选择对话框
	LinearLayout languageChoicePanel; // 语言选择面板
	LinearLayout transPanel; // 翻译结果选择面板
	LinearLayout baiduIconPanel;// 百度图标
	private View placeholderView;// 占位图
	/**
	 * When true, addResultView moves placeholderView back to index 1 after each insert, so it
	 * stays directly under the newest card.
	 */
	private boolean placeholderShown = false;

	/**
	 * Read from the launch intent in initData and used only as trace values for the entry log.
	 */
	private String pageSign;
	private String sourceLanguage;
	private String destLanguage;

	TextView enterText; // 输入框
	LinearLayout language1Panel; // 源语言面板
	TextView language1Text; // 源语言文字
	ImageView language1Icon;// 源语言图标
	LinearLayout language2Panel; // 目标语言面板
	TextView language2Text; // 目标语言文字
	ImageView language2Icon;// 目标语言图标
	Button exchangeButton; // 交换按钮
	ImageView enterClearButton; // 清除输入按钮
	LinearLayout blackPanel;
	ObservableScrollView transScroll; // 翻译结果面板
	View imageTranslateButton; // 图片翻译按钮
	TextView resultsClearButton; // 结果清除按钮
	Button transWordButton; // 执行翻译按钮
	RelativeLayout transKindsPanel;
	RelativeLayout wordButtonPanel;
	EnsureDialog clearHistoryDialog;

	private ImageView titleBackButton; // 标题返回按钮
	private LinearLayout titleBtnIconPanel; // 标题加入桌面按钮
	private ImageView titleRightIcon; // 标题图标
	private TextView titleRightText; // 标题文字

	TextView picTransTips; // 提示语
	RelativeLayout transTextWidget; // 默认文字内容

	/**
	 * Snapshot of the input box, taken at the start of each excuteTrans and passed to the task as
	 * the text argument.
	 */
	String inputText = ""; // 输入内容
	/**
	 * Both ids index the LanguageChooseDialog arrays mItems, mLanguageCode and mlogCode. They are
	 * restored from preferences with defaults 1 and 0 and saved by saveResults.
	 */
	int fromLanguageId = 0; // 源语言ID
	int toLanguageId = 0; // 目标语言ID
	/**
	 * True while languageChoicePanel is GONE after an upward scroll; onTouchDown also uses it to
	 * pick the popup's vertical offset.
	 */
	boolean languageListHidden = false; // 语言选择面板隐藏标志
	/**
	 * Only ever increases, so each card's key "<count>resultview" is unique and a lower number
	 * means an older card; clearing all cards does not reset it.
	 */
	int resultCount = 0; // 翻译结果计数器
	/**
	 * Holds at most 20 entries, because addResultView drops the oldest card before inserting a
	 * 21st.
	 */
	Map<String, TranslationRecord> resultItems; // 翻译结果集

	private String resultSetKey = "trans_result_set"; // 翻译结果持久化文件key
	/**
	 * Set to "Text" or "Voice" just before addResultView and stored in each new record; cards
	 * restored in initData get whatever value it holds at that time.
	 */
	private String resultSource = ""; // 语音翻译或文字翻译
	
	private FragmentManager fragmentManager;
	private Handler handler = null;
	private TransVoiceFragmentDialog voiceDialog = null;
	/**
	 * True from the moment the voice fragment is committed until its listener reports back; Back
	 * and onPause use it to decide whether to remove the fragment.
	 */
	private boolean voiceDialogShown = false;// voice fragment dialog flag
	private String pendingText = "";
	private String city = "";

	Handler pressHandler;
	/**
	 * Written by the item touch listener and onHorizontalDrag, and read by the delayed long-press
	 * runnable.
	 */
	private int touchState = 0; // 长按检测状态 0-无按下 1-按下延时检测
	private CtripProcessDialogFragmentV2 progressDialog = null; // 进度条对话框
	TextTranslateTask translateTask = null; // 文字翻译异步任务

	/**
	 * Filled by onTouchDown before the long-press timer fires, so the popup opens near the last
	 * touch point.
	 */
	private int popupX = 0; // 长按弹出对话框的位置
	private int popupY = 0; // 长按弹出对话框的位置

	LinearLayout voiceRootBlack;
    FrameLayout voiceFragmentPanel;
    LinearLayout transBottomPanel;
    VoicePlayAnimImage voiceSpeakingIcon;

	/**
	 * Request code 0 means the CAMERA permission for photo translation and 1 means RECORD_AUDIO
	 * for voice input; the same codes are used when checking and when re-requesting.
	 */
	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onPermissionsGranted(int requestCode, int[] grantResults,
				String... permissions) {
			if (requestCode == 0) {
				// The camera screen receives the current pair as int extras, i.e. the ids selected
				// at the moment permission is granted.
				Intent intent = new Intent(TranslateAssistantActivity.this,
						TranslateCameraActivity.class);
				intent.putExtra("fromLanguageId", fromLanguageId);
				intent.putExtra("toLanguageId", toLanguageId);
				startActivity(intent);
			} else if (requestCode == 1) {
				startVoiceInput();
			}

		}

		@Override
		public void onPermissionsDenied(int requestCode, int[] grantResults,
				String... permissions) {
		}

		@Override
		public void onShowRequestPermissionRationale(int requestCode,
				boolean showRequestPermissionRationale, String... permissions) {
			// When a rationale would be shown, the same single permission is requested again under
			// the same code, so a later grant still ends in onPermissionsGranted.
			if (requestCode == 0) {
				LogUtil.d("PermissionsDispatcher",
						"onShowRequestPermissionRationale");
				PermissionsDispatcher
						.requestPermissions(
								TranslateAssistantActivity.this,
								0,
								new String[] { Manifest.permission.CAMERA });
			} else if (requestCode == 1) {
				LogUtil.d("PermissionsDispatcher",
						"onShowRequestPermissionRationale");
				PermissionsDispatcher
						.requestPermissions(
								TranslateAssistantActivity.this,
								1,
								new String[] { Manifest.permission.RECORD_AUDIO });
			}
		}

		@Override
		public void onPermissionsError(int requestCode, int[] grantResults,
				String errorInfo, String... permissions) {
			LogUtil.d("PermissionsDispatcher", "," + "permissions:"
					+ permissions + "," + "requestCode:" + requestCode + ","
					+ "grantResults:" + grantResults + ">>error: " + errorInfo);
		}

	};

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		LogUtil.d("buge_log", "onRequestPermissionsResult");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the raw system result to the dispatcher, which turns it into the
		// permissionListener callbacks above.
		PermissionsDispatcher.onRequestPermissionsResult(requestCode,
				permissions, grantResults, permissionListener);
	}

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("trans_log", "onCreate");
		CtripActionLogUtil.logPage("HomeMore_TranAst");// activity名称，全局设置访问页面城市+页面（如NTHK_TS_FilterHotel）
		setVolumeControlStream(AudioManager.STREAM_MUSIC);// 硬件音量键的设定。AudioManager.STREAM_MUSIC是一个stream的类型
		setContentView(R.layout.common_trans_main_act);
		// initViews must come first because initData writes the language labels into its views.
		// resultItems must exist before initData because restoring saved cards goes through
		// addResultView.
		initViews();
		resultItems = new HashMap<String, TranslationRecord>();
		initData();
		LogUtil.d("buge_trans","layout id = "+getResources().getIdentifier("plugin_bdtrans_layout_ocr","layout", getPackageName())+" getPackageName = "+getPackageName());
	}

	/**
	 * 初始化UI
	 */
	public void initViews() {
		rootPanel = (RelativeLayout) findViewById(R.id.root_panel);
		languageChoicePanel = (LinearLayout) findViewById(R.id.language_choise);
		transPanel = (LinearLayout) findViewById(R.id.trans_panel);
		enterText = (TextView) findViewById(R.id.enter_text);
		language1Panel = (LinearLayout) findViewById(R.id.language1);
		language1Text = (TextView) findViewById(R.id.language1_text);
		language1Icon = (ImageView) findViewById(R.id.language1_icon);
		language2Panel = (LinearLayout) findViewById(R.id.language2);
		language2Text = (TextView) findViewById(R.id.language2_text);
		language2Icon = (ImageView) findViewById(R.id.language2_icon);
		exchangeButton = (Button) findViewById(R.id.exchange_btn);
		enterClearButton = (ImageView) findViewById(R.id.enter_clear);
		blackPanel = (LinearLayout) findViewById(R.id.black_panel);
		transScroll = (ObservableScrollView) findViewById(R.id.trans_scroll); // 翻译结果面板
		imageTranslateButton = findViewById(R.id.image_translate);
		resultsClearButton = (TextView) findViewById(R.id.trans_results_clear);
		transWordButton = (Button) findViewById(R.id.trans_word_btn);
		transTextWidget = (RelativeLayout) findViewById(R.id.trans_text_widget);
		wordButtonPanel = (RelativeLayout) findViewById(R.id.trans_word_btn_panel);
		titleBackButton = (ImageView) findViewById(R.id.trans_title_back);
		titleBtnIconPanel = (LinearLayout) findViewById(R.id.trans_title_btn_icon);
		titleRightIcon = (ImageView) findViewById(R.id.trans_title_right_icon);
		titleRightText = (TextView) findViewById(R.id.trans_title_right_text);
		baiduIconPanel = (LinearLayout) findViewById(R.id.baidu_icon);

		// 监听
		titleBackButton.setOnClickListener(this);
		titleBtnIconPanel.setOnClickListener(this);
		titleRightIcon.setOnClickListener(this);
		titleRightText.setOnClickListener(this);
		wordButtonPanel.setOnClickListener(this);
        voiceSpeakingIcon = (VoicePlayAnimImage) findViewById(R.id.voice_speaking_icon);
        picTransTips = (TextView) findViewById(R.id.pic_trans_tips);
        transBottomPanel = (LinearLayout) findViewById(R.id.trans_bottom_panel);
        transKindsPanel = (RelativeLayout) findViewById(R.id.trans_kinds);
		voiceFragmentPanel = (FrameLayout) findViewById(R.id.trans_voice_fragment_panel);
		voiceRootBlack = (LinearLayout) findViewById(R.id.voice_root_black);
		
		rootPanel.setOnClickListener(this);
		language1Panel.setOnClickListener(this);
		language2Panel.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
		enterClearButton.setOnClickListener(this);
		blackPanel.setOnClickListener(this);
		imageTranslateButton.setOnClickListener(this);
		resultsClearButton.setOnClickListener(this);
		transWordButton.setOnClickListener(this);
		voiceRootBlack.setOnClickListener(this);
		baiduIconPanel.setOnClickListener(this);
		voiceSpeakingIcon.setOnClickListener(this);
		
		// Returns true for both the down and up events of Enter, so the key never reaches the text
		// box; the translation itself runs only once, on release.
		enterText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is on the "enter" key
				if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Translate when the key is released
					if (event.getAction() == KeyEvent.ACTION_UP) {
						CtripActionLogUtil.logPage("HomeMore_TranAst");// activity名称，全局设置访问页面城市+页面（如NTHK_TS_FilterHotel）
						CtripActionLogUtil.logCode("C_TranTextW");
						excuteTrans(v);
					}
					return true; // return true, preventing other action from
									// the "enter" button
				}
				return false;
			}
		});

		// Gaining focus enters edit mode: the language bar is forced back into view, the overlay
		// and the clear and translate controls appear, and the translate button panel is shown
		// only if the box already holds non-blank text. Losing focus hides all of them.
		enterText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					if (languageChoicePanel.getVisibility() == View.GONE) {
						languageChoicePanel.setVisibility(View.VISIBLE);
						languageListHidden = false;
					}

					if (enterText.getText().toString() != null
							&& !enterText.getText().toString().trim()
									.equals("")) {
						wordButtonPanel.setVisibility(View.VISIBLE);
					}

					blackPanel.setVisibility(View.VISIBLE);
					enterClearButton.setVisibility(View.VISIBLE);
					transWordButton.setVisibility(View.VISIBLE);
					transTextWidget.setVisibility(View.VISIBLE);
				} else {
					blackPanel.setVisibility(View.GONE);
					enterClearButton.setVisibility(View.GONE);
					transWordButton.setVisibility(View.GONE);
					transTextWidget.setVisibility(View.GONE);
					wordButtonPanel.setVisibility(View.GONE);
				}
			}
		});

		enterText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text made only of spaces counts as empty, matching the blank check in
				// excuteTrans.
				if (s.toString() != null && s.toString().trim().equals("")) {
					wordButtonPanel.setVisibility(View.GONE);
				} else {
					wordButtonPanel.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps input at 1000 characters. Once the length reaches 1000 a toast is shown and
				// everything from index 1000 on is cut, e.g. pasting 1200 characters leaves 1000.
				// At exactly 1000 nothing is removed, but the toast still appears.
				if (s.length() >= 1000) {
					Toast.makeText(TranslateAssistantActivity.this,
							"你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
					s.delete(1000, s.length());
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// This screen keeps all its saved state in the private "lock" preferences: saved cards,
		// the language pair, the long-window throttle values and the shortcut flag.
		SharedPreferences prefs = getSharedPreferences("lock", Context.MODE_PRIVATE); // 获取结果持久化内容
		String resultsContent = prefs
				.getString(resultSetKey, "");
		fromLanguageId = prefs.getInt("FROM_LANGUAGE_ID", 1); // 初始化原语言
		toLanguageId = prefs.getInt("TO_LANGUAGE_ID", 0); // 初始化目标语言

		// Restores the long throttle window: its use count, its start time and whether requests
		// are currently allowed.
		RequestThrottle.windowCount = prefs.getInt("h_operation_times", 0);
		RequestThrottle.windowStart = prefs.getLong("hours_start_time", 0);

		RequestThrottle.longAllowed = prefs.getBoolean("h_trans_switcher",
				true);

		// A missing start time, or a window older than 10 minutes (600000 ms), starts a fresh
		// window with zero uses and requests allowed.
		if (RequestThrottle.windowStart == 0
				|| System.currentTimeMillis() - RequestThrottle.windowStart >= 10 * 60 * 1000) {
			RequestThrottle.windowStart = System.currentTimeMillis();
			RequestThrottle.windowCount = 0;
			RequestThrottle.longAllowed = true;
		}

		// If the stored window is still running and blocked, the unblock is scheduled for when the
		// window ends. Example: the window began 4 minutes ago, so the delay is 600000 - 240000 =
		// 360000 ms.
		if (System.currentTimeMillis() - RequestThrottle.windowStart < 10 * 60 * 1000
				&& !RequestThrottle.longAllowed) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					RequestThrottle.longAllowed = true;
					RequestThrottle.windowStart = System.currentTimeMillis();
					RequestThrottle.windowCount = 0;
				}
			}, RequestThrottle.windowStart + 10 * 60 * 1000
					- System.currentTimeMillis());
		}
		// Each label shows the display name and carries the language code as its tag; excuteTrans
		// later reads the codes from these tags.
		language1Text.setText(LanguageChooseDialog.mItems[fromLanguageId]);
		language1Text
				.setTag(LanguageChooseDialog.mLanguageCode[fromLanguageId]);
		language2Text.setText(LanguageChooseDialog.mItems[toLanguageId]);
		language2Text.setTag(LanguageChooseDialog.mLanguageCode[toLanguageId]);

		// Saved JSON has the form {"data":[...]}, and each element gives fromText, toText and
		// toLanguageId. When nothing is saved or an element is malformed, the JSONException is
		// swallowed and parsing stops there, keeping only the cards added before that point.
		try {
			JSONObject resultJson = new JSONObject(resultsContent);
			JSONArray resultArray = resultJson.getJSONArray("data");
			// Elements are stored oldest first and addResultView inserts each one at the top, so
			// the newest card ends up first again. Restored cards get fresh keys numbered from 0.
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject item = resultArray.getJSONObject(i);
				String fromText = item.getString("fromText");
				String toText = item.getString("toText");
				int toLangId = item.getInt("toLanguageId");
				addResultView(fromText, toText, toLangId);
			}
		} catch (JSONException e) {

		}

		// Cached city name, sent as the last argument of every text translation request.
		city = AppUtils.getCachedCityName();
		
		Intent intent = this.getIntent();// 获取已有的intent对象
		if (intent != null) {
			pageSign = intent.getStringExtra("pagesign");
			sourceLanguage = intent.getStringExtra("sourcelanguage");
			destLanguage = intent.getStringExtra("destlanguage");
		    Map<String,Object> customKeys = new HashMap<String,Object>();
			// Blank or missing extras are logged as the text "null".
			if (StringUtil.emptyOrNull(pageSign)) {
				customKeys.put("Entry", "null");
			}else {
				customKeys.put("Entry", pageSign);
			}
			if (StringUtil.emptyOrNull(sourceLanguage)) {
				customKeys.put("LanFrom", "null");
			}else {
				customKeys.put("LanFrom", sourceLanguage);
			}
			if (StringUtil.emptyOrNull(destLanguage)) {
				customKeys.put("LanTo", "null");
			}else {
				customKeys.put("LanTo", destLanguage);
			}
			CtripActionLogUtil.logPage("HomeMore_TranAst");
			CtripActionLogUtil.logTrace("O_TranEntry",customKeys);
			
		} 
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {
		// Dispatches every click listener registered in initViews, by view id.
		int clickedId = v.getId();

		if (clickedId == R.id.language1) { // 点击源语言按钮
			showLanguageChooser(0);

		} else if (clickedId == R.id.language2) { // 点击目标语言按钮
			showLanguageChooser(1);

		} else if (clickedId == R.id.exchange_btn) { // 点击语言交换按钮
			// Swaps the two ids and rewrites both labels and tags, so the tags stay in step with
			// the ids.
			int cacheId = fromLanguageId;
			fromLanguageId = toLanguageId;
			toLanguageId = cacheId;
			language1Text.setText(LanguageChooseDialog.mItems[fromLanguageId]);
			language1Text
					.setTag(LanguageChooseDialog.mLanguageCode[fromLanguageId]);
			language2Text.setText(LanguageChooseDialog.mItems[toLanguageId]);
			language2Text.setTag(LanguageChooseDialog.mLanguageCode[toLanguageId]);

		} else if (clickedId == R.id.enter_clear) { // 点击清除输入内容按钮
			// Clearing focus also runs the focus listener, which hides the overlay and the edit
			// controls.
			enterText.setText("");
			enterText.clearFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(enterText.getWindowToken(), 0);

		} else if (clickedId == R.id.black_panel || clickedId == R.id.root_panel) { // 点击空白区域收起输入
			// Tapping the overlay or the empty root area leaves edit mode the same way, without
			// touching the text.
			wordButtonPanel.setVisibility(View.GONE);
			enterText.clearFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(enterText.getWindowToken(), 0);

		} else if (clickedId == R.id.image_translate) { // 点击图片翻译按钮
			// Photo translation is offered only when the source id is 0 or 1; any other source
			// just gets a temporary hint.
			if (fromLanguageId == 0 || fromLanguageId == 1) {
				CtripActionLogUtil.logPage("HomeMore_TranAst");// activity名称，全局设置访问页面城市+页面（如NTHK_TS_FilterHotel）
				CtripActionLogUtil.logCode("C_TranPhoto");
				// The throttle check runs only once the long window holds 100 uses or the short
				// window holds 3, and the short window wins when both are over. If bursts are
				// already blocked, the tap is refused. If the 3 uses came within 1000 ms of the
				// short window's start, bursts are blocked for 10 s and the tap is refused.
				// Otherwise the tap goes through.
				if (RequestThrottle.windowCount >= 100
						|| RequestThrottle.shortWindowCount >= 3) {
					if (RequestThrottle.shortWindowCount >= 3) {
						if (!RequestThrottle.burstAllowed) {
							Toast.makeText(this, "您操作太快，请稍后再试",
									Toast.LENGTH_LONG).show();
							return;
						}
						if (System.currentTimeMillis()
								- RequestThrottle.shortWindowStart < 1000) {
							RequestThrottle.burstAllowed = false;
							new Handler().postDelayed(new Runnable() {
								public void run() {
									RequestThrottle.burstAllowed = true;
									RequestThrottle.shortWindowCount = 0;
									RequestThrottle.shortWindowStart = 0;
								}
							}, 10 * 1000);
							Toast.makeText(this, "您操作太快，请稍后再试",
									Toast.LENGTH_LONG).show();
							return;
						}
					} else {
						// Long-window branch: the tap is refused if requests are already blocked.
						// Otherwise, while the 10-minute window is still running, requests are
						// blocked until it ends (delay computed as in initData) and the tap is
						// refused.
						if (!RequestThrottle.longAllowed) {
							Toast.makeText(this, "您使用太频繁，请稍后再试",
									Toast.LENGTH_LONG).show();
							return;
						}
						if (System.currentTimeMillis()
								- RequestThrottle.windowStart < 10 * 60 * 1000) {
							RequestThrottle.longAllowed = false;
							new Handler().postDelayed(new Runnable() {
								public void run() {
									RequestThrottle.longAllowed = true;
									RequestThrottle.windowStart = 0;
									RequestThrottle.windowCount = 0;
								}
							}, RequestThrottle.windowStart + 10 * 60 * 1000
									- System.currentTimeMillis());
							Toast.makeText(this, "您使用太频繁，请稍后再试",
									Toast.LENGTH_LONG).show();
							return;
						}
					}
				}

				RequestThrottle.tryAcquire(); // counts this photo use
				// The camera activity starts in onPermissionsGranted with code 0, not here.
				PermissionsDispatcher.checkPermissions(
						TranslateAssistantActivity.this, 0, permissionListener,
						new String[] { Manifest.permission.CAMERA });
			} else {
				AppUtils.showTemporaryText("图片翻译仅支持源语言为中文或英文",picTransTips);
			}
		} else if (clickedId == R.id.trans_results_clear) { // 清除结果按钮
			CtripActionLogUtil.logPage("HomeMore_TranAst");// activity名称，全局设置访问页面城市+页面（如NTHK_TS_FilterHotel）
			CtripActionLogUtil.logCode("C_TranHisClear");
			showClearHistoryDialog();
		} else if (clickedId == R.id.trans_word_btn) { // 执行翻译按钮
			CtripActionLogUtil.logPage("HomeMore_TranAst");// activity名称，全局设置访问页面城市+页面（如NTHK_TS_FilterHotel）
			CtripActionLogUtil.logCode("C_TranTextF");
			excuteTrans(v);

		} else if (clickedId == R.id.trans_title_back) { // 返回按钮
			// The title back button saves cards and the pair, and then finish also stores the
			// throttle values.
			saveResults();
			finish();

		} else if (clickedId == R.id.trans_kinds
				|| clickedId == R.id.trans_title_btn_icon
				|| clickedId == R.id.trans_title_right_icon
				|| clickedId == R.id.trans_title_right_text) { // 添加快捷方式
			CtripActionLogUtil.logPage("HomeMore_TranAst");// activity名称，全局设置访问页面城市+页面（如NTHK_TS_FilterHotel）
			CtripActionLogUtil.logCode("C_AddToScreen");
			addShortcut();
            
		} else if (clickedId == R.id.baidu_icon) { // 百度logo

			CtripH5Manager.openUrl(TranslateAssistantActivity.this, "http://fanyi.baidu.com/appdownload/download.html",  null);
		} else if (clickedId == R.id.voice_speaking_icon) { // 语音输入按钮
			// Voice input starts from onPermissionsGranted with code 1, once recording is allowed.
			PermissionsDispatcher.checkPermissions(
					TranslateAssistantActivity.this, 1, permissionListener,
					new String[] { Manifest.permission.RECORD_AUDIO });
		}

	}

	/**
	 * 显示语言选择对话框
	 * 
	 * @param side
	 *            0-源语言 1-目标语言
	 */
	public void showLanguageChooser(int side) {
		// Hides any temporary hint first. The dialog gets the tag "leftdialog" or "rightdialog"
		// plus the current label text, and the choice is handled in onLanguageSelected, where side
		// 0 is the source.
		picTransTips.setVisibility(View.GONE);
		if (side == 0) { // 源语言
			languageDialog = new LanguageChooseDialog();
			languageDialog.show(getSupportFragmentManager().beginTransaction(),
					"leftdialog", (String) language1Text.getText());

		} else { // 目标语言
			languageDialog = new LanguageChooseDialog();
			languageDialog.show(getSupportFragmentManager().beginTransaction(),
					"rightdialog", (String) language2Text.getText());

		}
	}

	/**
	 * 语言被选中后回调
	 */
	@Override
	public void onLanguageSelected(int side, int languageId) {
		// Keeps the pair from being one language, comparing the code tags. If the new source
		// equals the target, the target becomes id 0, unless the source is id 0 itself, in which
		// case the target becomes id 1. Example: the target is id 0 and the source is set to id 0,
		// so the target moves to id 1. The target branch below applies the same rule to the
		// source.
		if (side == 0) { // 选择源语言
			fromLanguageId = languageId;
			language1Text.setText(LanguageChooseDialog.mItems[languageId]);
			language1Text.setTag(LanguageChooseDialog.mLanguageCode[languageId]);
			if (language1Text.getTag().equals(language2Text.getTag())
					&& !language1Text.getTag().equals(
							LanguageChooseDialog.mLanguageCode[0])) {
				toLanguageId = 0; // 中文
				language2Text.setText(LanguageChooseDialog.mItems[0]);
				language2Text.setTag(LanguageChooseDialog.mLanguageCode[0]);
			} else if (language1Text.getTag().equals(language2Text.getTag())
					&& language1Text.getTag().equals(
							LanguageChooseDialog.mLanguageCode[0])) {
				toLanguageId = 1; // 英语
				language2Text.setText(LanguageChooseDialog.mItems[1]);
				language2Text.setTag(LanguageChooseDialog.mLanguageCode[1]);
			} 
		} else {// 选择目标语言
			toLanguageId = languageId;
			language2Text.setText(LanguageChooseDialog.mItems[languageId]);
			language2Text.setTag(LanguageChooseDialog.mLanguageCode[languageId]);
			if (language1Text.getTag().equals(language2Text.getTag())
					&& !language1Text.getTag().equals(
							LanguageChooseDialog.mLanguageCode[0])) {
				fromLanguageId = 0; // 中文
				language1Text.setText(LanguageChooseDialog.mItems[0]);
				language1Text.setTag(LanguageChooseDialog.mLanguageCode[0]);
			} else if (language1Text.getTag().equals(language2Text.getTag())
					&& language1Text.getTag().equals(
							LanguageChooseDialog.mLanguageCode[0])) {
				fromLanguageId = 1;// 英语
				language1Text.setText(LanguageChooseDialog.mItems[1]);
				language1Text.setTag(LanguageChooseDialog.mLanguageCode[1]);
			} 
			if (enterText.getText() != null
					&& !enterText.getText().toString().trim().equals("")) {

			}
		}
	}

	/**
	 * 执行文字翻译
	 */

	public void excuteTrans(View v) {
		// Reads the box, leaves edit mode and hides the keyboard before any check, so even a
		// refused or duplicate request closes the keyboard.
		inputText = enterText.getText().toString(); // 获取输入内容

		enterText.clearFocus();
		wordButtonPanel.setVisibility(View.GONE);
		InputMethodManager inputManager = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager.isActive() && v != null)
			inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),
					0);
		// A fresh task on each call, since an AsyncTask can execute only once; translateTask
		// always points at the latest task for the cancel callback.
		translateTask = new TextTranslateTask(this);

		if (enterText.getText().toString() != null
				&& !enterText.getText().toString().trim().equals("")) {
			// A request is skipped when a card already has exactly the same source text (compared
			// untrimmed) and the same source and target ids; changing either id allows the same
			// text again.
			for (String key : resultItems.keySet()) { // 检测是否有重复结果
				if (resultItems.get(key).getFromText()
						.equals(enterText.getText().toString())
						&& resultItems.get(key).getFromLanguageId() == fromLanguageId
						&& resultItems.get(key).getToLanguageId() == toLanguageId) {
					AppUtils.showTemporaryText("该翻译已经有记录",picTransTips);
					return;
				}
			}

			if (AppUtils
					.isNetworkConnected(getApplicationContext())) {
				// tryAcquire runs before the two flags are read, so any flag it changes already
				// applies to this request.
				RequestThrottle.tryAcquire();

				if (RequestThrottle.burstAllowed && RequestThrottle.longAllowed) {
					// Argument order is the source code, target code, text, source log code,
					// target log code and city. The codes come from the text views' tags,
					// which are kept in step with the language ids.
					translateTask
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] {
											language1Text.getTag().toString(),
											language2Text.getTag().toString(),
											inputText,
											LanguageChooseDialog.mlogCode[fromLanguageId],
											LanguageChooseDialog.mlogCode[toLanguageId],
											city});
					// The progress dialog stays open on Back because setBackable is false; its
					// click callback cancels the running task.
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							CtripDialogType.PROGRESS,
							"RECOMMEND")
							.setBussinessCancleable(true).setDialogContext(getResources().getString(R.string.tranlating_word));
					builder.setBackable(false);
					builder.setSpaceable(false);
					progressDialog = (CtripProcessDialogFragmentV2) CtripDialogManager
							.showDialogFragment(getSupportFragmentManager(),
									builder.setBussinessCancleable(true)
											.creat(), null, null);
					progressDialog.singleClickCallBack = new CtripDialogHandleEvent() {
						@Override
						public void callBack() {
							translateTask.cancel(true);
						}
					};

				} else {
					// A burst block is reported ahead of a long-window block when both apply.
					if (!RequestThrottle.burstAllowed) {
						Toast.makeText(this, "您操作太快，请稍后再试", Toast.LENGTH_LONG)
								.show();
						return;
					}
					Toast.makeText(this, "您使用太频繁，请稍后再试", Toast.LENGTH_LONG)
							.show();
					return;
				}
			} else {
				AppUtils.showTemporaryText("请检查网络连接",picTransTips);
			}
		} else {
			Toast.makeText(this, "输入内容不能为空，请重新输入", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 接收翻译结果，并显示在界面上
	 * 
	 * @param fromText
	 *            源语言文本
	 * @param toText
	 *            目标语言文本
	 */
	@Override
	public void OnGetTranslateResultSuccess(String fromText, String toText) {
		// The card records the current target id, so changing the target while a request runs
		// stores the new id.
		resultSource = "Text";
		addResultView(fromText, toText, toLanguageId);
		if (progressDialog != null) {
			progressDialog.dismissSelf();
			progressDialog = null;
		}
	}

	@Override
	public void OnGetTranslateResultFailed(String errorType) {
		// Only "timeout" and "54003" show a hint; any other error type just closes the progress
		// dialog.
		if (errorType.equals("timeout")) {
			AppUtils.showTemporaryText("访问超时",picTransTips);
		} else if (errorType.equals("54003")) {
			AppUtils.showTemporaryText("翻译失败",picTransTips);
		}
		if (progressDialog != null) {
			progressDialog.dismissSelf();
			progressDialog = null;
		}
	}

	@Override
	public void OnGetTranslateResultPre() {

	}

	/**
	 * 将翻译结果添加至界面上
	 */
	public void addResultView(final String fromText, final String toText,
			int toLanguageId) {
		// The scroll reset is posted, so it runs after this method has inserted the card and the
		// newest card is left in view at the top.
		transScroll.post(new Runnable() {
			@Override
			public void run() {
				transScroll.scrollTo(0, 0);
			}
		});
		resultsClearButton.setVisibility(View.VISIBLE); // 显示清空按钮

		View item = LayoutInflater.from(this).inflate(
				R.layout.common_trans_text_result_item, null);
		// Key example: with resultCount 7 the card is "7resultview". Both buttons carry the key as
		// a tag, so their handlers can find the record in resultItems.
		final String resultKey = resultCount + "resultview";
		final TextView from = (TextView) item.findViewById(R.id.from_content);
		final TextView to = (TextView) item.findViewById(R.id.to_content);
		LinearLayout fullscreen = (LinearLayout) item.findViewById(R.id.fullscreen_btn);
		LinearLayout rubbish = (LinearLayout) item.findViewById(R.id.rubbish_btn);
		fullscreen.setTag(resultKey);
		rubbish.setTag(resultKey);
		from.setText(fromText);
		to.setText(toText);
		item.setOnTouchListener(new OnTouchListener() {
			float downX = 0;
			float downY = 0;

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					// Long press: after 1500 ms the popup opens if touchState is still 1.
					// onHorizontalDrag (a drag, or the finger lifted) sets it to 0 and drops the
					// timer to stop that. Returning false leaves the event to the scroll view.
					touchState = 1;
					// Each press makes a new Handler, and only the latest is kept for
					// onHorizontalDrag to clear.
					pressHandler = new Handler();
					pressHandler.postAtTime(new Runnable() {
						@Override
						public void run() {
							synchronized (this) {
								if (touchState == 1) {
									touchState = 0;
									// No popup opens while the activity is finishing, since the
									// timer can still fire after Back.
									if (!isFinishing()) {
										// 长按的时候的操作

										showPopup(popupX, popupY,
												toText);
									}
								}
							}
						}
					}, SystemClock.uptimeMillis() + 1500);

					break;
				default:
					break;
				}

				return false;
			}
		});

		// The record keeps the view, so later removal and the height sum in onScrollDirection can
		// reach it.
		TranslationRecord record = new TranslationRecord(item,
				from.getText().toString(), to.getText().toString(), toLanguageId,
				fromLanguageId, resultSource);
		// When the map is full the oldest card is removed first, so the map never holds more than
		// 20.
		if (resultItems.size() >= 20) {
			removeOldestResult();
			resultItems.put(resultKey, record);
		} else {
			resultItems.put(resultKey, record);
		}
		// Index 0 puts the new card at the top of the panel.
		transPanel.addView(item, 0);
		if (placeholderShown) {
			transPanel.removeView(placeholderView);
			transPanel.addView(placeholderView, 1);
		}
		
		
		
		fullscreen.setOnClickListener(new OnClickListener() { // 全屏按钮点击

					@Override
					public void onClick(View v) {
						// The full-screen activity gets only the translated text, inside a nested
						// Bundle stored under "bundle".
						TranslationRecord fullscreenRecord = resultItems
								.get(v.getTag());
						Intent intent = new Intent(
								TranslateAssistantActivity.this,
								TranseResultFullScreenActivity.class);
						Bundle bundle = new Bundle();
						
						bundle.putString("trans_result_string", fullscreenRecord.getToText());
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				});

		rubbish.setOnClickListener(new OnClickListener() { // 删除按钮点击

					@Override
					public void onClick(View v) {
						// Deleting removes both the view and the map entry; the clear-all button
						// hides once no cards remain.
						TranslationRecord rubbishRecord = resultItems
								.get(v.getTag());
						transPanel.removeView(rubbishRecord.getView());
						resultItems.remove(v.getTag());
						if (resultItems.size() == 0) {
							resultsClearButton.setVisibility(View.GONE);
						}
					}
				});

		// Incremented last, after both click handlers have captured resultKey.
		resultCount++;
	}

	/**
	 * 显示长按弹出框
	 * 
	 * @param x
	 * @param y
	 * @param content
	 */
	public void showPopup(int x, int y, String content) {
		// Offsets the popup by half the screen size from the touch point. Example: on a 1080x1920
		// screen, a touch at (300, 1200) gives params (-240, 240).
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int popWidth = screenWidth / 2;
		int popHeight = screenHeight / 2;
		int actualLeft = x - popWidth;
		int actualTop = y - popHeight;
		dialog = new CopyDialog(this, content);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.x = actualLeft;
		params.y = actualTop;
		dialog.getWindow().setAttributes(params);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 滚动方向通知
	 */
	@Override
	public void onScrollDirection(int scrollDirection) {

		// Height left for cards: display height minus 50dp and the heights of the language bar and
		// the bottom panel.
		int upAreaHeight = getWindowManager().getDefaultDisplay().getHeight()
				- AppUtils.dpToPx(this, 50)
				- languageChoicePanel.getHeight()
				- transBottomPanel.getHeight(); // 屏幕除去上栏和下栏输入框面板后的可用区域的高度
		int margin = AppUtils.dpToPx(this, 10);
		// Sums every card height plus a 10dp margin after each, starting from one margin. Example:
		// three 200 px cards with a 30 px margin give 30 + 3 x 230 = 720.
		int resultListHeight = margin;
		for (String key : resultItems.keySet()) {
			resultListHeight += resultItems.get(key).getView().getHeight();
			resultListHeight += margin;
		}
		// A negative diff means the cards, clear button and logo row are taller than the free
		// area; only then does scrolling up hide the language bar, while scrolling down always
		// shows it again.
		int diff = upAreaHeight
				- (resultsClearButton.getHeight() + baiduIconPanel.getHeight() + resultListHeight);

		// 向上滚动且能滚动
		if (scrollDirection == ObservableScrollView.SCROLL_UP && diff < 0) {
			if (languageListHidden == false) {
				languageChoicePanel.setVisibility(View.GONE);
				languageListHidden = true;
			}
		} else if (scrollDirection == ObservableScrollView.SCROLL_DOWN) { // 向下滚动到顶
			if (languageListHidden == true) {
				languageChoicePanel.setVisibility(View.VISIBLE);
				languageListHidden = false;
			}
		}
	}

	/**
	 * 横向拖动回调
	 */
	@Override
	public void onHorizontalDrag() {
		// Cancels a pending long press: touchState 0 makes a runnable that still fires do nothing,
		// and removing the callbacks drops the runnable.
		synchronized (this) {
			touchState = 0;
		}
		if (pressHandler != null) {
			pressHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 触屏查询回调
	 */
	@Override
	public void onTouchDown(int x, int y) {
		// The vertical offset is 161dp when the language bar is hidden and 216dp when it is shown,
		// a 55dp difference, minus a further 50 raw pixels in both cases.
		popupX = x - AppUtils.dpToPx(this, 15); // 弹出位置水平向左偏移15dp
		if (languageListHidden) {
			popupY = y + AppUtils.dpToPx(this, 161) - 50;
		} else {
			popupY = y + AppUtils.dpToPx(this, 216) - 50;
		}
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		Log.d("trans_log", "onResume");
		super.onResume();
	}

	/**
	 * onConfigurationChanged
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Any configuration change forces portrait again before the default handling runs.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes a visible language dialog, then an open voice fragment. Only when
		// neither is open does it save the results and pass the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (languageDialog != null && languageDialog.isVisible()) {
				languageDialog.dismiss();
			} else {
				if (voiceDialogShown) {
					voiceDialog.removeFragment(null, null);
				} else {
					saveResults();
					return super.onKeyDown(keyCode, event);
				}

			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 移除最早的一个翻译结果，为20个结果预留
	 */
	public void removeOldestResult() {
		// Collects keys by counting up from 0 until every key has been found, so the list is in
		// age order and its first entry is the oldest. Example: keys 3 and 5 give the list [3, 5]
		// after checking 0 to 5, and card 3 is removed.
		Set<String> keys = resultItems.keySet(); // 获取结果集key的集合
		List<String> list = new ArrayList<String>();
		for (int i = 0; keys.size() > list.size(); i++) {
			if (keys.contains(i + "resultview")) {
				list.add(i + "resultview");
			}
		}

		TranslationRecord oldestRecord = resultItems.get(list.get(0));
		transPanel.removeView(oldestRecord.getView());
		resultItems.remove(list.get(0));
	}

	/**
	 * finish() 持久化数据
	 */
	@Override
	public void finish() {
		// 持久化数据
		SharedPreferences prefs = getSharedPreferences("lock", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// finish stores only the throttle state; cards and the language pair are written by
		// saveResults.
		editor.putInt("h_operation_times", RequestThrottle.windowCount);
		editor.putLong("hours_start_time", RequestThrottle.windowStart);
		editor.putBoolean("h_trans_switcher", RequestThrottle.longAllowed);
		// commit writes synchronously, so the values are stored before the activity goes away.
		editor.commit();

		super.finish();
	}

	/**
	 * onStop() 执行保存本地操作
	 */
	@Override
	protected void onStop() {
		Log.d("trans_log", "onStop");
		super.onStop();
		// Saving on every stop keeps the cards even when the activity is left without using Back.
		saveResults();
	}

	@Override
	protected void onPause() {
		Log.d("trans_log", "onPause");
		super.onPause();
		// The voice fragment is removed whenever the screen pauses, so it does not outlive a
		// pause.
		if (voiceDialogShown) { // voice fragment exit
			voiceDialog.removeFragment(null, null);
		}
	}

	/**
	 * 保存翻译结果
	 */
	public void saveResults() {
		// Uses the same age-order scan as removeOldestResult, so the JSON lists cards oldest
		// first; initData relies on that order to rebuild the list with the newest card on top.
		Set<String> keys = resultItems.keySet(); // 获取结果集key的集合
		List<String> list = new ArrayList<String>();
		int i = 0;
		while (keys.size() > list.size()) {
			String targetKey = i + "resultview";
			if (keys.contains(targetKey)) {
				list.add(targetKey);
			}
			i++;
		}

		// Each element is the record's toString, joined with commas inside {"data":[...]}; with no
		// cards the result is {"data":[]}.
		StringBuffer resultsString = new StringBuffer("{\"data\":[");
		if (list.size() > 0) {
			resultsString.append(resultItems.get(list.get(0)).toString());
		}
		for (int j = 1; j < list.size(); j++) {
			resultsString.append(",");
			resultsString.append(resultItems.get(list.get(j)).toString());
		}
		resultsString.append("]}");
		SharedPreferences prefs = getSharedPreferences("lock", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(resultSetKey, resultsString.toString());
		editor.putInt("FROM_LANGUAGE_ID", fromLanguageId);
		editor.putInt("TO_LANGUAGE_ID", toLanguageId);
		editor.commit();
	}

	/**
	 * onDestroy()
	 */
	@Override
	protected void onDestroy() {
		Log.d("trans_log", "onDestory");
		super.onDestroy();
	}

	/**
	 * 添加桌面快捷方式
	 */
	public void addShortcut() {
		String isExist = getSharedPreferences("lock", Context.MODE_PRIVATE).getString(
				"is_short_exist", "false");

		// Sends the launcher's install-shortcut broadcast with a name, an icon and a launch intent
		// carrying pagesign=shortcut. The success hint appears right after sending, without
		// waiting for any reply.
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
				.fromContext(this, R.drawable.ctrip_trans_on_screen);
		Uri uri = Uri.parse("travelapptrans://translate");

		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		shortcutIntent
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "旅途翻译助手");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);
		Intent launchIntent = new Intent();
		launchIntent
				.setData(Uri
						.parse("travelapp://wireless/home_more_translate_tool?pagesign=shortcut"));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

		sendBroadcast(shortcutIntent);
		AppUtils.showTemporaryText("添加快捷桌面成功",picTransTips);

		SharedPreferences prefs = getSharedPreferences("lock", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Records only that a shortcut was requested.
		editor.putString("is_short_exist", "true");
		editor.commit();

	}

	/**
	 * 显示语音输入界面
	 */
	private void startVoiceInput() {
		// The keyboard is hidden and focus cleared first, so the edit controls are gone before the
		// voice panel slides in.
		InputMethodManager inputManager = (InputMethodManager) enterText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager.isActive() && enterText != null)
			inputManager.hideSoftInputFromWindow(
					enterText.getApplicationWindowToken(), 0);
		enterText.clearFocus();
		
		// The overlay stays visible and clickable while the fragment is open; onClick has no
		// branch for it, so taps on it do nothing.
		voiceRootBlack.setVisibility(View.VISIBLE);
		voiceRootBlack.setClickable(true);

		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		voiceDialog = new TransVoiceFragmentDialog();
		voiceDialog
				.setOnFragmentListener(new TransVoiceFragmentDialog.FragmentListener() {
					@Override
					public void onResult(String resultFrom, String resultTo) {
						// Both values null means the fragment closed without a result, and only
						// the overlay is hidden. A card is added, and the overlay hidden, only
						// when both texts are non-empty.
						voiceDialogShown = false;
						if (resultTo == null && resultFrom == null) {
							voiceRootBlack.setVisibility(View.GONE);
						} else {
							if (!StringUtil.emptyOrNull(resultTo)
									&& !StringUtil.emptyOrNull(resultFrom)) {
								resultSource = "Voice";
								addResultView(resultFrom, resultTo,
										toLanguageId);
								voiceRootBlack.setVisibility(View.GONE);
							}
						}
					}
				});
		// The fragment receives the pair as arguments, as it stands when the fragment opens.
		Bundle argBundle = new Bundle();
		argBundle.putInt("fromLanguageId", fromLanguageId);
		argBundle.putInt("toLanguageId", toLanguageId);
		voiceDialog.setArguments(argBundle);
		final FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(
				R.anim.trans_voice_dialog_in, R.anim.trans_voice_dialog_out,
				R.anim.trans_voice_dialog_in, R.anim.trans_voice_dialog_out);
		// Added to the back stack with slide animations; commitAllowingStateLoss lets the commit
		// go through even after the activity state has been saved.
		fragmentTransaction.add(R.id.trans_voice_fragment_panel, voiceDialog);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();

		voiceDialogShown = true;

	}

	/**
	 * Confirming removes every card view and empties the map, but resultCount keeps counting, so
	 * later keys continue from the old number. Cancelling only closes the dialog.
	 */
	public void showClearHistoryDialog() {
		clearHistoryDialog = new EnsureDialog(TranslateAssistantActivity.this);
		clearHistoryDialog.setCanceledOnTouchOutside(true);

		clearHistoryDialog.setListener(new EnsureDialog.EnsureCallback() {
			@Override
			public void onCancel() {
				CtripActionLogUtil.logPage("HomeMore_TranAst");// activity名称，全局设置访问页面城市+页面（如NTHK_TS_FilterHotel）
				CtripActionLogUtil.logCode("C_TranHisClear_cancel");
				clearHistoryDialog.dismiss();
			}

			@Override
			public void onEnsure() {
				CtripActionLogUtil.logPage("HomeMore_TranAst");// activity名称，全局设置访问页面城市+页面（如NTHK_TS_FilterHotel）
				CtripActionLogUtil.logCode("C_TranHisClear_confirm");
				for (String key : resultItems.keySet()) {
					TranslationRecord rubbishRecord = resultItems.get(key);
					transPanel.removeView(rubbishRecord.getView());
				}

				resultsClearButton.setVisibility(View.GONE);
				resultItems.clear();
				AppUtils.showTemporaryText("已清除",picTransTips);
				clearHistoryDialog.dismiss();
			}
		});
		clearHistoryDialog.show();
	}

}
