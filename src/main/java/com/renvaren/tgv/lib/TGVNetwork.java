package com.renvaren.tgv.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The class TGVNetwork is responsible on Java side for supplying and updating network information. <br>
 * <em>Warning:</em> Internal use only.
 */
public final class TGVNetwork {

    private static final String debugTag = "TGVNetwork.java";
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private Context context;

    /**
     * The receiver replaces the cached info with the broadcast's extra and does not query
     * connectivityManager again. If the extra is absent, the cache becomes null and the getters
     * report no network.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            TGVNetwork.this.networkInfo = intent.getParcelableExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO);
            // The native side is told only after the cache is updated, so a getter it calls back
            // into sees the new state.
            TGVNetwork.this.nativeInformNetworkStateChange();
        }
    };

    /**
     * Constant representing an unknown network type.
     */
    public static final int TGVNetworkType_Unknown = 1;
    /**
     * Constant representing the Bluetooth network type.
     */
    public static final int TGVNetworkType_Bluetooth = 2;
    /**
     * Constant representing dummy network type.
     */
    public static final int TGVNetworkType_Dummy = 4;
    /**
     * Constant representing Ethernet network type.
     */
    public static final int TGVNetworkType_Ethernet = 8;
    /**
     * Constant representing NO network type.
     */
    public static final int TGVNetworkType_None = 0;
    /**
     * Constant representing the mobile data package network type.
     */
    public static final int TGVNetworkType_Mobile = 16;
    /**
     * Constant representing the dial up network.
     */
    public static final int TGVNetworkType_DUN = 32;
    /**
     * Constant representing the high priority network type.
     */
    public static final int TGVNetworkType_HiPri = 64;
    /**
     * Constant representing a multimedia messaging service network type.
     */
    public static final int TGVNetworkType_MMS = 128;
    /**
     * Constant representing a secure user plane location service network type.
     */
    public static final int TGVNetworkType_SUPL = 256;
    /**
     * Constant representing a wifi network type.
     */
    public static final int TGVNetworkType_WiFi = 512;
    /**
     * Constant representing a worldwide interoperability for microwave access network type.
     */
    public static final int TGVNetworkType_WiMAX = 1024;

    /**
     * Register the BroadcastReceiver to receive network changes.
     */
    public void registerNetworkStateBroadcastReceiver() {
        // Each registration must be paired with unregisterNetworkStateBroadcastReceiver, or the
        // context keeps a reference to this receiver.
        context.registerReceiver(this.mConnReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Unregister the BroadcastReceiver to receive network changes.
     */
    public void unregisterNetworkStateBroadcastReceiver() {
        // Android throws IllegalArgumentException if this receiver is not currently registered.
        context.unregisterReceiver(this.mConnReceiver);
    }

    /**
     * Query current network info and cache the result internally to the class.
     *
     * @return <code>true</code> if the network info is successfully obtained,<code>false</code> otherwise.
     */
    public boolean queryNetworkInfo() {
        // The context is set only by the constructor, so this case covers construction with null.
        if (this.context == null) {
            return false;
        }

        // The manager is looked up once and cached. A failed lookup leaves it null, so the next
        // call tries again.
        if (this.connectivityManager == null) {
            this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (this.connectivityManager == null) {
                TGVLog.d(debugTag, "queryNetworkInfo - connectivityManager==null");
                return false;
            }
        }

        // This is null when there is no active network. The method still returns true, so true
        // means the query ran, not that a network is up.
        this.networkInfo = this.connectivityManager.getActiveNetworkInfo();

        return true;
    }

    /**
     * Query the detailed type of the current network type.
     *
     * @return The detailed network type or <code>TGVNetworkType_None</code> if there is no network connection.
     */
    public int getNetworkType() {
        // Exactly one constant is returned, never a combination, even though the constants are
        // distinct bits.
        int tgvNetworkType;
        if (this.networkInfo == null) { // Not connected
            TGVLog.d(debugTag, "queryNetworkInfo - No active Network");
            tgvNetworkType = TGVNetworkType_None;
        } else {
            switch (this.networkInfo.getType()) {
                case ConnectivityManager.TYPE_DUMMY:
                    tgvNetworkType = TGVNetworkType_Dummy;
                    TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_Dummy");
                    break;

                case ConnectivityManager.TYPE_MOBILE_DUN:
                    tgvNetworkType = TGVNetworkType_DUN;
                    TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_DUN");
                    break;

                case ConnectivityManager.TYPE_ETHERNET:
                    tgvNetworkType = TGVNetworkType_Ethernet;
                    TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_Ethernet");
                    break;

                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    tgvNetworkType = TGVNetworkType_HiPri;
                    TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_HiPri");
                    break;

                case ConnectivityManager.TYPE_MOBILE:
                    tgvNetworkType = TGVNetworkType_Mobile;
                    TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_Mobile");
                    break;

                case ConnectivityManager.TYPE_MOBILE_MMS:
                    tgvNetworkType = TGVNetworkType_MMS;
                    TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_MMS");
                    break;

                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    tgvNetworkType = TGVNetworkType_SUPL;
                    TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_SUPL");
                    break;

                case ConnectivityManager.TYPE_WIFI:
                    tgvNetworkType = TGVNetworkType_WiFi;
                    TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_WiFi");
                    break;

                case ConnectivityManager.TYPE_WIMAX:
                    tgvNetworkType = TGVNetworkType_WiMAX;
                    TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_WiMAX");
                    break;

                case ConnectivityManager.TYPE_BLUETOOTH:
                    tgvNetworkType = TGVNetworkType_Bluetooth;
                    TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_Bluetooth");
                    break;

                // Platform types not listed here map to Unknown (1), which stays distinct from
                // None (0).
                default:
                    tgvNetworkType = TGVNetworkType_Unknown;
                    TGVLog.d(debugTag, "queryNetworkInfo - Detected Unknown network Type!");
                    break;
            }
        }
        return tgvNetworkType;
    }

    /**
     * Query the current network connection state.
     *
     * @return 1 if we're connected 0 is not connected.
     */
    public int getConnected() {
        if (this.networkInfo == null) { // Not connected
            return 0;
        }

        // Having info for a network is not enough: a network that is still connecting also reports
        // 0.
        if (!this.networkInfo.isConnected()) {
            return 0;
        }

        return 1;
    }

    private native void nativeInformNetworkStateChange();

    private native void nativeInitTgvNetwork();

    /**
     * TGVNetwork constructor.
     *
     * @param context
     *            Application context for setting up the system service through getSystemService.
     */
    public TGVNetwork(final Context context) {
        this.context = context;
        // Until queryNetworkInfo or a broadcast fills this in, getNetworkType reports None and
        // getConnected reports 0.
        this.networkInfo = null;

        // The native init runs last, after both fields are set.
        this.nativeInitTgvNetwork();
    }
}
