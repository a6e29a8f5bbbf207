/*
 * Rates the device GOOD, AVERAGE or BAD from total RAM and CPU core count, and returns STOP when
 * no context is given or the check throws. Both thresholds of a level must be met: 6000 MB with 6
 * cores misses GOOD's 8 cores but meets AVERAGE.
 */
package com.dalsanor.railonmap.e;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

public class DevicePerformance {
    private static int goodMemoryMb = 4000;
    private static int averageMemoryMb = 2000;
    private static int goodCoreCount = 8;
    private static int averageCoreCount = 4;
    public enum PerformanceLevel {
        BAD, AVERAGE, GOOD, STOP
    }

    /**
     * Counts the entries in the cpu sysfs directory that CpuFileFilter accepts, falling back to 1
     * when the listing is null or throws.
     */
    private static int countCpuCores() {
        try {
            File[] files = new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter());
            return files != null ? files.length : 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static PerformanceLevel getPerformanceLevel(Context context) {
        try {
            if (context != null) {
                long memory = getTotalMemoryMb(context);
                int coresCount = countCpuCores();
                if (memory >= goodMemoryMb && coresCount >= goodCoreCount) {
                    return PerformanceLevel.GOOD;
                }
                if (memory >= averageMemoryMb && coresCount >= averageCoreCount) {
                    return PerformanceLevel.AVERAGE;
                }
                return PerformanceLevel.BAD;
            } else {
                return PerformanceLevel.STOP;
            }
        } catch (Exception e) {
            return PerformanceLevel.STOP;
        }
    }

    /**
     * totalMem is in bytes, and dividing by 0x100000 (1,048,576) gives mebibytes; without an
     * ActivityManager the method returns -1, which ranks as BAD.
     */
    private static long getTotalMemoryMb(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        if (manager != null) {
            manager.getMemoryInfo(memory);
            return memory.totalMem / 0x100000L;
        }
        return -1L;
    }
}
