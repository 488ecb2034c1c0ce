/*
 * Handles the result of the avatar upload started by RegisterTokenObserver.onNext. It reads the
 * fragment, profile and register token through that observer.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.upload.TokenResult;

/**
 * Finishes the register path by putting the uploaded avatar URL into the profile and delivering it
 * through onRegisterRequired.
 */
final class RegisterUploadListener implements UploadCompletionListener {

    final RegisterTokenObserver observer;

    final TokenResult result;

    RegisterUploadListener(RegisterTokenObserver observer, TokenResult result) {
        this.observer = observer;
        this.result = result;
    }

    @Override
    public final void onSuccess() {
        // Runs only while loginListener is set, and clears it even when an empty register token
        // skips onRegisterRequired, so at most one delivery happens.
        if (this.observer.owner.loginListener != null) {
            this.observer.profile.setAvator(this.result.data.file_url);
            if (!TextUtils.isEmpty(this.observer.registerToken)) {
                this.observer.owner.loginListener.onRegisterRequired(this.observer.profile,
                        this.observer.registerToken);
            }
            this.observer.owner.loginListener = null;
        }
    }

    @Override
    public final void onFailure() {
        // On failure only the upload tip and onLoginEnded happen; loginListener stays set.
        Toast.makeText(App.context,
                R.string.tip_error_upload,
                Toast.LENGTH_SHORT)
                .show();
        if (this.observer.owner.viewCallback != null) {
            this.observer.owner.viewCallback.onLoginEnded();
            this.observer.owner.viewCallback = null;
        }
    }
}
