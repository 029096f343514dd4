/*
 * Detects whether traffic may go through a VPN or an HTTP proxy, and can push a notification when
 * that changes. The ConnectivityManager is fetched lazily from GLConfigure's Application and
 * cached in a static field that both the check and the callback registration share, so GLConfigure
 * must be initialised first. The registered system callback reruns the same legitimacy check on
 * each link-property change and reports a failure to the single stored NetworkCallback.
 */
package com.gl.reonlinegame.cheatdetector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import com.gl.reonlinegame.GLConfigure;

public class ConnectivityUtils {

    private static ConnectivityManager connectivityManager;

    private static NetworkCallback networkCallback;

    /**
     * 检测网络
     *
     * @return true 网络正常 false 有使用VPN或者代理
     */
    public static boolean checkNetworkLegitimate() {
        return !isWifiProxy() && !isOpenVPN();
    }

    /**
     * 检测是否开启了VPN
     *
     * @return
     */
    private static boolean isOpenVPN() {
        // If GLConfigure holds no Application yet, this dereference throws a NullPointerException.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) GLConfigure.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities != null) {
                // On API 23 and up, the active network's capabilities decide, and missing
                // capabilities count as no VPN.
                return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            } else {
                return false;
            }
        } else {
            // Older APIs query the legacy VPN network type instead; no such network info means no VPN.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
    }

    private static boolean isWifiProxy() {
        final String proxyAddress = System.getProperty("http.proxyHost");
        final String portStr = System.getProperty("http.proxyPort");

        // The port defaults to -1 when the property is unset. A non-numeric port string makes
        // parseInt throw NumberFormatException, which is not caught in this method.
        final int proxyPort = portStr != null ? Integer.parseInt(portStr) : -1;



        // A proxy counts only when both values are present. A non-empty host with port "8080"
        // gives true, while the same host with no port gives false.
        return !TextUtils.isEmpty(proxyAddress) && (proxyPort != -1);
    }

    public static void registerNetworkCallback(){
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) GLConfigure.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Removing NOT_VPN from the default request widens it, so VPN networks also match and
        // trigger the callback.
        NetworkRequest networkRequest = new NetworkRequest.Builder().removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).build();
        connectivityManager.registerNetworkCallback(networkRequest, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                // Only a failing check is reported. A return to a legitimate network sends no
                // notification, and nothing happens when no callback is set.
                if (!checkNetworkLegitimate()) {
                    if (networkCallback != null) {
                        networkCallback.openVpn();
                    }
                }
            }
        });
    }


    public static void setNetworkCallback(NetworkCallback networkCallback) {
        ConnectivityUtils.networkCallback = networkCallback;
    }

}
