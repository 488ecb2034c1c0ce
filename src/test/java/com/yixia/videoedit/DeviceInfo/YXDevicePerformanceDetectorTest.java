package com.yixia.videoedit.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.yixia.videoedit.DeviceInfo.YXDevicePerformanceDetector.DevicePerformanceEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * How the device detector rates a device: known models first, then the hardware, capped by the
 * GPU.
 */
@RunWith(RobolectricTestRunner.class)
public class YXDevicePerformanceDetectorTest {

    private static int rate(String model) {
        ShadowBuild.setModel(model);
        return YXDevicePerformanceDetector.checkDevicePerformanceFromNativeExt();
    }

    @Test
    public void knownModelsRateByTheirListCaseSensitively() {
        assertEquals(DevicePerformanceEnum.PerformanceMedium.ordinal(), rate("GT-i9300"));
        assertEquals(DevicePerformanceEnum.PerformanceLow.ordinal(), rate("Lenovo a806"));
        // the listed medium model wins over a low one later in the list
        assertEquals(DevicePerformanceEnum.PerformanceMedium.ordinal(), rate("r819t u950"));
        // "HTC One" is not "htc one": it is rated by its hardware, and with no GPU for the
        // advanced effects never high
        assertNotEquals(DevicePerformanceEnum.PerformanceHigh.ordinal(), rate("HTC One"));
    }
}
