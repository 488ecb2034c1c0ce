package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yixia.videomaster.ui.material.MaterialActivity;

import webserver.android.com.webserver.CoreService;

/**
 * A material screen's link to the material server: starts and stops its service and hears its
 * broadcasts. The overview shows the address once the server runs and refreshes its counts on each
 * file received; a list screen reloads its list.
 */
public class MaterialServerReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.videomaster.andserver.receiver";
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_RECEIVED = 4;

    public Context context;
    public Intent serviceIntent;

    public MaterialServerReceiver(Context context) {
        this.context = context;
        this.serviceIntent = new Intent(context, CoreService.class);
    }

    public void stopServer() {
        if (context != null) {
            context.stopService(serviceIntent);
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        int status = intent.getIntExtra("status", 0);
        if (context instanceof MaterialActivity) {
            MaterialActivity activity = (MaterialActivity) context;
            if (status == STATUS_STARTED) {
                activity.showServerAddress(intent.getStringExtra("ip"));
            } else if (status == STATUS_RECEIVED) {
                activity.transferHelper.loadFontStats();
                activity.transferHelper.loadMusicStats();
                activity.transferHelper.loadVideoStats();
            } else {
                activity.onStatusChanged(status);
            }
        } else if (status == STATUS_RECEIVED) {
            if (context instanceof MaterialFontListView) {
                ((MaterialFontListView) context).refreshList();
            }
            if (context instanceof MusicListView) {
                ((MusicListView) context).refreshList();
            }
        }
    }
}
