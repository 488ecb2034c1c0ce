package unnamed;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The popup that {@link AnchorOverlay#show()} adds over its root view: it holds the overlay's
 * content view next to the anchor (anchor position 0 left, 1 above, 2 right, 3 below) and removes
 * itself on dismiss. With outsideTouchable a touch outside the content dismisses it; unless
 * touchable, touches outside the content pass on to the views underneath.
 */
@SuppressLint("ViewConstructor")
public class AnchorPopupView extends FrameLayout {

    final AnchorOverlay overlay;

    public AnchorPopupView(AnchorOverlay overlay) {
        super(overlay.context);
        this.overlay = overlay;
        overlay.showing = true;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT);
        if (overlay.contentView.getParent() == null) {
            addView(overlay.contentView, params);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] root = new int[2];
        int[] anchor = new int[2];
        getLocationInWindow(root);
        overlay.anchorView.getLocationInWindow(anchor);
        int x = anchor[0] - root[0];
        int y = anchor[1] - root[1];
        int width = overlay.contentView.getMeasuredWidth();
        int height = overlay.contentView.getMeasuredHeight();
        switch (overlay.anchorPosition) {
            case 0:
                x -= width;
                break;
            case 1:
                y -= height;
                break;
            case 2:
                x += overlay.anchorView.getWidth();
                break;
            default:
                y += overlay.anchorView.getHeight();
                break;
        }
        overlay.contentView.layout(x, y, x + width, y + height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (overlay.outsideTouchable && event.getAction() == MotionEvent.ACTION_DOWN
                && !isInsideContent(event)) {
            dismiss();
            return true;
        }
        return overlay.touchable;
    }

    private boolean isInsideContent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        return x >= overlay.contentView.getLeft() && x < overlay.contentView.getRight()
                && y >= overlay.contentView.getTop() && y < overlay.contentView.getBottom();
    }

    public void dismiss() {
        dismiss(false);
    }

    /** Removes the popup from the root view and tells the dismiss listeners; animate is unused. */
    public void dismiss(boolean animate) {
        if (overlay.dismissing || getParent() == null) {
            return;
        }
        overlay.dismissing = true;
        overlay.rootView.removeView(this);
        removeView(overlay.contentView);
        overlay.showing = false;
        overlay.internalDismissListener.onDismiss();
        if (overlay.dismissListener != null) {
            overlay.dismissListener.onDismiss();
        }
        overlay.dismissing = false;
    }
}
