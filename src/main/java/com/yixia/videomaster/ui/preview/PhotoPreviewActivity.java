/*
 * Shows one still image full screen for preview. The image comes from one of three launch sources:
 * a Media item, a file path string or a content Uri, each packed by a createIntent overload under
 * its own extra key. onCreate reads the thumbnail rectangle and the source from the intent and
 * loads the picture through Fresco, resized to the screen. On a first launch only, it waits for
 * the first draw and then moves the thumbnail and visible rectangles into the preview view's
 * coordinates. The select button adds the Media to TemporarySelectedMediaList; every way out ends
 * with a fade-out transition.
 */
package com.yixia.videomaster.ui.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.TemporarySelectedMediaList;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

import unnamed.ScreenUtils;
import android.support.v4.app.FragmentActivity;

/**
 * 图片预览Activity。
 */
public class PhotoPreviewActivity extends FragmentActivity {
    // 顶层背景。
    private ColorDrawable background;

    // 缩略图区域。
    Rect thumbRect;
    // 用于图片缩放效果计算的缩略图显示位置。
    Rect adjustedRect = new Rect();

    // 屏幕全屏。
    private View decorView;

    // 图片预览视图。
    SimpleDraweeView photoView;

    // 预览的媒体。
    Media media;
    // 选择Btn。
    private ImageView selectView;
    // 兼容图片路径。
    private String path;
    // 兼容图片路径。
    private Uri uri;
    // 用于图片缩放效果计算的最大显示区域。
    Rect visibleRect = new Rect();
    // Offset of the preview view on screen.
    Point locationOffset = new Point();

    // 是否为uri资源，决定图片的加载方式。
    private boolean isUriSource = false;

    /**
     * Media launch is the only form that keeps the select button visible, because onCreate hides
     * it for the path and Uri forms. The rect is the thumbnail's screen area, read back as
     * thumbRect.
     */
    public static Intent createIntent(Context context, Rect rect, Media media) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("rect", rect);
        intent.putExtra("media", media);
        return intent;
    }

    /**
     * Path launch. onCreate treats an empty path as absent and then falls through to the uri
     * extra, which this intent does not set.
     */
    public static Intent createIntent(Context context, Rect rect, String path) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("rect", rect);
        intent.putExtra("path", path);
        return intent;
    }

    /**
     * Uri launch. onCreate uses it only when there is neither a media nor a non-empty path, and it
     * loads the Uri directly instead of wrapping a File.
     */
    public static Intent createIntent(Context context, Rect rect, Uri uri) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("rect", rect);
        intent.putExtra("uri", uri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_photo_preview);
        // decorView must be set before hideSystemUi runs, because hideSystemUi does nothing while
        // decorView is null.
        decorView = getWindow().getDecorView();
        hideSystemUi();


        FrameLayout rootView = (FrameLayout) findViewById(R.id.root);
        ImageView closeView = (ImageView) findViewById(R.id.close);
        selectView = (ImageView) findViewById(R.id.select);
        photoView = (SimpleDraweeView) findViewById(R.id.photo_view);
        // Opaque dark background: the alpha byte is ff, so nothing behind the activity shows
        // through.
        background = new ColorDrawable(0xff1b1e21);

        // Adds pinch-zoom and pan handling to the drawee view; the attacher is not stored in a
        // field.
        new PhotoViewAttacher(photoView);

        // Without an intent, a root view or a close view there is nothing to show. The screen
        // closes at once, with the same fade-out used by every other exit.
        if (getIntent() == null || rootView == null || closeView == null) {
            finish();
            overridePendingTransition(0, R.anim.fade_out);
            return;
        }
        rootView.setBackground(background);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Media that is already selected is not added again, so repeated selections add no
                // duplicate; in both cases the screen closes.
                if (media != null && !media.isSelected()) {
                    TemporarySelectedMediaList.add(media);
                }
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });

        thumbRect = getIntent().getParcelableExtra("rect");
        media = getIntent().getParcelableExtra("media");
        path = getIntent().getStringExtra("path");
        uri = getIntent().getParcelableExtra("uri");
        String realPath = null;
        // Sources are tried in this order: media, then a non-empty path, then uri. For example, an
        // intent with both media and path uses media.getPath() and keeps the select button.
        if (media != null) {
            realPath = media.getPath();
            isUriSource = false;
        } else if (!TextUtils.isEmpty(path)) {
            realPath = path;
            isUriSource = false;
            selectView.setVisibility(View.GONE);
        } else if (uri != null) {
            isUriSource = true;
            selectView.setVisibility(View.GONE);
        }
        // Screen size caps the decode size. ResizeOptions lets Fresco downsample a large photo,
        // for example 4000x3000, toward the screen bounds instead of decoding it at full size.
        // autoRotate applies the EXIF orientation.
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // 按屏幕尺寸加载图片。
        if (isUriSource) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
            requestBuilder.setRotationOptions(RotationOptions.autoRotate());
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
            ImageRequest request = requestBuilder.build();
            // Passing in the current controller lets Fresco reuse it instead of building a fresh
            // one.
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setOldController(photoView.getController());
            DraweeController controller = builder.setImageRequest(request).setAutoPlayAnimations(true).build();
            photoView.setController(controller);
        } else {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(realPath)));
            requestBuilder.setRotationOptions(RotationOptions.autoRotate());
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
            ImageRequest request = requestBuilder.build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setOldController(photoView.getController());
            DraweeController controller = builder.setImageRequest(request).setAutoPlayAnimations(true).build();
            photoView.setController(controller);
        }

        if (savedInstanceState == null) {
            // 页面绘制前，计算缩略图区域和图片的可见区域。
            photoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so the calculation runs only on the first
                    // frame; returning true lets that frame draw.
                    photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // adjustedRect now points to the same Rect object as thumbRect, so the offset
                    // below also moves thumbRect.
                    adjustedRect = thumbRect;
                    // Fills visibleRect with the view's visible area in screen coordinates and
                    // locationOffset with the view's screen origin. Subtracting that origin puts
                    // both rectangles in view-local coordinates. For example, a view at (0, 72)
                    // and a thumbnail at (100, 300) give an adjusted thumbnail corner of (100,
                    // 228).
                    photoView.getGlobalVisibleRect(visibleRect, locationOffset);
                    adjustedRect.offset(-locationOffset.x, -locationOffset.y);
                    visibleRect.offset(-locationOffset.x, -locationOffset.y);
                    return true;
                }
            });
        } else {
            // On recreation the pre-draw step is skipped, and the saved values overwrite the ones
            // just read from the intent. The image has already been requested from the intent's
            // source above.
            thumbRect = savedInstanceState.getParcelable("rect");
            media = savedInstanceState.getParcelable("media");
            path = savedInstanceState.getString("path");
            uri = savedInstanceState.getParcelable("uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same four keys that onCreate reads back on recreation.
        outState.putParcelable("rect", thumbRect);
        outState.putParcelable("media", media);
        outState.putString("path", path);
        outState.putParcelable("uri", uri);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus, for example after a dialog closes or a swipe shows the bars, sets the
        // immersive flags again.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }

    private void hideSystemUi() {
        if (decorView != null) {
            // The layout flags let content draw under the status and navigation bars, and
            // HIDE_NAVIGATION and FULLSCREEN hide those bars. IMMERSIVE keeps them hidden until
            // the user swipes in from an edge.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and this call then replaces the default exit animation with
        // a fade-out.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }
}
