package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * builds a popup view inside rootView positioned by anchorView; the setters return this so calls
 * can be chained.
 */
public final class AnchorOverlay {
	final Context context;

	/*
	 * the parent view that will hold this popup window view
	 */
	public ViewGroup rootView;
	/*
	 * the custom view that will be added to the anchor popup view
	 */
	public View contentView;
	/*
	 * the anchor view
	 */
	View anchorView;
	/*
	 * preferred position of the popup relative to the anchor
	 */
	int anchorPosition = 1;

	/*
	 * the popup view added to the root view
	 */
	AnchorPopupView popupView;
	/*
	 * receives a callback when this view is dismissed
	 */
	public DismissListener dismissListener;

	public boolean touchable = true;
	public boolean outsideTouchable = true;
	/*
	 * parameters used when showing the popup
	 */
	ShowParams showParams;
	/*
	 * delay to show the popup
	 */
	int delay = 0;
	/*
	 * automatically dismiss in the given time delay
	 */
	public int autoDismissDelay = 0;
	/*
	 * the layout bounds of this anchor
	 */
	Margins layoutBounds;
	/*
	 * whether the user has set params or not
	 */
	private boolean paramsSet;
	/*
	 * a flag indicating whether this popup is being dismissed or not.
	 */
	boolean dismissing = false;
	/*
	 * indicates whether this overlay is showing or not
	 */
	public boolean showing = false;

	/*
	 * handler for automatic view dismiss
	 */
	Handler handler;
	/*
	 * in charge of dismissing the view ... automatically
	 */
	Runnable autoDismissTask;

	/*
	 * removes the pending auto-dismiss task when the popup is dismissed
	 */
	DismissListener internalDismissListener;

	public AnchorOverlay(Context context_) {
		context = context_;
		// the handler binds to the Looper of the constructing thread, so auto-dismiss runs on that
		// thread; construct only where a Looper exists.
		handler = new Handler();
		autoDismissTask = new Runnable() {
			@Override
			public void run() {
				// popupView is null until show() runs.
				if (popupView != null)
					popupView.dismiss(true);
			}
		};

		internalDismissListener = new DismissListener() {
			@Override
			public void onDismiss() {
				// cancels a pending auto-dismiss so it cannot run after the popup is already
				// dismissed.
				handler.removeCallbacks(autoDismissTask);
			}
		};
	}

	/*
	 * Provide a anchor view for this popup window, with preferred position of the drawn popup
	 * window.
	 */
	public AnchorOverlay setAnchor(View anchor_, int anchorPos) {
		anchorView = anchor_;
		anchorPosition = anchorPos;

		return this;
	}

	/*
	 * sets the showing parameters
	 */
	public AnchorOverlay setShowParams(ShowParams params) {
		showParams = params;
		paramsSet = true;

		return this;
	}

	/**
	 * anchor, root and content views must all be set or a NullPointerException is thrown; each
	 * call builds a new popup and replaces the popupView reference.
	 */
	public AnchorPopupView show() {
		if (anchorView == null)
			throw new NullPointerException("anchor view is null");
		if (rootView == null)
			throw new NullPointerException("Root view is null");
		if (contentView == null)
			throw new NullPointerException("content view is null");
		
		popupView = new AnchorPopupView(this);
		popupView = popupView;
		
		int anchorLoc[] = new int[2];
		anchorView.getLocationInWindow(anchorLoc);
		
		new StringBuilder("anchor location before adding: ")
					.append(anchorLoc[0]).append(", ")
					.append(anchorLoc[1]);
		
		// MATCH_PARENT in both directions makes the popup cover the whole root view.
		rootView.addView(popupView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		anchorView.getLocationInWindow(anchorLoc);
		
		new StringBuilder("anchor location after adding: ")
				.append(anchorLoc[0]).append(", ").append(anchorLoc[1]);
		
		// delay is in milliseconds, e.g. 3000 dismisses after 3 s; zero or negative means no
		// auto-dismiss.
		if (autoDismissDelay > 0)
			handler.postDelayed(autoDismissTask, autoDismissDelay);

		return popupView;
	}
}
