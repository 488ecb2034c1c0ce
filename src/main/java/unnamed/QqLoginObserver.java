/*
 * Routes the server's QQ login result. A register token starts RegisterAvatarDownloadCallback,
 * which leads to download, upload and onRegisterRequired. A session id goes straight to onLoggedIn
 * when the avatar URL already has the CDN prefix, and otherwise to
 * NotUploadedAvatarDownloadCallback. The session id, or an empty string, is also written to
 * UserSession. Network errors show a tip and end viewCallback.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.profile.LoginResult;
import com.yixia.videomaster.data.api.profile.Profile;

import java.net.ConnectException;
import java.net.UnknownHostException;

final class QqLoginObserver
        implements RxObserver {

    final QqLoginCallback callback;

    /**
     * Third-party avatar URL from the QQ user data; each download below starts from it.
     */
    final String avatarUrl;

    /**
     * Profile built by QqLoginCallback. This observer adds the session id, and the later stages
     * add the uploaded avatar URL.
     */
    final Profile profile;

    QqLoginObserver(QqLoginCallback callback,
                    String avatarUrl,
                    Profile profile) {
        this.callback = callback;
        this.avatarUrl = avatarUrl;
        this.profile = profile;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {
        // Connection and unknown-host failures show the data tip, and every other error shows the
        // generic tip. Both then end the flow.
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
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
        if (this.callback.owner.viewCallback != null) {
            this.callback.owner.viewCallback.onLoginEnded();
            this.callback.owner.viewCallback = null;
        }
    }

    @Override
    public final void onNext(Object o) {
        LoginResult loginResponse = (LoginResult) o;
        // A null response, null data, or data with neither session id nor token stops and clears
        // viewCallback; loginListener is not called.
        if (loginResponse == null
                || loginResponse.data == null
                || (TextUtils.isEmpty(loginResponse.data.sess_id)
                && TextUtils.isEmpty(loginResponse.data.register_token))) {
            if (this.callback.owner.viewCallback != null) {
                this.callback.owner.viewCallback.onLoginEnded();
                this.callback.owner.viewCallback = null;
            }
        }
        // This block also runs after the check above has ended the hook. So data with an empty id
        // and token still writes an empty session id.
        if (loginResponse != null
                && loginResponse.data != null) {
            String session_id = loginResponse.data.sess_id;
            String token = loginResponse.data.register_token;

            new StringBuilder()
                    .append("qq login, Session id: ")
                    .append(session_id)
                    .append(", token: ")
                    .append(token);
            // A null or empty session id is stored as an empty string rather than null.
            UserSession.setSessionId(TextUtils.isEmpty(session_id) ? "" : session_id);
            if (TextUtils.isEmpty(session_id)) {
                UserSession.setSessionId("");
            }
            // When a token and a session id are both present, this branch and the one below both
            // run, and each starts its own download.
            if (!TextUtils.isEmpty(token)) {
                // download the avatar, then upload it with the register token
                if (this.avatarUrl != null) {
                    String avatarPath = StoragePaths.getAvatarPath();
                    DownloadManager.getInstance();
                    DownloadRequest request = DownloadManager.create(this.avatarUrl).setPath(avatarPath);
                    request.progressCallbackTimes = 100;
                    request.setListener(new RegisterAvatarDownloadCallback(this.callback.owner,
                                    this.avatarUrl,
                                    token,
                                    avatarPath,
                                    this.profile))
                            .start();
                }
            }

            if (!TextUtils.isEmpty(session_id)) {
                // The session id goes into the profile before the avatar test, so both the direct
                // onLoggedIn and the upload path carry it.
                this.profile.setSess_id(session_id);
                // Only avatars already under the CDN prefix skip the download-and-upload step.
                // loginListener is nulled after this single delivery.
                if (this.avatarUrl.startsWith("http://avatars.cdn.example")) {
                    // avatar already on the CDN, no upload needed.
                    if (this.callback.owner.loginListener != null) {
                        this.callback.owner.loginListener.onLoggedIn(this.profile, session_id);
                        this.callback.owner.loginListener = null;
                    }
                } else {
                    if (this.avatarUrl != null) {
                        String avatarPath = StoragePaths.getAvatarPath();
                        DownloadManager.getInstance();
                        DownloadRequest request = DownloadManager.create(this.avatarUrl).setPath(avatarPath);
                        request.progressCallbackTimes = 100;
                        request.setListener(new NotUploadedAvatarDownloadCallback(this.callback.owner,
                                        this.avatarUrl,
                                        session_id,
                                        avatarPath,
                                        this.profile))
                                .start();
                    }
                }
            }

        }
    }
}
