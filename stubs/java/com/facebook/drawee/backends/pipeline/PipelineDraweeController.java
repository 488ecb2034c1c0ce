// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/** A controller built by PipelineDraweeControllerBuilder. */
public class PipelineDraweeController implements DraweeController {
    final ImageRequest request;
    final ControllerListener listener;
    final String id;

    PipelineDraweeController(ImageRequest request, ControllerListener listener, String id) {
        this.request = request;
        this.listener = listener;
        this.id = id;
    }

    public ImageRequest getImageRequest() {
        return request;
    }

    public ControllerListener getControllerListener() {
        return listener;
    }

    public String getId() {
        return id;
    }
}
