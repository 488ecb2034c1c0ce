/*
 * Checks the version check that VersionChecker sends. The backend is told the latest version, an
 * older app version is reported, and the package URL in the reply is opened. The request goes
 * through ParameterMap, transformMap and SettingService, and is read in the same thread.
 */
package com.yixia.videomaster.data.api.setting;

import static org.junit.Assert.assertEquals;

import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The version check, as VersionChecker sends it: the latest version and its package.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingServiceTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void versionCheckNamesTheLatestPackage() throws Exception {
        // This makes version code 2, named 2.0.0, the newest version the server knows. The app
        // reports 1.0 below, so an update is due.
        TestBackend.server().setVersion("2", "2.0.0");
        ParameterMap map = new ParameterMap();
        map.put("app_version", "1.0");
        map.put("method", "app_version_check");
        VersionResult result = ServiceGenerator.getInstance().getSettingService()
                .sendVersionCheck(map.transformMap()).execute().body();
        assertEquals(1, result.result);
        // version_code arrives as a string, so it is parsed before it is compared.
        assertEquals(2, Integer.parseInt(result.data.version_code));
        // Opening the package URL and expecting HTTP 200 proves the reply points at a file the
        // server serves, not just at some text.
        HttpURLConnection connection = (HttpURLConnection) new URL(result.data.app_file_url).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
