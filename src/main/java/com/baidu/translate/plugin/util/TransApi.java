/*
 * Holds the app identity that is set at startup, builds the common parameter map shared by every
 * request, signs it, and posts OCR requests. Callers build the common params, add request fields,
 * and sign last, because sign reads those fields and may add timestamp. buildQuery then puts the
 * map into the URL. Static state is process-wide, while each instance owns one lazily created
 * AsyncHttpClient.
 */
package com.baidu.translate.plugin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.translate.plugin.TransConfig;
import com.baidu.translate.plugin.http.AsyncHttpClient;
import com.baidu.translate.plugin.http.HttpCallback;
import com.baidu.translate.plugin.http.HttpRequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class TransApi {
    /**
     * Null until setCuid is called; a null value is stored in the map but skipped by buildQuery.
     */
    private static String cuid;
    private static String userAgent;
    private static String appId = "";
    private static String appKey = "";

    private AsyncHttpClient httpClient;

    /** 构建查询字符串 */
    static String buildQuery(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // Order follows HashMap iteration, not insertion order. Names are not encoded but values
        // are, so text "a b" gives "text=a+b".
        for (String name : params.keySet()) {
            String value = params.get(name);
            if (value != null) {
                if (builder.length() != 0) {
                    builder.append("&");
                }
                builder.append(name).append("=").append(HashUtil.urlEncode(value));
            }
        }
        return builder.toString();
    }

    /** 签名 */
    static void sign(Map<String, String> params, File imageFile) {
        // The signed string is each fixed field name followed by its value, in a fixed order, and
        // an empty value leaves just the name. For req=tts, text=hi, version=50 and timestamp=1000
        // with nothing else, it begins "queryimeiversion50timestamp1000fromtoreqttstexthiimage".
        // The secret is then appended, and the MD5 hex is stored as "sign".
        StringBuilder builder = new StringBuilder();

        String query = params.get("query");
        builder.append("query");
        if (!TextUtils.isEmpty(query)) {
            builder.append(query);
        }
        String imei = params.get("imei");
        builder.append("imei");
        if (!TextUtils.isEmpty(imei)) {
            builder.append(imei);
        }
        String version = params.get("version");
        builder.append("version");
        if (!TextUtils.isEmpty(version)) {
            builder.append(version);
        }
        String timestamp = params.get("timestamp");
        builder.append("timestamp");
        if (!TextUtils.isEmpty(timestamp)) {
            builder.append(timestamp);
        } else {
            String currTime = String.valueOf(System.currentTimeMillis());
            params.put("timestamp", currTime);
            builder.append(currTime);
        }
        String from = params.get("from");
        builder.append("from");
        if (!TextUtils.isEmpty(from)) {
            builder.append(from);
        }
        String to = params.get("to");
        builder.append("to");
        if (!TextUtils.isEmpty(to)) {
            builder.append(to);
        }
        String req = params.get("req");
        builder.append("req");
        if (!TextUtils.isEmpty(req)) {
            builder.append(req);
        }
        String text = params.get("text");
        builder.append("text");
        if (!TextUtils.isEmpty(text)) {
            builder.append(text);
        }
        builder.append("image");
        // For OCR the image adds its file MD5, which ties the signature to the exact uploaded
        // bytes.
        if (imageFile != null && imageFile.exists()) {
            builder.append(HashUtil.fileMd5(imageFile));
        }

        builder.append(getSignSecret());
        String sign = HashUtil.stringMd5(builder.toString());
        LogUtil.verbose("加密字符串 md5:" + sign);
        params.put("sign", sign);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    private AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        return httpClient;
    }

    public static String getBaseUrl() {
        // The setting "transapp.url", where set, stands for both the release and the debug server.
        if (System.getProperty("transapp.url") != null) {
            return System.getProperty("transapp.url");
        } else if (TransConfig.isDebugMode()) {
            return "http://203.0.113.14:8887/transapp/";
        } else {
            return "http://app.fanyi.baidu.com/transapp/";
        }
    }

    /**
     * Chosen by the same debug flag as getBaseUrl, so a debug build signs with the debug secret.
     */
    static String getSignSecret() {
        if (TransConfig.isDebugMode()) {
            return "12345678";
        } else {
            return "YOUR_SIGN_SECRET";
        }
    }

    public static void signParams(Map<String, String> params) {
        sign(params, null);
    }

    /** 构建公用参数 */
    public static Map<String, String> buildCommonParams(Context context) {
        // Every request starts from this map. version is the fixed value 50 that sign includes
        // under "version", and netmean is the label from NetworkUtil.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", getAppId());
        params.put("app_key", getAppKey());
        params.put("plat", "android");
        params.put("product", "transapp");
        params.put("version", String.valueOf(50));
        params.put("appVersion", getAppVersion(context));
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("cuid", cuid);
        params.put("netmean", NetworkUtil.getNetworkName(context));

        return params;
    }

    /** 获取版本号 */
    private static String getAppVersion(Context context) {
        // Falls back to parsing the user agent set through setUA, and to "0.0" when that yields
        // nothing.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        String version = StorageUtil.parseAppVersion(userAgent);
        if (TextUtils.isEmpty(version)) {
            version = "0.0";
        }
        return version;
    }

    public static void setAppKey(String appId, String appKey) {
        TransApi.appId = appId;
        TransApi.appKey = appKey;
    }

    public static void setCuid(String cuid) {
        TransApi.cuid = cuid;
    }

    public static void setUA(String userAgent) {
        TransApi.userAgent = userAgent;
    }

    /** 文本识别 */
    public void recognizeText(Context context, File file, String srcLang, String targetLang, HttpCallback<?> handler) {
        Map<String, String> params = buildCommonParams(context);
        params.put("req", "ocr");
        params.put("from", srcLang);
        params.put("to", targetLang);
        // Signing happens before the image is attached and before the query is built, and it adds
        // timestamp and sign to params so that buildQuery includes them.
        sign(params, file);

        HttpRequestParams requestParams = new HttpRequestParams();
        // If addFile throws, the error is only logged and the post still goes out without the
        // image part.
        try {
            requestParams.addFile("image", file, "image/jpeg");
        } catch (FileNotFoundException e) {
            LogUtil.error(e);
        }

        // The signed parameters travel in the URL query string, while the image travels in the
        // POST body.
        final String url = TransApi.getBaseUrl() + "ocrsdk?" + buildQuery(params);
        LogUtil.info(url);

        getHttpClient().post(url, requestParams, handler);
    }

    /** 取消所有请求 */
    public void cancelAll() {
        if (httpClient != null) {
            httpClient.shutdown();
            httpClient = null;
        }
    }
}
