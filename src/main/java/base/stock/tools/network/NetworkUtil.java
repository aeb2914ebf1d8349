/*
 * Static queries on the active network through the system ConnectivityManager, using the context
 * inherited from Contexts.
 */
package base.stock.tools.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import base.stock.Contexts;
import base.stock.tools.component.SystemServices;

public class NetworkUtil extends Contexts {

    /**
     * 当前网络环境可用
     */
    public static boolean available() {
        NetworkInfo info = getNetworkInfo();
        // getNetworkInfo is null when there is no active network, which counts as unavailable.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * 局域网
     */
    public static boolean isWifi() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 无限制的网络环境 即局域网环境
     */
    public static boolean isUnlimitedNetworkEnvironment() {
        // The non-short-circuit & means the metered check runs even when the device is not on
        // Wi-Fi.
        return isWifi() & !isMeteredNetwork();

    }

    /**
     * 计量网络，类似移动计费网络
     */
    public static boolean isMeteredNetwork() {
        return SystemServices.getConnectivityManager(context)
                .isActiveNetworkMetered();
    }

    /**
     * 网络详情
     */
    public static NetworkInfo getNetworkInfo() {
        return SystemServices.getConnectivityManager(context)
                .getActiveNetworkInfo();
    }
}
