/*
 * A frame holding one image, whose frame animation runs only while the view is visible.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.videomaster.R;

public final class LoadingAnimationView extends FrameLayout {
    private ImageView loadingImage;

    public LoadingAnimationView(Context context) {
        super(context);
        loadingImage = (ImageView) inflate(getContext(), R.layout.loading_animation_view, this).findViewById(R.id
                .loading_image);
    }

    @Override
    public final void setVisibility(int visibility) {

        // VISIBLE starts the animation and GONE stops it; INVISIBLE changes visibility without
        // touching the animation. The image drawable must be an AnimationDrawable, or the cast
        // throws.
        if (visibility == View.VISIBLE) {
            AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
            animation.start();
        } else if (visibility == View.GONE) {
            AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
            animation.stop();
        }
        super.setVisibility(visibility);
    }


}
