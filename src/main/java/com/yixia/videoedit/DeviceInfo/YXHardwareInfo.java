package com.yixia.videoedit.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the CPU and memory figures that YXDevicePerformanceDetector rates the device by. Each
 * getter answers 0 when the system file it reads is missing or unreadable.
 */
public class YXHardwareInfo {

    public static int getCPUCoreNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The highest cpuinfo_max_freq over all cores, in kHz.
     */
    public static int getMaxCpuFreqInKHz() {
        int max = 0;
        for (int i = 0; i < getCPUCoreNum(); i++) {
            String value = readFirstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (value != null) {
                try {
                    max = Math.max(max, Integer.parseInt(value.trim()));
                } catch (NumberFormatException e) {
                    // unreadable figure, skipped
                }
            }
        }
        return max;
    }

    /**
     * MemTotal of /proc/meminfo, which is given in kB, in bytes.
     */
    public static long getTotalMemorySizeInBytes() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
