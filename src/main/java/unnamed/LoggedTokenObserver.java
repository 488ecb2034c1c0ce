/*
 * Receives the upload token for the session path after NotUploadedAvatarDownloadCallback has saved
 * the avatar. If the result has data, it hands the downloaded file to Uploader.uploadFile, and
 * LoggedUploadListener finishes the chain. An error, a null result or missing data instead call
 * onLoginEnded on the fragment's viewCallback and then null it. The fields carry the fragment,
 * local file, profile and session id forward; the upload listener reads them back through this
 * object.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.data.api.upload.TokenResult;

import java.net.ConnectException;
import java.net.UnknownHostException;

final class LoggedTokenObserver
        implements RxObserver {

    /**
     * Fragment whose viewCallback and loginListener this observer and its upload listener read and
     * clear.
     */
    final ProfileLoginFragment owner;

    /**
     * Local file the avatar was downloaded to; it is this file, not the remote URL, that gets
     * uploaded.
     */
    final String avatarPath;

    final Profile profile;

    /**
     * Passed on so LoggedUploadListener can store it in the profile and hand it to onLoggedIn.
     */
    final String sessId;

    LoggedTokenObserver(ProfileLoginFragment owner,
                        String avatarPath,
                        Profile profile,
                        String sessId) {
        this.owner = owner;
        this.avatarPath = avatarPath;
        this.profile = profile;
        this.sessId = sessId;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {
        // Every error is logged with the fragment's tag. Only connection and unknown-host failures
        // also show a tip; any other error ends the flow without one.
        Log.e(ProfileLoginFragment.TAG,
                new StringBuilder()
                        .append("getToken, onError: ")
                        .append(e != null ? e.toString() : "")
                        .toString());
        if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            Toast.makeText(App.context,
                    R.string.tip_error_http_data,
                    Toast.LENGTH_SHORT)
                    .show();
        }
        if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onLoginEnded();
            this.owner.viewCallback = null;
        }
    }

    @Override
    public final void onNext(Object o) {
        TokenResult tokenResult = (TokenResult) o;
        new StringBuilder()
                .append("TokenResult: ")
                .append(tokenResult);
        // A null result or null data stops the flow through viewCallback.
        if (tokenResult != null && tokenResult.data != null) {
            // The token data supplies both the file key and the upload token. The listener keeps
            // tokenResult so it can read file_url once the upload succeeds.
            Uploader.uploadFile(tokenResult.data.file_key,
                    tokenResult.data.token,
                    this.avatarPath,
                    new LoggedUploadListener(this,
                            tokenResult));
        } else if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onLoginEnded();
            this.owner.viewCallback = null;
        }
    }

}
