/*
 * Stores the value of each plain setVisibility call in the public visibilityState field.
 * setVisibilityAndRecord with record false changes the actual visibility but leaves the stored
 * value as it was.
 */
package unnamed;

import android.widget.ImageButton;

/**
 * 记录通过setVisibility设置的可见性的ImageButton
 */
public class VisibilityTrackingImageButton extends ImageButton {


	public int visibilityState;

	@Override
	public void setVisibility(int visibility) {
		setVisibilityAndRecord(visibility, true);
	}

	final void setVisibilityAndRecord(int visibility, boolean record) {
		super.setVisibility(visibility);
		if (record) {
			this.visibilityState = visibility;
		}
	}

	protected VisibilityTrackingImageButton() {
		super(null);
	}

}
