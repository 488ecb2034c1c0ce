/*
 * Activity base that adds a pop-in transition when it starts another activity and a pop-out when
 * it leaves. Each override runs the platform call first and then overrides the pending transition.
 * The animation is skipped only when the relevant intent has enable_pop_anim set to false; the
 * extra defaults to true.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

public class PopAnimActivity extends BaseActivity {
    @Override public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The flag is read from the intent being launched, so each caller can opt out for one
        // launch.
        if (intent.getBooleanExtra("enable_pop_anim", true)) {
            overridePendingTransition(R.anim.anim_pop_in, 0);
        }
    }

    @Override public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        if (intent.getBooleanExtra("enable_pop_anim", true)) {
            overridePendingTransition(R.anim.anim_pop_in, 0);
        }
    }

    @Override public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (intent.getBooleanExtra("enable_pop_anim", true)) {
            overridePendingTransition(R.anim.anim_pop_in, 0);
        }
    }

    @Override public void startActivityForResult(Intent intent, int requestCode,
            Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (intent.getBooleanExtra("enable_pop_anim", true)) {
            overridePendingTransition(R.anim.anim_pop_in, 0);
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Here the flag comes from the intent that started this activity, so a screen opened
        // without animation also closes without it.
        if (getIntent().getBooleanExtra("enable_pop_anim", true)) {
            overridePendingTransition(0, R.anim.anim_pop_out);
        }
    }

    @Override public void finish() {
        // overridePendingTransition must come right after finish() to affect this exit.
        super.finish();
        if (getIntent().getBooleanExtra("enable_pop_anim", true)) {
            overridePendingTransition(0, R.anim.anim_pop_out);
        }
    }
}
