/*
 * Shows AlertDialogFragment inside a bare FragmentActivity and presses its buttons. newInstance
 * takes four texts and an optional Bundle. The confirm listener gets that Bundle back, after which
 * the fragment is removed. The cancel listener is called once per press, and a null fourth text
 * hides the cancel button.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The confirm dialog that guards discarding, deleting and mobile-data transfers.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogFragmentTest {

    @Test
    public void confirmHandsBackTheBundleAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("index", 4);
        AlertDialogFragment dialog = AlertDialogFragment.newInstance("Delete", "Delete this draft?", "OK", "Cancel", args);
        // A one-slot array captures the Bundle from inside the anonymous listener.
        final Bundle[] confirmed = new Bundle[1];
        dialog.confirmListener = new OnBundleListener() {
            @Override
            public void onBundleReady(Bundle bundle) {
                confirmed[0] = bundle;
            }
        };
        dialog.show(activity.getSupportFragmentManager(), "alert_dialog");
        assertTrue(dialog.getDialog().isShowing());

        dialog.getView().findViewById(R.id.alert_confirm).performClick();
        // Idling the main looper runs the work left pending by the click, so the fragment is gone
        // before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();

        // The Bundle given to newInstance carried index 4, and the confirm callback hands back a
        // Bundle with that value.
        assertEquals(4, confirmed[0].getInt("index"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("alert_dialog"));
    }

    @Test
    public void cancelTellsItsListenerAndAMissingCancelTextHidesTheButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // No Bundle is passed here, because the cancel path hands nothing back.
        AlertDialogFragment dialog = AlertDialogFragment.newInstance("Alert", "Go on?", "Yes", "No", null);
        final int[] cancelled = new int[1];
        dialog.cancelListener = new OnCancelListener() {
            @Override
            public void onCancel() {
                cancelled[0]++;
            }
        };
        dialog.show(activity.getSupportFragmentManager(), "alert_dialog");
        dialog.getView().findViewById(R.id.alert_cancel).performClick();
        // One click gives exactly one callback.
        assertEquals(1, cancelled[0]);

        // A null cancel text makes the cancel button GONE rather than just empty. This dialog uses
        // its own tag so its lookup does not depend on the first one.
        AlertDialogFragment single = AlertDialogFragment.newInstance("Permission", "Allow storage", "Settings", null, null);
        single.show(activity.getSupportFragmentManager(), "single");
        assertEquals(View.GONE, single.getView().findViewById(R.id.alert_cancel).getVisibility());
    }
}
