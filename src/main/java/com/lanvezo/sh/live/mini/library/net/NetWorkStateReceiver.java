package com.lanvezo.sh.live.mini.library.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners the network type whenever connectivity changes: 0 none, 1 2G,
 * 2 3G, 3 4G, 4 Wi-Fi.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    public interface NetStateListener {
        void onNetStateChanged(int netState);
    }

    private static final List<NetStateListener> listeners = new ArrayList<>();
    private static NetWorkStateReceiver receiver;

    public static void register(NetStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        Context context = BesTVLiveMiniStart.getInstance().getAppContext();
        if (receiver == null && context != null) {
            receiver = new NetWorkStateReceiver();
            context.registerReceiver(receiver, new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void unregister(NetStateListener listener) {
        listeners.remove(listener);
        Context context = BesTVLiveMiniStart.getInstance().getAppContext();
        if (listeners.isEmpty() && receiver != null && context != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            default:
                return 2;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = getNetworkType(context);
        for (NetStateListener listener : new ArrayList<>(listeners)) {
            listener.onNetStateChanged(type);
        }
    }
}
