// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.atomic.AtomicInteger;

/** Builds the controller of a SimpleDraweeView. */
public class PipelineDraweeControllerBuilder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private ImageRequest request;
    private ControllerListener listener;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener listener) {
        this.listener = listener;
        return this;
    }

    /** A new controller is built each time, so the old one is not reused. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    /** Images are decoded as still bitmaps. */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(request, listener, "controller_" + NEXT_ID.incrementAndGet());
    }
}
