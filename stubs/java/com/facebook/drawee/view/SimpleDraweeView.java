// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Executor;

/**
 * An ImageView that shows the image of its controller's request, loaded in the background; until
 * then, or on failure, it keeps the image it had. A null or empty URI brings back its placeholder
 * (the image it was laid out with, from android:src).
 */
public class SimpleDraweeView extends ImageView {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor MAIN_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN.post(command);
        }
    };
    private PipelineDraweeController controller;
    private final Drawable placeholder;

    public SimpleDraweeView(Context context) {
        super(context);
        placeholder = getDrawable();
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholder = getDrawable();
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        placeholder = getDrawable();
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController draweeController) {
        // The cast throws for any controller that is not a PipelineDraweeController, whereas
        // Fresco's view accepts any DraweeController.
        final PipelineDraweeController current = (PipelineDraweeController) draweeController;
        controller = current;
        if (current == null || current.getImageRequest() == null) {
            return;
        }
        if (current.getControllerListener() != null) {
            // The caller context reaches onSubmit as null here, unlike Fresco, which passes the
            // one given to the controller builder.
            current.getControllerListener().onSubmit(current.getId(), null);
        }
        Fresco.getImagePipeline()
                .fetchDecodedImage(current.getImageRequest(), this, ImageRequest.RequestLevel.FULL_FETCH)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // A newer controller may have replaced this one meanwhile.
                        if (controller != current) {
                            return;
                        }
                        setImageBitmap(bitmap);
                        if (current.getControllerListener() != null) {
                            // The ImageInfo argument is null here, whereas Fresco passes the
                            // decoded image's info.
                            current.getControllerListener().onFinalImageSet(current.getId(), null, null);
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<Bitmap> dataSource) {
                        if (controller == current && current.getControllerListener() != null) {
                            current.getControllerListener().onFailure(current.getId(),
                                    dataSource.getFailureCause());
                        }
                    }
                }, MAIN_EXECUTOR);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            controller = null;
            setImageDrawable(placeholder);
            return;
        }
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build())
                .build());
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }
}
