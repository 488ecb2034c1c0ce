/*
 * Runs as a repeating timer task during one recording. It turns elapsed time into a percentage of
 * the total capture budget and posts it as Handler message 103. When the remaining budget is used
 * up it reports exhaustion, posts 100, and cancels itself. cancel stores the measured duration on
 * the clip and hands the clip to the cancel listener.
 */
package com.yixia.videomaster.data.camera;

import android.os.Handler;
import android.os.SystemClock;

import java.util.TimerTask;

public class CaptureTask extends TimerTask {

	public interface OnTaskCancelListener {

		void onTaskCancel(float progress, CaptureClip clip);

	}

	public interface OnTotalTimeExhaustedListener {

		void onTotalTimeExhausted();

	}
	
	private static final String TAG = CaptureTask.class.getSimpleName();
	private long duration;
	private float progress;
	private CaptureClip mClip;
	private Handler mHandler;
	private OnTotalTimeExhaustedListener mTotalTimeExhaustedListener;
	private OnTaskCancelListener mTaskCancelListener;
	private float totalProgress;
	private long startTime;

	public CaptureTask(CaptureClip clip) {
		mClip = clip;
	}

	public void setUIHandler(Handler handler) {
		mHandler = handler;
	}

	public void setTotalTimeExhaustedListener(OnTotalTimeExhaustedListener listener) {
		mTotalTimeExhaustedListener = listener;
	}

	public void setTaskCancelListener(OnTaskCancelListener listener) {
		mTaskCancelListener = listener;
	}

	public void setTotalProgress(float progress) {
		totalProgress = progress;
	}

	public void setStartTime(long time) {
		startTime = time;
	}

	@Override
	public void run() {
		duration = SystemClock.uptimeMillis() - startTime;
		// Percent of CAPTURE_TOTAL_TIME used by this clip; for example, 90,000 ms of 900,000 gives
		// 10.
		progress = duration / (float) CaptureTimerController.CAPTURE_TOTAL_TIME * 100f;
		// totalProgress is the percentage still left when the task was committed, so this clip
		// reaches the limit once it has used all of it.
		if (progress >= totalProgress) {
			mTotalTimeExhaustedListener.onTotalTimeExhausted();
			mHandler.sendMessage(mHandler.obtainMessage(103, 100.0f));
			cancel();
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(103, progress));
		}
	}

	@Override
	public boolean cancel() {
		// Stores the duration from the last run(), so it is still zero if the task is cancelled
		// before its first tick.
		mClip.setDuration(duration);
		mTaskCancelListener.onTaskCancel(progress, mClip);
		mTotalTimeExhaustedListener = null;
		mTaskCancelListener = null;
		return super.cancel();
	}
	
}
