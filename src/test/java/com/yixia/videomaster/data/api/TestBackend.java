package com.yixia.videomaster.data.api;

import com.yixia.videomaster.data.api.profile.LoginResult;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;
import unnamed.Observable;
import unnamed.ResultSubscriber;

/**
 * The backend stand-in for tests: started once on a free loopback port, with the services pointed
 * at it by the videomaster.server setting.
 */
public final class TestBackend {

    private static BackendServer server;
    private static int users;

    private TestBackend() {
    }

    /** Starts the server if needed, points the services at it and returns its URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new BackendServer(0);
            server.start();
        }
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, server.getUrl());
        return server.getUrl();
    }

    /** The running server, for what only the server side does (staff replies, releases). */
    public static BackendServer server() {
        return server;
    }

    /** Registers a new user through the profile service and returns its session id. */
    public static String newSession() {
        ProfileRemoteDataSource profiles = ProfileRemoteDataSource.getInstance();
        String openId = "open-" + (++users) + "-" + System.nanoTime();
        String token = result(profiles.login(openId, "access", "1")).data.register_token;
        result(profiles.register("1", "", "1", "user" + System.nanoTime(), token));
        LoginResult login = result(profiles.login(openId, "access", "1"));
        return login.data.sess_id;
    }

    /** Subscribes on this thread and returns the last item, or fails with the error it ended with. */
    public static <T> T result(Observable<T> observable) {
        List<T> items = new ArrayList<>();
        Throwable error = subscribe(observable, items);
        if (error != null) {
            throw new AssertionError(error);
        }
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /** Subscribes on this thread and returns the error the observable ended with, or null. */
    public static Throwable error(Observable<?> observable) {
        return subscribe(observable, new ArrayList<Object>());
    }

    private static <T> Throwable subscribe(Observable<T> observable, final List<? super T> items) {
        final Throwable[] error = new Throwable[1];
        observable.subscribe(new ResultSubscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                error[0] = e;
            }

            @Override
            public void onNext(T t) {
                items.add(t);
            }
        });
        return error[0];
    }
}
