/*
 * Shows a bottom sheet for sharing one video URL and its thumbnail to four platforms, plus a close
 * button that reports the item's position to shareListener. The constructor inflates the layout,
 * routes all five buttons to onClick, and on dismiss clears shareListener and context. Each
 * platform button checks that its app is installed, either starts the share through ShareHelper or
 * shows a toast, and then hides the sheet. Callers build the dialog, set shareListener if they
 * want delete reports, and call show.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.bilibili.socialize.share.core.shareparam.ShareImage;
import com.bilibili.socialize.share.core.shareparam.ShareParamVideo;
import com.bilibili.socialize.share.core.shareparam.ShareVideo;
import com.yixia.videomaster.App;

public class ShareDialog implements View.OnClickListener {
    Context context;
    ImageView closeButton;
    private BottomSheetDialog dialog;
    View bottomBar;
    String thumbnailUrl;
    String videoUrl;
    /**
     * The list position handed back through shareListener.onDelete.
     */
    int position;
    /**
     * Set by the caller after construction and cleared on dismiss, so a close tap after dismissal
     * reports nothing.
     */
    DeleteDialogCallback shareListener;
    static final String TAG = ShareDialog.class.getSimpleName();

    public ShareDialog(Context context, String videoUrl, String thumbnailUrl, int position) {
        this.context = context;
        this.videoUrl = videoUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.position =position;
        this.dialog = new BottomSheetDialog(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.img_weixin_share);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.img_moment_weixin_share);
        ImageView imageView3 = (ImageView) inflate.findViewById(R.id.img_qq_share);
        ImageView imageView4 = (ImageView) inflate.findViewById(R.id.img_sina_share);
        this.closeButton = (ImageView) inflate.findViewById(R.id.img_delete_share);
        this.bottomBar = inflate.findViewById(R.id.alpha_view);
        final HorizontalScrollView scrollView = (HorizontalScrollView) inflate.findViewById(R.id.section_platform);
        final ImageView imageView5 = (ImageView) inflate.findViewById(R.id.img_hint);
        // Fades the hint in once the platform list is scrolled, and out again at the start
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public final void onScrollChanged() {
                // Scrolled away from the start shows the hint; 0 is View.VISIBLE and 4 is
                // View.INVISIBLE.
                if (scrollView.getScrollX() > 0) {
                    // The visibility checks keep the fade from restarting on every scroll event.
                    if (imageView5.getVisibility() != 0) {
                        imageView5.setAlpha(0.0f);
                        imageView5.setVisibility(0);
                        imageView5.animate().alpha(1.0f).setDuration(200).start();
                    }
                } else if (imageView5.getVisibility() != 4) {
                    imageView5.setAlpha(1.0f);
                    imageView5.setVisibility(4);
                    imageView5.animate().alpha(0.0f).setDuration(200).start();
                }
            }
        });
        imageView.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.dialog.setContentView(inflate);
        // Clearing the listener and context on dismiss stops the sheet from holding on to them
        // afterwards.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface) {
                shareListener = null;
                ShareDialog.this.context = null;
            }
        });
    }


    public final void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    public final void hide() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * A new ShareHelper is built on every click, before the id is checked, so the close button
     * builds one too. The context must be a FragmentActivity, or the cast throws.
     */
    public void onClick(View view) {
        ShareHelper create = ShareHelper.create((FragmentActivity) this.context, new ShareCallback() {
            // Builds a video share: title and description come from string resources, and the
            // video URL is wrapped with the thumbnail image in a ShareVideo.
            public final BaseShareParam getShareParam() {
                ShareImage shareImage = new ShareImage(thumbnailUrl);
                StringBuilder sb = new StringBuilder("Share, with thumbnail link: "); sb.append(thumbnailUrl);
                ShareParamVideo shareParamVideo = new ShareParamVideo(context.getString(R.string.yixia_miaopai_short_video), context.getString(R.string.share_content), videoUrl);
                shareParamVideo.setVideo(new ShareVideo(shareImage, videoUrl, context.getString(R.string.yixia_miaopai_short_video)));
                return shareParamVideo;
            }
            // Success and failure both close the sheet.
            public final void onShareSuccess() {
                hide();
            }
            public final void onShareFailure() {
                hide();
            }
        });
        switch (view.getId()) {
            case R.id.img_delete_share:
                // The close button only reports the position through DebouncedProxy; it does not
                // hide the sheet here.
                DebouncedProxy.invokeWithoutBounce(new BounceTarget() {
                    @Override
                    public void execute() {
                        if (shareListener != null) {
                            shareListener.onDelete(position);
                        }
                    }
                });
                break;
            case R.id.img_moment_weixin_share:
                // Uses the application context for the install check and the toast; a toast
                // duration of 0 is Toast.LENGTH_SHORT.
                if (NetworkUtils.isWeixinInstalled(App.context)) {
                    create.share(new ShareRequest(SharePlatform.WEIXIN_MONMENT, 2131165437));
                } else {
                    Toast.makeText(App.context, R.string.weixin_not_install, 0).show();
                }
                // Hidden whether or not the share was started.
                hide();
                break;
            case R.id.img_qq_share:
                if (NetworkUtils.isQqInstalled(App.context)) {
                    create.share(new ShareRequest(SharePlatform.QQ, 2131165417));
                } else {
                    Toast.makeText(App.context, R.string.qq_not_install, 0).show();
                }
                hide();
                break;
            case R.id.img_sina_share:
                if (NetworkUtils.isWeiboInstalled(App.context)) {
                    create.share(new ShareRequest(SharePlatform.SINA, 2131165438));
                } else {
                    Toast.makeText(App.context, R.string.weibo_not_install, 0).show();
                }
                hide();
                break;
            case R.id.img_weixin_share:
                if (NetworkUtils.isWeixinInstalled(App.context)) {
                    create.share(new ShareRequest(SharePlatform.WEIXIN, 2131165435));
                } else {
                    Toast.makeText(App.context, R.string.weixin_not_install, 0).show();
                }
                hide();
                break;
        }
    }
}
