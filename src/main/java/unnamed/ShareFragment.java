package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.uploader.UploadVideoRepository;

import rx.schedulers.Schedulers;

/**
 * Share screen. Submit goes to the presenter's onDone. close() either asks for login or looks up
 * the project's upload record before sharing.
 */
public class ShareFragment extends Fragment implements View.OnClickListener, MediaPickView {
    static final String TAG = ShareFragment.class.getSimpleName();
    String mVideoPath;
    Media mMedia;
    ShareHelper mShareHelper;
    public ShareDialogListener mCallback;
    private MediaPickListener mPresenter;
    UploadFragment mProgressDialog;
    UploadPresenter mProgressController;

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public final void setPresenter(MediaPickListener o) {
        // Throws ClassCastException unless the argument is a MediaPickListener.
        mPresenter = (MediaPickListener) o;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {
        View root = inflater.inflate(R.layout.fragment_share, container, false);
        TextView shareSubmit = (TextView) root.findViewById(R.id.tv_share_submit);
        shareSubmit.setOnClickListener(this);
        // Does nothing while mProgressDialog is null.
        dismissProgressDialog();
        // A presenter already given through setPresenter is kept. Otherwise one is created here,
        // so clicks after view creation always have one.
        if (mPresenter == null) {
            mPresenter = MediaPickPresenter.create(this);
        }
        return root;
    }

    @Override
    public final void close() {
        String loginToken = UserSession.getSessionId();
        // With no login token, the only effect is mCallback.onLoginRequired, and only if a
        // callback is set.
        if (TextUtils.isEmpty(loginToken)) {
            if (mCallback != null) {
                mCallback.onLoginRequired();
            }
        } else if (mMedia != null) {
            // The record is looked up on the io scheduler and handled on the main thread by
            // ShareFragment$1.
            UploadVideoRepository.getInstance().getUploadRecord(StoragePaths.getProjectPath())
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new ShareFragment$1(this));
        }
    }

    @Override
    public final void showPath(String videoPath) {
        mVideoPath = videoPath;
    }

    @Override
    public final void showMedia(Media media) {
        this.mMedia = media;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share_submit:
                mPresenter.onDone();
                break;
            default:
                break;
        }
    }

    final void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
