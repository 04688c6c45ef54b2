/*
 * Holds constant strings used as statistic keys and values, user-behaviour event ids and view tags
 * for the capture and result screens; the class has no state and no logic. The values fall into
 * families: short words and one- or two-digit return codes for plugin outcomes, zero-padded
 * four-digit keys such as "0001" for timing and click points, six-digit ids whose first four
 * digits mark a group such as "0125" or "0165", and plain words used as view tags. Some names
 * share a value, so a string comparison alone cannot tell them apart.
 */
package com.baidu.searchbox.godeye.constants;

public final class StatisticConstants {
    
    /**
     * The private constructor keeps the class from being instantiated; callers only read the
     * static fields.
     */
    private StatisticConstants() {
        super();
    }
    
    /* StatisticConstants: 常量统一在此处定义 */
    
    public static final String VALUE_GRAPH_PLUGIN_RESULT = "success";            // 公击Graph插件调用是否成功结束, 成功结束
    public static final String VALUE_GRAPH_PLUGIN_RESULT_CANCEL = "cancel";        // 公击Graph插件调用是否成功结束, 取消结束
    public static final String VALUE_GRAPH_PLUGIN_RESULT_ERROR = "error";        // 公击Graph插件调用是否成功结束, 错误结束
    /**
     * Return codes are decimal strings, not ints, so they are matched as text; as listed they run
     * from "1" to "9" and from "11" to "14", with no "10".
     */
    public static final String VALUE_GRAPH_PLUGIN_ERROR_ONE = "1";                // 拍摄界面返回码, 下载失败
    public static final String VALUE_GRAPH_PLUGIN_ERROR_TWO = "2";                // 拍摄界面返回码, 压缩失败
    public static final String VALUE_GRAPH_PLUGIN_ERROR_THREE = "3";            // 拍摄界面返回码, 不支持此类型
    public static final String VALUE_GRAPH_PLUGIN_ERROR_FOUR = "4";                // 拍摄界面返回码, 上传失败 
    public static final String VALUE_GRAPH_PLUGIN_ERROR_FIVE = "5";                // 拍摄界面返回码, 未识别到文字
    public static final String VALUE_GRAPH_PLUGIN_ERROR_SIX = "6";                // 拍摄界面返回码, 不支持中译英
    public static final String VALUE_GRAPH_PLUGIN_ERROR_SEVEN = "7";             // 拍摄界面返回码, 裁剪失败
    public static final String VALUE_GRAPH_PLUGIN_ERROR_EIGHT = "8";             // 拍摄界面返回码, 传入参数不合法
    public static final String VALUE_GRAPH_PLUGIN_ERROR_NINE = "9";             // 拍摄界面返回码, OCR接口调用失败
    /**
     * Declared ahead of ELEVEN although its value is larger; declaration order has no effect, only
     * the string value identifies a code.
     */
    public static final String VALUE_GRAPH_PLUGIN_ERROR_TWELEVE = "12";          // 拍摄界面返回码, 多主体识别失败
    public static final String VALUE_GRAPH_PLUGIN_ERROR_ELEVEN = "11";          // 拍摄界面返回码, 未识别到多物体
    public static final String VALUE_GRAPH_PLUGIN_ERROR_THIRTEEN = "13";        // 拍摄界面返回码, 带Source传入, 未传Url返回
    public static final String VALUE_GRAPH_PLUGIN_ERROR_FOURTEEN = "14";        // 拍摄界面返回码, 多主体带Url传入, URL为空
    
    /**
     * Keys are zero-padded four-digit strings; as listed they run from "0001" to "0023" without
     * "0006", and no value repeats within this group.
     */
    public static final String KEY_GRAPH_PLUGIN_CREATE_TIME = "0001";            // 公击Graph插件调用页面Create的时间
    public static final String KEY_GRAPH_PLUGIN_READY_TIME = "0002";            // 公击拍摄界面初始化好的时间
    public static final String KEY_GRAPH_PLUGIN_SHOT_TIME = "0003";                // 公击拍摄界面拍照的时间
    public static final String KEY_GRAPH_PLUGIN_RECV_CMD_TIME = "0004";            // 公击结果界面执行命令返回的时间
    public static final String KEY_GRAPH_PLUGIN_CLOSE_TIME = "0005";            // 公击Graph插件退出的时间
    public static final String KEY_GRAPH_PLUGIN_ERROR = "0007";                    // 公击Graph插件返回错误码
    public static final String KEY_GRAPH_PLUGIN_SOURCE_LABEL = "0008";            // 公击Graph插件传入的source的label
    public static final String KEY_GRAPH_PLUGIN_REFERER = "0009";                 // 公击Graph插件传入的Referer
    public static final String KEY_GRAPH_PLUGIN_RESULT = "0010";                    // 公击Graph插件返回码
    public static final String KEY_GRAPH_SWITH_TYPE = "0011";                // 公击插件切换图搜
    public static final String KEY_GRAPH_MAIN_BUTTON = "0012";            // 公击结果页面商品主体按钮点击
    public static final String KEY_GRAPH_EDIT_IMAGE = "0013";            // 公击编辑框内搜索按钮点击
    public static final String KEY_GRAPH_EDIT_SEARCH = "0014";            // 公击编辑框内之前搜索记录点击
    public static final String KEY_GRAPH_MAIN_SEARCH = "0015";            // 公击主体搜索点击
    public static final String KEY_GRAPH_GALLERY_SEARCH = "0016";        // 公击相册搜索之后出结果
    public static final String KEY_GRAPH_EDIT_BUTTON = "0017";            // 公击编辑框内编辑按钮点击
    /**
     * "0019" is declared before "0018"; as above, only the value matters.
     */
    public static final String KEY_GRAPH_MULTI_BUTTON = "0019";             // 公击多物体按钮被点击
    public static final String KEY_GRAPH_SEARCHING_BUTTON = "0018";        // 公击搜索中页面点击"看出结果"
    public static final String KEY_GRAPH_PLUGIN_SCAN_STAT = "0020";                // 公击结果页面Scan埋点
    public static final String KEY_GRAPH_PLUGIN_TRANS_BUTTON = "0021";            // 翻译失败按钮点击
    public static final String KEY_GRAPH_PLUGIN_TRANS_TRANSLATE = "0022";        // 翻译按钮点击
    public static final String KEY_GRAPH_PLUGIN_TRANS_RESULT = "0023";            // 翻译结果
    
    /**
     * Six-digit ids share a four-digit group prefix: "0125" for code-scanning entry and actions,
     * "0126" to "0129" for actions on a decoded result, "0150" for history items, "0152" for
     * manual input and "0165" for image search.
     */
    public static final String UB_TWO_DIMENSION_CODE_SCAN_SUCCESS = "012501";    // 扫码成功
    public static final String UB_TWO_DIMENSION_CODE_BOX_LAUNCH = "012502";        // 扫码入口
    public static final String UB_TWO_DIMENSION_CODE_SHORTCUT_LAUNCH = "012503";// 快捷方式入口
    public static final String UB_TWO_DIMENSION_CODE_TEXT = "012504";            // 纯文本内容展现
    public static final String UB_TWO_DIMENSION_CODE_RESULT = "012505";            // 已扫过记录点击
    /**
     * The ids from 012506 to 012509 and those from 012510 to 012516 cover like actions, such as
     * history, picture and torch, under two separate sets of values, so a caller must pick the id
     * of the flow it reports.
     */
    public static final String UB_QRCODE_HISTORY_CLICK = "012506";                 // 点击历史记录
    public static final String UB_QRCODE_PICTURE_CLICK = "012507";                 // 识别本地图片中二维码
    public static final String UB_QRCODE_INDETI_BARCODE = "012508";                // 识别条形码并可发起搜索
    public static final String UB_QRCODE_TORCH_CLICK = "012509";                   // 开关
    public static final String UB_CODE_SCANNER_LAUNCH = "012510";                  // 进入扫码
    public static final String UB_CODE_SCANNER_CODE_SCAN_SUCCESS = "012511";       // 扫码成功统计
    public static final String UB_CODE_SCANNER_CODE_TEXT = "012512";               // 扫码结果统计
    public static final String UB_CODE_SCANNER_PICTURE_CLICK = "012513";           // 从相册选取
    public static final String UB_CODE_SCANNER_MANUAL_INPUT_CLICK = "012514";      // 手动输入条码
    public static final String UB_CODE_SCANNER_HISTORY_CLICK = "012515";           // 历史记录
    public static final String UB_CODE_SCANNER_OPEN_TORCH = "012516";              // 打开闪光灯
    /**
     * Its comment matches that of 012514, yet the value lies outside the "0125" group, so the two
     * are reported as separate events.
     */
    public static final String UB_BARCODE_MANUAL_INPUT_CLICK = "015209";           // 手动输入
    public static final String UB_IMAGE_SEARCH_IMAGE_EDIT_CLICK = "016504";        // 裁剪后直接搜索
    public static final String UB_IMAGE_SEARCH_MULTISUB_REPHOTOGRAPH_CLICK = "016505"; // 多主体页重拍
    public static final String UB_IMAGE_SEARCH_MULTISUB_EDIT_CLICK = "016506";     // 多主体页直接搜索
    /**
     * 016503 and 016502 carry the same trailing comment but differ in value, so they count as
     * separate events; no 016501 is defined here.
     */
    public static final String UB_CODE_SEARCH_IMAGE_RESULT_TIME = "016503";        // 图片结果页返回时间
    public static final String UB_IMAGE_SEARCH_SPENDING_TIME = "016502";           // 图片结果页返回时间
    public static final String UB_IMAGE_SEARCH_START_MULTISUB_TIME = "016507";     // 多主体页开始获取数据时间
    /**
     * Per its comment, this id applies when the page code equals IMAGE_PCODE, "FD", which is
     * defined below.
     */
    public static final String UB_IMAGE_SEARCH_START_WEB_TIME = "016508";          // PCode为FD时页面响应时间统计
    public static final String UB_IMAGE_SEARCH_MULTISUB_ITEM_CLICK = "016509";     // 多主体页内某一项被点击
    public static final String UB_QRCODE_HISTORY_CLEAR_CLICK = "015002";           // 清空所有历史记录
    /**
     * Declared after the "0165" ids, these two belong to the "0150" history group.
     */
    public static final String UB_QRCODE_HISTORY_ITEM_CLICK = "015001";            // 历史记录某一项被点击
    
    /**
     * Declared out of numeric order, these four ids each open their own group, from "0126" to
     * "0129", one per kind of decoded content.
     */
    public static final String UB_TWO_DIMENSION_CODE_RESULT_TEXT_COPY = "012701"; // 纯文本内容复制
    public static final String UB_TWO_DIMENSION_CODE_RESULT_CONTACT_ADD = "012601";// 打开系统通讯录添加联系人
    public static final String UB_TWO_DIMENSION_CODE_RESULT_MAIL_MAILTO = "012801";// 发送邮件并打开系统邮箱
    public static final String UB_TWO_DIMENSION_CODE_RESULT_URI_VISIT = "012901";  // 打开手机浏览器访问对应URI
    
    /* StatisticConstantStr: 常量统一在此处定义 */
    public static final String ENTRANCE_BOX_BARCODE = "app_box_barcode";
    public static final String IMAGE_PCODE = "FD";
    
    /**
     * View tags are short words grouped as toolbar, close and editing actions; within these groups
     * no value repeats.
     */
    public static final String VIEW_TAG_FLASH = "flash";
    public static final String VIEW_TAG_HISTORY = "history";
    public static final String VIEW_TAG_GALLERY = "gallery";
    public static final String VIEW_TAG_HELP = "help";
    public static final String VIEW_TAG_MENU = "menu";
    
    public static final String VIEW_TAG_CLOSE = "close";
    public static final String VIEW_TAG_GOODCASE = "goodcase";
    
    /**
     * "retake" and "cancel" here equal VIEW_TAG_TRANS_RETAKE and VIEW_TAG_TRANS_CANCEL, so code
     * that branches only on the tag string treats the plain and translation tags as one.
     */
    public static final String VIEW_TAG_RETAKE = "retake";
    public static final String VIEW_TAG_ROTATE = "rotate";
    public static final String VIEW_TAG_CANCEL = "cancel";
    public static final String VIEW_TAG_HOT = "hot";
    public static final String VIEW_TAG_LENS = "lens";
    
    /**
     * Translation-screen tags in camel case; apart from the two values shared with the tags above,
     * each value here appears nowhere else in the class.
     */
    public static final String VIEW_TAG_TRANS_CANCEL = "cancel";
    public static final String VIEW_TAG_TRANS_CLOSELANGS = "closeLangs";
    public static final String VIEW_TAG_TRANS_COLLAPSEWINDOW = "collapseWindow";
    public static final String VIEW_TAG_TRANS_CONFIRMLANGS = "confirmLangs";
    public static final String VIEW_TAG_TRANS_EXCHANGELANGS = "exchangeLangs";
    public static final String VIEW_TAG_TRANS_EXPANDCOPY = "expandCopy";
    public static final String VIEW_TAG_TRANS_EXPANDLANGS = "expandLangs";
    public static final String VIEW_TAG_TRANS_EXPANDSEARCH = "expandSearch";
    public static final String VIEW_TAG_TRANS_EXPANDWINDOW = "expandWindow";
    public static final String VIEW_TAG_TRANS_FROMCOPY = "fromCopy";
    public static final String VIEW_TAG_TRANS_FROMSEARCH = "fromSearch";
    public static final String VIEW_TAG_TRANS_MERGEFRAGMENT = "mergeFragment";
    public static final String VIEW_TAG_TRANS_MOVEWINDOW = "moveWindow";
    public static final String VIEW_TAG_TRANS_REMARK = "remark";
    public static final String VIEW_TAG_TRANS_RETAKE = "retake";
    public static final String VIEW_TAG_TRANS_SPEAKER = "speaker";
    public static final String VIEW_TAG_TRANS_SPLITFRAGMENT = "splitFragment";
    public static final String VIEW_TAG_TRANS_TOCOPY = "toCopy";
    public static final String VIEW_TAG_TRANS_TOSEARCH = "toSearch";
}
