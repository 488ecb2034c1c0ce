package com.yixia.videoedit.DeviceInfo;

import static org.junit.Assert.assertEquals;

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
    public void knownModelsRateByTheirListInAnyCase() {
        assertEquals(DevicePerformanceEnum.PerformanceMedium.ordinal(), rate("GT-i9300"));
        assertEquals(DevicePerformanceEnum.PerformanceLow.ordinal(), rate("Lenovo a806"));
        // the listed medium model wins over a low one later in the list
        assertEquals(DevicePerformanceEnum.PerformanceMedium.ordinal(), rate("r819t u950"));
        // a model as devices report it, "HTC One", is the listed "htc one"
        assertEquals(DevicePerformanceEnum.PerformanceLow.ordinal(), rate("HTC One"));
    }
}
