/*
 * Classifies the active network connection for request parameters and for availability checks.
 * getNetworkType reads the active network from ConnectivityManager and turns it, and its mobile
 * subtype, into a small integer code. getNetworkName turns that code into the label that TransApi
 * adds to requests as "netmean".
 */
package com.baidu.translate.plugin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** 网络判断工具类 */
public class NetworkUtil {
    /** 获取网络类型 */
    // 0 UNKOWN,-1 无网络,1 WIFI, 2 2G, 3 3G,
    public static int getNetworkType(Context context) {
        // 获取网络连接类型
        int type = -1;
        // Stays -1 when there is no active network or when it is not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            // Wi-Fi gives 1; every other connected type goes through the mobile subtype switch
            // below.
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1;
            } else {
                int subType = network.getSubtype();
                // Subtypes not listed, including NETWORK_TYPE_UNKNOWN, give 0; LTE and HSPA+ are
                // counted in group 3 together with the 3G subtypes.
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        type = 2;
                        break; // 2G
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        type = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        type = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        type = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        type = 3;
                        break; // 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        type = 0;
                        break;
                    default:
                        type = 0;
                        break;
                }
            }
        }
        return type;
    }

    /** 获取网络类型 */
    // WIFI, 3G, 2G, UNKOWN
    public static String getNetworkName(Context context) {
        // 获取网络连接类型
        int type = getNetworkType(context);
        // Both 0 and -1 give this default label, so the name cannot tell no connection apart from
        // an unrecognized one.
        String name = "UNKOWN";
        if (type == 1) {
            name = "WIFI";
        } else if (type == 3) {
            name = "3G";
        } else if (type == 2) {
            name = "2G";
        }
        return name;
    }

    /** 判断当前网络连接状态 */
    public static boolean isNetworkAvailable(Context context) {
        // A null context is treated as connected, so callers without a context go ahead as if
        // online.
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Connected here means the active network reports isConnected, not that any server can be
        // reached.
        return (networkInfo != null && networkInfo.isConnected());
    }

}
