/*
 * Download listener for the register path. Once the third-party avatar is saved locally, it
 * requests an upload token using the register token and the scene "register". The request runs on
 * the io scheduler, and the result reaches RegisterTokenObserver on the main thread. That observer
 * uploads the file, and RegisterUploadListener finally calls onRegisterRequired.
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

final class RegisterAvatarDownloadCallback extends DownloadCallback {

    /**
     * Fragment whose viewCallback is ended on a download error; it is also passed on to the token
     * observer.
     */
    final ProfileLoginFragment owner;

    final String avatarUrl;

    /**
     * Used twice: to request the upload token, and later as the value handed to onRegisterRequired.
     */
    final String registerToken;

    /**
     * Local file written by the download; it becomes the upload source.
     */
    final String savePath;

    /**
     * Profile from the login callback, still carrying the third-party avatar URL until the upload
     * replaces it.
     */
    final Profile profile;

    RegisterAvatarDownloadCallback(ProfileLoginFragment owner,
                                   String avatarUrl,
                                   String token,
                                   String savePath,
                                   Profile profile) {
        this.owner = owner;
        this.avatarUrl = avatarUrl;
        this.registerToken = token;
        this.savePath = savePath;
        this.profile = profile;
    }

    @Override
    protected final void onCompleted(DownloadRequest download) {
        new StringBuilder()
                .append("downloadAvatarWhenRegister, completed, url: ")
                .append(avatarUrl);
        // fetch an upload token for the register scenario, then upload the downloaded avatar
        QiniuTokenRemoteDataSource
                .getInstance()
                .getToken(this.registerToken, "register")
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io())
                .subscribe(new RegisterTokenObserver(this.owner,
                        this.savePath,
                        this.profile,
                        this.registerToken));
    }

    /**
     * A failed download ends the flow like a failed login: show a tip, call onLoginEnded and clear
     * viewCallback. loginListener is never called.
     */
    @Override
    protected final void onError(DownloadRequest download, Throwable throwable) {
        new StringBuilder()
                .append("downloadAvatarWhenRegister, error: ")
                .append(throwable != null ? throwable.getMessage() : "");
        // A null throwable or any non-network one falls to the generic HTTP tip. Only connection
        // and unknown-host errors show the data tip.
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
