/*
 * Fresco controller listener attached to each photo cell. Only a failed load has an effect: it
 * marks that cell's Media as not editable. The submit and final-image callbacks do nothing.
 */
package unnamed;

import com.facebook.drawee.controller.BaseControllerListener;
import android.graphics.drawable.Animatable;

import com.yixia.videomaster.data.media.Media;

final class ThumbnailRequestListener extends BaseControllerListener {

  private Media media;

  @Override
  public void onFinalImageSet(String id, Object imageInfo,
      Animatable animatable) {
    // NO-OP
  }

  @Override public void onSubmit(String id, Object callerContext) {
    // NO-OP
  }

  public ThumbnailRequestListener(Media media) {
    this.media = media;
  }

  @Override
  public void onFailure(String id, Throwable throwable) {
    String tag = MediaAdapter.TAG;
    media.setEditable(false);
  }
}
