/*
 * Reacts to one Fresco image request for a Media item. The intermediate and final image callbacks
 * do nothing, and a failed load sets that Media's editable flag to false.
 */
package unnamed;

import com.facebook.drawee.controller.BaseControllerListener;
import android.graphics.drawable.Animatable;

import com.yixia.videomaster.data.media.Media;

final class PhotoRequestListener extends BaseControllerListener {
    private Media media;

    public PhotoRequestListener(Media media) {
        this.media = media;
    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {

    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        String tag = PhotoAdapter.TAG;
        media.setEditable(false);
    }

    @Override
    public void onFinalImageSet(String s, Object o, Animatable animatable) {

    }
}
