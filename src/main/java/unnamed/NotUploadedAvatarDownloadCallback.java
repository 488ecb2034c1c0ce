/*
 * Download listener for the session path, used when the third-party avatar is not under the CDN
 * prefix. When the file is saved, it asks the token data source for an upload token using the
 * session id and the scene "logged". The request runs on the io scheduler and its result reaches
 * LoggedTokenObserver on the main thread. That observer then uploads the file and, through
 * LoggedUploadListener, delivers onLoggedIn.
 */
package unnamed;

import android.widget.Toast;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.data.api.upload.QiniuTokenRemoteDataSource;

import java.net.ConnectException;
import java.net.UnknownHostException;

import rx.schedulers.Schedulers;

final class NotUploadedAvatarDownloadCallback extends DownloadCallback {

    /**
     * Fragment passed to the token observer and whose viewCallback is ended here on a download
     * error.
     */
    final ProfileLoginFragment owner;

    final String avatarUrl;

    /**
     * Used twice: to request the upload token, and later as the value handed to onLoggedIn.
     */
    final String sessId;

    /**
     * Local path the download wrote to; it is forwarded as the file to upload.
     */
    final String savePath;

    /**
     * Profile built by the login callback, with the session id already set by the login observer.
     */
    final Profile profile;

    NotUploadedAvatarDownloadCallback(ProfileLoginFragment owner,
                                      String avatarUrl,
                                      String sessId,
                                      String savePath,
                                      Profile profile) {
        this.owner = owner;
        this.avatarUrl = avatarUrl;
        this.sessId = sessId;
        this.savePath = savePath;
        this.profile = profile;
    }

    @Override
    protected final void onCompleted(DownloadRequest download) {
        new StringBuilder()
                .append("downloadAvatarWhenAvatarNotUpload2Qiniu, completed, url: ")
                .append(avatarUrl);
        // subscribeOn puts the token request on the io scheduler, and observeOn delivers
        // LoggedTokenObserver's callbacks on the main thread. That is where it shows Toasts and
        // changes the fragment's fields.
        QiniuTokenRemoteDataSource
                .getInstance()
                .getToken(this.sessId, "logged")
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io())
                .subscribe(new LoggedTokenObserver(this.owner,
                        this.savePath,
                        this.profile,
                        this.sessId));
    }

    /**
     * A failed download ends the flow like a failed login: show a tip, call onLoginEnded and clear
     * viewCallback. loginListener is never called.
     */
    @Override
    protected final void onError(DownloadRequest download, Throwable throwable) {
        new StringBuilder()
                .append("downloadAvatarWhenAvatarNotUpload2Qiniu, error: ")
                .append(throwable != null ? throwable.getMessage() : "");
        // Connection and unknown-host failures get the data tip. Any other throwable, including
        // null (instanceof is false for null), gets the generic HTTP tip.
        if (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException) {
            Toast.makeText(App.context,
                    R.string.tip_error_http_data,
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(App.context,
                    R.string.tip_error_http,
                    Toast.LENGTH_SHORT)
                    .show();
        }
        if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onLoginEnded();
            this.owner.viewCallback = null;
        }
    }

}
