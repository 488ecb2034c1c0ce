// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.common.executors;

import java.util.concurrent.Executor;

/** Runs each task on the thread that hands it in. */
public class CallerThreadExecutor implements Executor {
    private static final CallerThreadExecutor INSTANCE = new CallerThreadExecutor();

    public static CallerThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
