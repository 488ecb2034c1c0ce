/*
 * Handles the reply to a feedback-notice query. onNext expects a FeedbackNoticeResult and, when
 * its result code is above zero, stores its data in the app-wide unreadFeedbackCount. onCompleted
 * hands off to the subclass's doOnCompleted, and onError only prints the stack trace.
 */
package com.yixia.videomaster.data.api.feedback;

import com.yixia.videomaster.App;

import unnamed.ResultSubscriber;

/**
 * @see FeedbackNoticeResult feedback notice result.
 */

public abstract class FeedbackNoticeSubscriber<T> extends ResultSubscriber<T> {
    
    private static final String TAG = FeedbackNoticeSubscriber.class.getSimpleName();

    public FeedbackNoticeSubscriber(ResultSubscriber<?> delegate, boolean keepState) {
        super(delegate, keepState);
    }

    public FeedbackNoticeSubscriber(ResultSubscriber<?> delegate) {
        super(delegate);
    }
    
    public FeedbackNoticeSubscriber() {
    }

    @Override
    public void onCompleted() {
        doOnCompleted();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
        // Any other item type makes onNext throw IllegalArgumentException.
        if (t instanceof FeedbackNoticeResult) {
            FeedbackNoticeResult result = (FeedbackNoticeResult)t;
            new StringBuilder("result code: ").append(result.getResult()).append(", data count: ").append(result.getData());
            // A code of zero or below leaves the stored unread count as it was.
            if (result.getResult() > 0) {
                App.instance.unreadFeedbackCount.set(result.getData());
            }else{
                new StringBuilder("result code : ").append(result.getResult());
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Runs from onCompleted; subclasses put their completion work here.
     */
    public abstract void doOnCompleted();
}
