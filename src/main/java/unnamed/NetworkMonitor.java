/*
 * The constructor registers a receiver for connectivity changes on the given context. Each
 * broadcast becomes a status code that is passed to the listener.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Reports each change of the network to the listener: 1 on Wi-Fi, 2 on mobile data, 0 offline.
 */
public class NetworkMonitor {
    public Context context;
    public BroadcastReceiver receiver;

    public NetworkMonitor(Context context, final ServerStatusListener listener) {
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Wi-Fi is checked first because isConnected is also true on Wi-Fi: Wi-Fi up gives
                // 1, mobile only gives 2, and neither leaves 0.
                int status = 0;
                if (NetworkUtils.isWifiConnected(ctx)) {
                    status = 1;
                } else if (NetworkUtils.isConnected(ctx)) {
                    status = 2;
                }
                listener.onStatusChanged(status);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
