package com.gl.reonlinegame.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.gl.reonlinegame.GLConfigure;

public class PrefsHolder {
    public static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            synchronized (PrefsHolder.class) {
                if (sharedPreferences == null){
                    sharedPreferences = GLConfigure.getApplication().getSharedPreferences("GlMobile", Context.MODE_PRIVATE);
                }
            }
        }
        return sharedPreferences;
    }

    public static volatile SharedPreferences sharedPreferences;
}
