/*
 * Holds a starting x, y, scale and scale type for an image, tied to its HorizontallyScrollable
 * owner; the constructor copies its arguments in order into public mutable fields.
 */
package unnamed;

import android.widget.ImageView;

final class ImageTransformState {

    final HorizontallyScrollable owner;

    public float startX;

    public float startY;

    public float startScale;

    public ImageView.ScaleType scaleType;

    public ImageTransformState(
            final HorizontallyScrollable owner, final float traveledX, final float speedY,
            final float scale, final ImageView.ScaleType scaleType) {

        super();

        this.owner = owner;
        this.startX = traveledX;
        this.startY = speedY;
        this.startScale = scale;
        this.scaleType = scaleType;
    }
}
