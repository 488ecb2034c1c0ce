/*
 * Drives the PermissionHelper singleton with a Robolectric activity and reads which permissions
 * were requested through the activity's shadow. request either calls onGranted at once or asks the
 * system. The answer comes back through onRequestPermissionsResult, which is passed REQUEST_CODE
 * but not the callback, so the helper holds the callback between the two calls. The singleton also
 * keeps its permissions field, so each test sets that field first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The runtime permission flow of the camera and recording screens: granted at once, or asked and
 * then granted or refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /** Records what the helper reported. */
    static final class Result implements PermissionCallback {
        int granted;
        String[] denied;

        @Override
        public void onGranted() {
            granted++;
        }

        @Override
        public void onDenied(String[] permissions) {
            denied = permissions;
        }
    }

    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void heldPermissionsAreReportedGrantedWithoutAsking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        Result result = new Result();
        // Set before request, since the shared instance otherwise keeps whatever list an earlier
        // test gave it.
        PermissionHelper.getInstance().permissions = permissions;

        PermissionHelper.getInstance().request(activity, result);

        assertEquals(1, result.granted);
        // With both permissions already held, no request was raised at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionsAreAskedForAndTheRefusedOnesReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Result result = new Result();
        PermissionHelper.getInstance().permissions = permissions;

        PermissionHelper.getInstance().request(activity, result);

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Only the missing permission is asked for; CAMERA, already granted, is left out.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked);
        PermissionHelper.getInstance().onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, result.granted);
        // A refusal reaches onDenied with the refused names, and onGranted is not called.
        assertArrayEquals(asked, result.denied);

        // The same Result is reused, so granted going from 0 to 1 shows that a later grant of the
        // asked permission ends in onGranted.
        PermissionHelper.getInstance().request(activity, result);
        PermissionHelper.getInstance().onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, result.granted);
    }
}
