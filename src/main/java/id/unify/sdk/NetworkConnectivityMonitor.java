package id.unify.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import id.unify.sdk.ConfigProto.UploadConfigAction.NetworkType;

/** Tells whether the device's current network may carry an upload of the given network type. */
class NetworkConnectivityMonitor {
    private final ConnectivityManager connectivityManager;

    NetworkConnectivityMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    boolean isAvailable(NetworkType networkType) {
        NetworkInfo active = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (active == null || !active.isConnected()) {
            return false;
        }
        if (networkType == NetworkType.WIFI_ONLY) {
            return active.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return true;
    }
}
