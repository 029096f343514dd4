/*
 * Loads the glreonlinegame native library when the class is first initialised, and exposes its
 * native Xposed status check.
 */
package com.gl.reonlinegame.cheatdetector;

public class XposedDetector {

    static {
        System.loadLibrary("glreonlinegame");
    }
    /**
     * 原生检测Xposed状态, 返回2时视为使用了Xposed
     * @return
     */
    public static native int  getXposedStat();


}
