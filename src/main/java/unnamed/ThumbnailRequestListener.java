package unnamed;

import android.graphics.drawable.Animatable;

import com.yixia.videomaster.data.media.Media;

/**
 * Created per photo request in MediaAdapter. The callbacks shown here do nothing, except the one
 * below.
 */
final class ThumbnailRequestListener extends BaseControllerListener {

  private Media media;

  @Override
  public void onFinalImageSet(String id, Object imageInfo,
      Animatable animatable) {
    // NO-OP
  }

  @Override public void b(String id, Object callerContext) {
    // NO-OP
  }

  public ThumbnailRequestListener(Media media) {
    this.media = media;
  }

  /**
   * When this callback receives a Throwable, the media is marked not editable.
   */
  @Override
  public void b(String id, Throwable throwable) {
    String tag = MediaAdapter.TAG;
    media.setEditable(false);
  }
}
