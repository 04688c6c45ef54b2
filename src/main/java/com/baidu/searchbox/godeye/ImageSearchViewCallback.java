/*
 * Declares the calls that the image-search code makes back into its host for work it does not do
 * itself: running scheme commands, login and country queries, the scan-location picker and
 * location listeners, actions on the result page, statistics, URL loading and setting the activity
 * result. An implementation is held in AppContext.imageSearchViewCallback, which is null until it
 * is set and is set to null again by AppContext.destroy. The location methods take a
 * HostInvokeCallback, so their outcome comes back through it and not as a return value.
 */
package com.baidu.searchbox.godeye;

import android.content.Context;
import android.content.Intent;

import com.baidu.searchbox.godeye.framework.RootFragment;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.plugin.api.HostInvokeCallback;

import java.util.Collection;

/**
 * Only isLogin, getCountryCode, onResultShareClick and processUrl return a value; every other
 * method is void, so what it does rests entirely with the implementation.
 */
public interface ImageSearchViewCallback {
    
    /**
     * 执行scheme
     */
    public void executeCommand(String command);
    
    /**
     * 执行带标示scheme
     */
    public void executeCommandPlus(RootFragment.FragmentType fragmentType, String command);
    
    /**
     * 是否已登录
     */
    public boolean isLogin();
    
    /**
     * 获取国家代码
     */
    public String getCountryCode();
    
    /**
     * 打开扫码位置选择界面
     */
    public void openScanLocation(boolean isFullScreen, int limitCount, HostInvokeCallback callback);
    
    /**
     * 关闭扫码位置选择界面
     */
    public void closeScanLocation(HostInvokeCallback callback);
    
    /**
     * 添加经纬度选择监听
     */
    public void addScanLocationListener(LocationManager.LocationScanCloseListener scanCloseListener, HostInvokeCallback callback);
    
    /**
     * 移除经纬度选择监听
     */
    public void delScanLocationListener(LocationManager.LocationScanCloseListener scanCloseListener, HostInvokeCallback callback);
    
    /**
     * 获取经纬度信息
     */
    public void addLocationListener(LocationManager.LocationListener listener, HostInvokeCallback callback);
    
    /**
     * 移除经纬度信息监听
     */
    public void delLocationListener(LocationManager.LocationListener listener, HostInvokeCallback callback);
    
    // 根据结果type和result处理结果
    public void handleResult(Context context, String result, boolean isFinish);
    
    // 结果页-网页点击监听处理
    public void onResultBrowseClick(String url);
    
    // 结果页-搜索点击监听处理
    public void onResultSearchClick(String query);
    
    // 结果页-邮件点击监听处理 - 1-address、2-subject、3-body
    public void onResultEmailClick(String email, String subject, String body);
    
    // 结果页-分享点击监听处理 - 1-share content
    public boolean onResultShareClick(String title);
    
    // 结果页-拨打电话监听处理 - 1-tel number
    public void dialPhone(String number);
    
    // 结果页-拼装href处理
    public String processUrl(String url);
    
    // 实况统计
    public void addStatistic(Context context, int id, Collection<String> attr);
    
    // 图片统计
    public void onImageStatistic(String source, String from, String label);
    
    // 结果页-lightapp处理
    public void onLightApp(Context context, String title);
    
    // 拍照页-触发searchbox搜索页
    public void loadUrl(Context context, String fullUrl);
    
    // Activity结果设置
    public void setResult(int resultCode, Intent data);
    
    // 执行带标识的viewExecuteCommand
    public void viewExecuteCommand(RootFragment fragment, String command);
}
