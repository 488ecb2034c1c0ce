/*
 * Shows an ActionSheetDialog with four share icons and shares a web page through the chosen
 * platform. Each click builds a ShareHelper whose callback assembles the page from two string
 * resources, found in thumbnailIds by the clicked view's id, plus a thumbnail file from
 * StoragePaths. Success or failure dismisses the sheet. If the platform's app is not installed, a
 * toast is shown instead of sending a share request.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.bilibili.socialize.share.core.shareparam.ShareImage;
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;

import java.io.File;

public final class WebPageShareDialog implements View.OnClickListener {//4个分享webview

    public ActionSheetDialog dialog;
    Context context;
    /**
     * Keyed by button view id; index 0 holds the title string resource and index 1 the summary
     * string resource.
     */
    SparseArray<Integer[]> thumbnailIds = new SparseArray<>();//title和summary

    public WebPageShareDialog(Context context) {
        this.context = context;
        dialog = new ActionSheetDialog(context);
//   分享页
        View view = LayoutInflater.from(context).inflate(R.layout.share_dialog2, null);
        ImageView weixin = (ImageView) view.findViewById(R.id.dialog_share_weixin);//4个分享图片资源
        ImageView weixinMoments = (ImageView) view.findViewById(R.id.dialog_share_weixin_moments);
        ImageView qq = (ImageView) view.findViewById(R.id.dialog_share_qq);
        ImageView weibo = (ImageView) view.findViewById(R.id.dialog_share_weibo);
        weixin.setOnClickListener(this);
        weixinMoments.setOnClickListener(this);
        qq.setOnClickListener(this);
        weibo.setOnClickListener(this);
        dialog.setContentView(view);

        // The two buttons in each pair share the same title and summary strings.
        thumbnailIds.put(R.id.dialog_share_weixin, new Integer[]{2131165398, 2131165397});
        thumbnailIds.put(R.id.dialog_share_weixin_moments, new Integer[]{2131165398, 2131165397});
        thumbnailIds.put(R.id.dialog_share_qq, new Integer[]{2131165396, 2131165395});
        thumbnailIds.put(R.id.dialog_share_weibo, new Integer[]{2131165396, 2131165395});
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onClick(View v) {
        // The context is cast to FragmentActivity here, so the dialog must be built with one for
        // clicks to work. A new helper is created on every click.
        ShareHelper instance = ShareHelper.create((android.support.v4.app.FragmentActivity) context, new ShareCallback() {
            @Override
            public final BaseShareParam getShareParam() {
                // Only the four registered button ids have this listener, so the lookup always
                // finds an entry.
                Integer[] id = thumbnailIds.get(v.getId());

                ShareParamWebPage page = new ShareParamWebPage(context.getString(id[0]),//title
                        context.getString(id[1]), "http://share.example/download/share");//summary 和url

                ShareImage shareImage = new ShareImage(new File(StoragePaths.getShareIconPath()));

                page.setThumb(shareImage);
                return page;
            }

            @Override
            public final void onShareSuccess() {
                dismissDialog();
            }

            @Override
            public final void onShareFailure() {
                dismissDialog();
            }
        });

        // The first two cases leave the sheet open after the share request or the toast, so only
        // the callbacks close it. The last two cases dismiss it straight away in both outcomes.
        switch (v.getId()) {
            case R.id.dialog_share_weixin:
            if (NetworkUtils.isWeixinInstalled(App.context)){
                instance.share(new ShareRequest(SharePlatform.WEIXIN,
                        2131165435));
            } else {
                    Toast.makeText(App.context, 2131165424, Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.dialog_share_weixin_moments:
                if (NetworkUtils.isWeixinInstalled(App.context)) {
                    instance.share(new ShareRequest(SharePlatform.WEIXIN_MONMENT,
                            2131165437));
                } else {
                    Toast.makeText(App.context, 2131165424, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dialog_share_qq:
                if (NetworkUtils.isQqInstalled(App.context)) {
                    instance.share(new ShareRequest(SharePlatform.QQ,
                            2131165417));
                } else {
                    Toast.makeText(App.context, 2131165423, Toast.LENGTH_SHORT).show();
                }
                dismissDialog();
                break;
            case R.id.dialog_share_weibo:
                if (NetworkUtils.isWeiboInstalled(App.context)) {
                    instance.share(new ShareRequest(SharePlatform.SINA,
                            2131165438));
                } else {
                    Toast.makeText(App.context, 2131165425, Toast.LENGTH_SHORT)
                            .show();
                }
                dismissDialog();
                break;
        }
    }
}
