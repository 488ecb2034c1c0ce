/*
 * Checks that a compile asked for through YXServiceConnection reaches the bound YXAutoService and
 * writes the source bytes to the output. Robolectric creates the service and registers its binder
 * as the answer to a bind for its component. The connection is only delivered when the main looper
 * runs, so createScene fails until then. Once connected, reverseCompile starts at progress 0, and
 * the test polls getCompileProgress until it reaches 1. It then compares the output with the
 * source byte for byte.
 */
package com.yixia.videoedit.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A client binds YXAutoService through YXServiceConnection and has it run a compile.
 */
@RunWith(RobolectricTestRunner.class)
public class YXAutoServiceTest {

    @Test
    public void bindsThroughConnectionAndRunsCompile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YXAutoService service = Robolectric.setupService(YXAutoService.class);
        // Without this registration the shadow's bindService would have no binder to give the
        // connection, and createScene would never succeed.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YXAutoService.class),
                service.onBind(new Intent(app, YXAutoService.class)));
        File source = new File(app.getCacheDir(), "source.mp4");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // Only the content matters here: the output file is later compared byte for byte with
            // these bytes.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        File output = new File(app.getCacheDir(), "reversed.mp4");

        // calls before the connection are dropped
        assertTrue(YXServiceConnection.initService(app));
        YXServiceConnection connection = YXServiceConnection.getServiceInterface();
        // initService has asked for the bind, but the connected callback waits on the main looper,
        // which has not run yet, so this call is dropped.
        assertFalse(connection.createScene(source.getPath(), 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(connection.createScene(source.getPath(), 0));
        connection.reverseCompile(0, 1, output.getPath(), 640, 360);
        // Read before the main looper has run, when progress is expected to still be 0.
        assertEquals(0f, connection.getCompileProgress(), 0f);
        shadowOf(Looper.getMainLooper()).idle();
        // At most 200 rounds of 10 ms, about two seconds, ending early once progress reaches 1.
        for (int i = 0; i < 200 && connection.getCompileProgress() < 1f; i++) {
            Thread.sleep(10);
        }

        assertEquals(1f, connection.getCompileProgress(), 0f);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(output.toPath()));
        // Releases the connection that initService set up.
        YXServiceConnection.uninitService();
    }
}
