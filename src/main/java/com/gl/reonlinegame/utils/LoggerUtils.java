/*
 * Writes a message to the Android error log under a fixed tag, only while GLConfigure.isDebug is
 * true.
 */
package com.gl.reonlinegame.utils;

import android.util.Log;

import com.gl.reonlinegame.GLConfigure;

public class LoggerUtils {

    public static void print(String sLog){
        if (GLConfigure.isDebug) {
            Log.e("com.gl.reonlinegame", sLog);
        }
    }
}
