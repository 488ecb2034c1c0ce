package com.yixia.videomaster;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.xinmei365.fontsdk.FontCenter;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.feedback.FeedbackNoticeResult;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ActivityTracker;
import unnamed.AssetCopyAction;
import unnamed.Observable;
import unnamed.ScreenUtils;
import unnamed.UserSession;

/**
 * The application: holds the process-wide context and the feedback badge count, and loads the
 * native libraries of the editing engine.
 */
public class App extends Application {
    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("openh264");
        System.loadLibrary("VideoEdit");
    }

    public static App instance;
    public static Context context;

    /** Unread feedback replies; the home and works screens show a badge while it is above 0. */
    public final AtomicInteger unreadFeedbackCount = new AtomicInteger();
    /** 1 while a user is logged in, 0 after log-out. */
    public final AtomicInteger loginState = new AtomicInteger();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        Fresco.initialize(this);
        FontCenter.init(this);
        ScreenUtils.init(this);
        // The "data" assets (the subtitles' fallback font) into the app's data folder.
        new AssetCopyAction(this).call(null);
    }

    /**
     * Asks the server how many feedback replies the logged-in user has not read yet; a
     * FeedbackNoticeSubscriber stores the answer in unreadFeedbackCount.
     */
    public static Observable<FeedbackNoticeResult> fetchFeedbackNotice() {
        ParameterMap params = new ParameterMap();
        params.put("method", "app_feedback_notice");
        params.put("sess_id", UserSession.getSessionId());
        return ServiceGenerator.getInstance().getFeedbackService()
                .queryFeedbackNotice(params.transformMap());
    }
}
