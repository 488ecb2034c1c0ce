package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Answers the missing-permission tip: confirm opens this app's system settings page, where the
 * permission can be granted; cancel closes the screen.
 */
public final class BaseActivity$3 implements TipDialogListener {
    final Activity activity;

    public BaseActivity$3(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
