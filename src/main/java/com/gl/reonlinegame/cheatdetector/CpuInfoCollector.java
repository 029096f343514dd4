/*
 * Builds a JSON snapshot of CPU details. It collects the fields that parseCpuInfo fills, plus the
 * current, max and min frequencies, the core count, the temperature and the ABI, into a CpuData
 * holder. It then copies them into that holder's JSON object, replacing empty values with
 * "unknown".
 */
package com.gl.reonlinegame.cheatdetector;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class CpuInfoCollector extends CpuInfoReader {
    public static JSONObject getCpuInfo() {
        CpuData cpuData = new CpuData();
        try {
            parseCpuInfo(cpuData);
            String currentFreq = "N/A";
            try (FileReader fr = new FileReader(
                        "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
                 BufferedReader br = new BufferedReader(fr)) {
                String text = br.readLine();
                // readLine returns null for an empty file, so trim then throws a
                // NullPointerException that neither catch here handles. The exception reaches the
                // outer catch and skips every remaining field.
                currentFreq = text.trim();
            } catch (FileNotFoundException e) {
                Log.i("d", e.toString());
            } catch (IOException e) {
                Log.i("d", e.toString());
            }
            // The unit suffix is appended even to the fallback, so an unreadable file gives
            // "N/AKHZ". As a result, valueOrUnknown never replaces this field or the two after it.
            cpuData.cpuFreq = currentFreq + "KHZ";
            cpuData.cpuMaxFreq = getMaxFreq() + "KHZ";
            cpuData.cpuMinFreq = getMinFreq() + "KHZ";

            int cores = 0;
            try {
                File dir = new File("/sys/devices/system/cpu/");
                File[] files = dir.listFiles(CPU_DIR_FILTER);
                // Counts the entries of the cpu directory accepted by CPU_DIR_FILTER. If listFiles
                // returns null, the NullPointerException goes to the outer catch, not to this one.
                cores = files.length;
            } catch (SecurityException e) {
                // core count stays 0
            }

            cpuData.cpuCores = cores;
            cpuData.cpuTemp = getTemperature() + "℃";
            cpuData.cpuAbi = getAbi();
        } catch (Exception e) {
            Log.i("d", e.toString());
        }

        try {
            cpuData.json.put("cpuName", cpuData.valueOrUnknown(cpuData.cpuName));
            cpuData.json.put("cpuPart", cpuData.valueOrUnknown(cpuData.cpuPart));
            cpuData.json.put("bogoMIPs", cpuData.valueOrUnknown(cpuData.bogoMIPs));
            cpuData.json.put("features", cpuData.valueOrUnknown(cpuData.features));
            cpuData.json.put("cpuImplementer", cpuData.valueOrUnknown(cpuData.cpuImplementer));
            cpuData.json.put("cpuArchitecture", cpuData.valueOrUnknown(cpuData.cpuArchitecture));
            cpuData.json.put("cpuVariant", cpuData.valueOrUnknown(cpuData.cpuVariant));
            cpuData.json.put("cpuFreq", cpuData.valueOrUnknown(cpuData.cpuFreq));
            cpuData.json.put("cpuMaxFreq", cpuData.valueOrUnknown(cpuData.cpuMaxFreq));
            cpuData.json.put("cpuMinFreq", cpuData.valueOrUnknown(cpuData.cpuMinFreq));
            cpuData.json.put("cpuHardware", cpuData.valueOrUnknown(cpuData.cpuHardware));
            // The core count is an int written as is, so a failed count shows as 0 rather than
            // "unknown".
            cpuData.json.put("cpuCores", cpuData.cpuCores);
            cpuData.json.put("cpuTemp", cpuData.valueOrUnknown(cpuData.cpuTemp));
            cpuData.json.put("cpuAbi", cpuData.valueOrUnknown(cpuData.cpuAbi));

        } catch (Exception e) {
            Log.e(CpuData.TAG, e.toString());
        }
        // Returns the holder's JSON object even when writing stopped part way, so callers can find
        // keys missing.
        return cpuData.json;
    }
}
