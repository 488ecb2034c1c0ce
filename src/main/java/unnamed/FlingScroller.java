/*
 * Drives horizontal scrolling with a Scroller polled through a Handler message loop. A fling from
 * the gesture detector, or a call to scrollBy, sets the scroller going, and ScrollHandlerCallback
 * then reports each step to the ScrollCallback. The started flag makes onScrollStart and
 * onScrollStop come in pairs. The Handler is bound to the Looper of the thread that builds this
 * object.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.widget.Scroller;

public final class FlingScroller
{
	public Scroller	            scroller;
	public GestureDetector	    gestureDetector;
	public Context              context;
	public float                flingFactor;
	public ScrollCallback       callback;
	public float                lastTouchedX;

	boolean         started;
	int             lastScrollX;
	Handler         handler;

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * GestureDetector is built.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new FlingListener(this);
	private final int MSG_FLING = 0;
	private final int MSG_STOP = 1;

	public FlingScroller(Context context, ScrollCallback callback)
	{
		this.handler = new Handler(new ScrollHandlerCallback(this));

		this.gestureDetector = new GestureDetector(context, this.gestureListener);
		this.gestureDetector.setIsLongpressEnabled(false);

		this.scroller = new Scroller(context);
		this.scroller.setFriction(0.2f);

		this.callback = callback;
		this.context = context;
	}

	public final void scrollBy(int distance)
	{
		this.scroller.forceFinished(true);
		this.lastScrollX = 0;
		// Scrolls from 0 to distance over 10 ms. The handler reports negated steps, so
		// scrollBy(100) gives onScrolled calls that sum to -100.
		this.scroller.startScroll(0, 0, distance, 0, 10);
		this.sendMessage(MSG_FLING);
		this.notifyScrollStart();
	}

	void sendMessage(int message)
	{
		// Pending messages are removed first, so only one polling loop runs at a time.
		cancelMessages();
		this.handler.sendEmptyMessage(message);
	}

	public final void cancelMessages()
	{
		this.handler.removeMessages(MSG_FLING);
		this.handler.removeMessages(MSG_STOP);
	}

	public final void stopScroll()
	{
		this.callback.onFlingPrepare();
		this.sendMessage(MSG_STOP);
	}

	public final void notifyScrollStart()
	{
		if (!this.started)
		{
			this.started = true;
			this.callback.onScrollStart();
		}
	}
}
