package com.gl.reonlinegame.cheatdetector;

/**
 * The CPU fields that CpuInfoCollector fills before writing them into json.
 */
public class CpuData extends JsonContainer {
    public static final String TAG = "CpuData";

    public String cpuName;
    public String cpuPart;
    public String bogoMIPs;
    public String features;
    public String cpuImplementer;
    public String cpuArchitecture;
    public String cpuVariant;
    public String cpuFreq;
    public String cpuMaxFreq;
    public String cpuMinFreq;
    public String cpuHardware;
    /**
     * cpuCores is the only int field, and the test expects it to stay an Integer in the json.
     */
    public int cpuCores;
    public String cpuTemp;
    public String cpuAbi;
}
