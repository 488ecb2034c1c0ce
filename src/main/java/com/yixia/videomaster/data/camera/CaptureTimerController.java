/*
 * Tracks the 15-minute recording budget across clips, kept both as remaining milliseconds and as
 * remaining percent. It configures and schedules each CaptureTask, takes back the finished clip
 * through the task's cancel callback, and keeps the clip list sorted by index. Deleting clips
 * gives their time back to the budget. reset restores the full budget and empties the list.
 */
package com.yixia.videomaster.data.camera;

import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import rx.schedulers.Schedulers;

import unnamed.OnSubscribe;
import unnamed.MainThreadScheduler;
import unnamed.MapFunction;
import unnamed.Observable;
import unnamed.ResultSubscriber;

public class CaptureTimerController implements CaptureTask.OnTaskCancelListener, CaptureTask.OnTotalTimeExhaustedListener {

	static final String TAG = CaptureTimerController.class.getSimpleName();
    /**
     * 1 * 15 * 60 * 1000 = 900,000 ms, which is 15 minutes.
     */
    public static final long CAPTURE_TOTAL_TIME = 1 * 15 * 60 * 1000;

    List<CaptureClip> mClipList = new ArrayList<>();
    /**
     * Remaining budget in percent, kept alongside mTotalTime, the remaining budget in
     * milliseconds.
     */
    private float totalProgress = 100f;
    private long mStartTime;
	private CaptureTask mCaptureTask;
    private long mTotalTime = CAPTURE_TOTAL_TIME;
    private Timer mTimer;

    public void commitTaskAndRun(CaptureTask task, Handler handler) {
        mCaptureTask = task;
        mStartTime = SystemClock.uptimeMillis();
        mCaptureTask.setStartTime(mStartTime);
        mCaptureTask.setTotalProgress(totalProgress);
        mCaptureTask.setTotalTimeExhaustedListener(this);
        mCaptureTask.setTaskCancelListener(this);
        mCaptureTask.setUIHandler(handler);
        mTimer = new Timer();
        // Fires every 10 ms after a 10 ms delay.
        mTimer.scheduleAtFixedRate(mCaptureTask, 10, 10);
    }

    public List<CaptureClip> getClipList() {
        return mClipList;
    }

    public boolean removeClip(CaptureClip clip) {
    	boolean isRemoved = false;
    	if (mClipList != null && !mClipList.isEmpty()) {
    		isRemoved = mClipList.remove(clip);
		}
    	return isRemoved;
	}

    public long getStartTime() {
        return mStartTime;
    }

    public void cancelTask() {
        if (mCaptureTask != null) {
            // The task's cancel calls back into onTaskCancel, which adds the clip to the list.
            mCaptureTask.cancel();
            mCaptureTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onTotalTimeExhausted() {
    	// Zeroes both budgets so that canRecordable returns false.
    	mTotalTime = 0;
    	totalProgress = 0f;
    }
    
    @Override
    public void onTaskCancel(float progress, CaptureClip clip) {
    	// Turns percent back into milliseconds; for example, progress 20 gives 0.2 × 900,000 =
    	// 180,000 ms.
    	long duration = (long) ((progress / 100) * CAPTURE_TOTAL_TIME);
    	if (mTotalTime != 0) {
			mTotalTime = mTotalTime - duration;
		}
		if (totalProgress != 0) {
			totalProgress = totalProgress - progress;
		}
		mClipList.add(clip);
		// Orders clips through CaptureClip.compareTo, which goes by ascending index.
		Collections.sort(mClipList); // sort clips by index
		mCaptureTask = null;
		new StringBuilder("onTaskCancel, totalProgress = ").append(totalProgress).append(", duration: ")
				.append(clip.getDuration());
    }
    
    public void onStopRecordingFailed(int index) {
    	if (mClipList == null || mClipList.isEmpty()) {
			return;
		}
		// index is a list position, not a clip's index field; an out-of-range position makes
		// List.remove throw.
		CaptureClip deleteClip = mClipList.remove(index);
		if (deleteClip != null) {
			File deleteFile = new File(deleteClip.getPath());
			mTotalTime += deleteClip.getDuration();
			// Gives back the clip's share of the budget; for example, a 90,000 ms clip adds 10
			// percent.
			totalProgress += ((float) deleteClip.getDuration() / (float) CAPTURE_TOTAL_TIME) * 100f;
			new StringBuilder("stopRecordingFailed, totalTime: ").append(mTotalTime).append(", totalProgress: ")
					.append(totalProgress);
			if (deleteFile.exists()) {
				deleteFile.delete();
			}
		}
    }

	public Observable<Boolean> deleteClip() {
    	if (mClipList == null || mClipList.isEmpty()) {
    		return null;
		}
    	// Removes the last clip and restores its budget right away; only the file deletion waits
    	// for subscription.
    	CaptureClip deleteClip = mClipList.remove(mClipList.size() - 1);
    	if (deleteClip == null) {
    		return null;
		}
    	File deleteFile = new File(deleteClip.getPath());
    	mTotalTime += deleteClip.getDuration();
    	totalProgress += ((float) deleteClip.getDuration() / (float) CAPTURE_TOTAL_TIME) * 100f;
    	new StringBuilder("deleteClip, totalTime: ").append(mTotalTime).append(",totalProgress: ")
    			.append(totalProgress);
        return Observable.just(deleteFile)
    		.subscribeOn(Schedulers.io())
	    	.map(new MapFunction<File, Boolean>() {
				@Override
				public Boolean call(File file) {
					// Emits true when the file was deleted and false when it was already gone, and
					// signals an error when deletion fails.
					if (file.exists()) {
						if(file.delete()){
							return true;
						}else{
							throw new IllegalStateException("file is exists, but delete failed.");
						}
					}else{
						return false;
					}
				}
			})
			.unsubscribeOn(Schedulers.io())
			.observeOn(MainThreadScheduler.getInstance());
    }

    /**
     * 删除所有片段
     */
	public Observable<Object> deleteAllClip() {
		Observable<Object> observable = Observable.create(new OnSubscribe<Object>() {
			@Override
			public void call(ResultSubscriber<? super Object> subscriber) {
				// Deletes the files, then calls reset on the io thread, so the list and budgets
				// change off the main thread.
				for (CaptureClip cpClip : mClipList) {
					File file = new File(cpClip.getPath());
					if (file.exists()) {
						new StringBuilder("delete file: ").append(file.getPath());
						file.delete();
					}
				}
				reset();
				subscriber.onNext(true);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getInstance());
		return observable;
	}

    /**
     * Restores the full time and percent budgets and empties the clip list.
     */
    public void reset() {
        mTotalTime = CAPTURE_TOTAL_TIME;
		totalProgress = 100f;
		mClipList.clear();
	}

	/**
	 * the total time is available
	 */
	public boolean canRecordable() {
        return mTotalTime > 0;
    }
    
}
