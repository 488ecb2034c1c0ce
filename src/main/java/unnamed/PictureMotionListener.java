package unnamed;

import com.yixia.videomaster.data.drafts.EditInfo;

/**
 * Told when a photo clip's motion has been applied.
 */
public interface PictureMotionListener {

    void onMotionApplied(EditInfo info);
}
