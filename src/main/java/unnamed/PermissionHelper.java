package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions set in {@link #permissions}. The callback hears at once when
 * all are held; otherwise the system asks the user, and the activity hands the answer to
 * {@link #onRequestPermissionsResult}.
 */
public final class PermissionHelper {
    public static final int REQUEST_CODE = 0x7e11;

    private static final PermissionHelper instance = new PermissionHelper();

    /** The permissions the next request asks for. */
    public String[] permissions = new String[0];

    private PermissionCallback callback;

    public static PermissionHelper getInstance() {
        return instance;
    }

    /** True when the app may write to shared storage. */
    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void request(Activity activity, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Reports the user's answer to the pending callback: granted, or the refused permissions. */
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        PermissionCallback pending = callback;
        callback = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < requested.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(requested[i]);
            }
        }
        if (denied.isEmpty()) {
            pending.onGranted();
        } else {
            pending.onDenied(denied.toArray(new String[0]));
        }
    }
}
