package com.gl.reonlinegame.cheatdetector;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Reads /proc/cpuinfo and the cpufreq and thermal files; what cannot be read is "N/A".
 */
public class CpuInfoReader {

    private static final String CPU0_FREQ_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";

    /**
     * Pattern.matches needs the whole name to match, so only cpu0, cpu12 and the like pass, not
     * cpufreq or cpuidle.
     */
    protected static final FileFilter CPU_DIR_FILTER =
            file -> Pattern.matches("cpu[0-9]+", file.getName());

    /**
     * Fills cpuData from the "key : value" lines of /proc/cpuinfo; the first value of a key wins.
     */
    protected static void parseCpuInfo(CpuData cpuData) throws IOException {
        // If /proc/cpuinfo cannot be opened, this throws rather than falling back to "N/A" as the
        // sysfs readers do.
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Lines without a colon, such as the blank lines between processor blocks, are
                // skipped.
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                // Other keys are ignored, and a field stays null if its key never appears.
                switch (key) {
                    // Either key fills cpuName; whichever comes first in the file wins.
                    case "Processor":
                    case "model name":
                        cpuData.cpuName = firstOf(cpuData.cpuName, value);
                        break;
                    case "CPU part":
                        cpuData.cpuPart = firstOf(cpuData.cpuPart, value);
                        break;
                    case "BogoMIPS":
                        cpuData.bogoMIPs = firstOf(cpuData.bogoMIPs, value);
                        break;
                    case "Features":
                        cpuData.features = firstOf(cpuData.features, value);
                        break;
                    case "CPU implementer":
                        cpuData.cpuImplementer = firstOf(cpuData.cpuImplementer, value);
                        break;
                    case "CPU architecture":
                        cpuData.cpuArchitecture = firstOf(cpuData.cpuArchitecture, value);
                        break;
                    case "CPU variant":
                        cpuData.cpuVariant = firstOf(cpuData.cpuVariant, value);
                        break;
                    case "Hardware":
                        cpuData.cpuHardware = firstOf(cpuData.cpuHardware, value);
                        break;
                }
            }
        }
    }

    /**
     * Keeps the first value, so later per-core blocks of the same key don't overwrite it.
     */
    private static String firstOf(String current, String value) {
        return current != null ? current : value;
    }

    protected static String getMaxFreq() {
        return readFirstLine(CPU0_FREQ_DIR + "cpuinfo_max_freq");
    }

    protected static String getMinFreq() {
        return readFirstLine(CPU0_FREQ_DIR + "cpuinfo_min_freq");
    }

    /**
     * thermal_zone0 gives millidegrees; the result is in degrees.
     */
    protected static String getTemperature() {
        String milli = readFirstLine("/sys/class/thermal/thermal_zone0/temp");
        try {
            // For example, "45000" gives "45.0". Anything that is not a number, including "N/A",
            // is returned unchanged.
            return String.valueOf(Integer.parseInt(milli) / 1000f);
        } catch (NumberFormatException e) {
            return milli;
        }
    }

    protected static String getAbi() {
        // The first entry is the ABI the device prefers.
        return Build.SUPPORTED_ABIS[0];
    }

    private static String readFirstLine(String path) {
        try (BufferedReader br = new BufferedReader(new FileReader(path))) {
            String text = br.readLine();
            // An empty file gives "N/A", but an empty first line gives "".
            return text != null ? text.trim() : "N/A";
        } catch (IOException e) {
            return "N/A";
        }
    }
}
