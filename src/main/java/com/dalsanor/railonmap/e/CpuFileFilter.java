/*
 * Meant for File.listFiles: it keeps only names made of "cpu" followed by digits.
 */
package com.dalsanor.railonmap.e;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu/ ("cpu0", "cpu1", ...), so the number of
 * accepted files is the number of cores.
 */
public class CpuFileFilter implements FileFilter {
    private static final Pattern CORE = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        // matches requires the whole name to fit the pattern, so entries such as cpufreq or
        // cpuidle are left out.
        return CORE.matcher(file.getName()).matches();
    }
}
