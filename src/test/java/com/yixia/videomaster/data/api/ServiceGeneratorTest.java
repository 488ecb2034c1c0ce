/*
 * Points ServiceGenerator.SERVER_PROPERTY at a wrong path or a closed port, then reads the error
 * that watchVideo's observable ends with through TestBackend.error. tearDown calls
 * TestBackend.start again, which sets the property back to the running server's URL. That keeps
 * later tests from being left pointing at the broken address.
 */
package com.yixia.videomaster.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yixia.videomaster.data.api.works.WorkRemoteDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;

import retrofit2.HttpException;

/**
 * The error paths of the services: what the subscriber hears when the server answers with an
 * error status, and when there is no server to reach.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceGeneratorTest {

    private String url;

    @Before
    public void setUp() throws Exception {
        url = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.start();
    }

    @Test
    public void errorStatusReachesOnError() {
        // A "missing/" path in front of the service paths, which the test server is expected to
        // answer with 404.
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, url + "missing/");
        Throwable error = TestBackend.error(WorkRemoteDataSource.getInstance().watchVideo("code"));
        assertTrue(error instanceof HttpException);
        assertEquals(404, ((HttpException) error).code());
    }

    @Test
    public void noNetworkReachesOnErrorAsConnectException() throws Exception {
        // Port 0 lets the system pick a free port. Closing the socket at once leaves a port that
        // most likely has nothing listening, so the connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closedPort = socket.getLocalPort();
        socket.close();
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        Throwable error = TestBackend.error(WorkRemoteDataSource.getInstance().watchVideo("code"));
        // The message shows the actual error when it is of another type.
        assertTrue(String.valueOf(error), error instanceof ConnectException);
    }
}
