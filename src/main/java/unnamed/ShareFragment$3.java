package unnamed;

import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.bilibili.socialize.share.core.shareparam.ShareImage;
import com.bilibili.socialize.share.core.shareparam.ShareParamVideo;
import com.bilibili.socialize.share.core.shareparam.ShareVideo;

import java.io.File;

/**
 * Share content. path is the share URL from ShareFragment$4, and the image file comes from
 * fragment.mVideoPath.
 */
final class ShareFragment$3 implements ShareCallback {
    final ShareFragment fragment;
    final String path;

    ShareFragment$3(ShareFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public final BaseShareParam getShareParam() {
        // mVideoPath is read when the share parameters are built, not when this object is created.
        ShareImage image = new ShareImage(new File(fragment.mVideoPath));
        ShareParamVideo paramVideo = new ShareParamVideo(fragment.getString(R.string.share_video_title), fragment.getString(R.string.share_video_content), path);
        paramVideo.a(new ShareVideo(image, path, fragment.getString(R.string.share_video_title)));
        return paramVideo;
    }

    @Override
    public final void onShareSuccess() {
        // Success and failure both end only in dismissProgressDialog.
        fragment.dismissProgressDialog();
    }

    @Override
    public final void onShareFailure() {
        fragment.dismissProgressDialog();
    }
}
