/*
 * Holds process-wide static settings: the Application that the detectors use to reach system
 * services and the file system, a debug flag and an app type. Each init overload replaces the
 * stored Application.
 */
package com.gl.reonlinegame;

import android.app.Application;

public class GLConfigure {

    private static Application application;

    public static boolean isDebug = false;

    public static int mAppType = 0;

    public static Application getApplication() {
        return application;
    }

    public static void init(Application context) {
        application = context;
        // This overload resets the app type to 0, so it overwrites a type set earlier by the
        // two-argument overload.
        mAppType = 0;
    }

    public static void init(Application context,int type) {
        application = context;
        mAppType = type;
    }


    public static void launchActivityInit(Application context) {
        application = context;
    }

    public static void setIsDebug(boolean isdebug){
        isDebug = isdebug;
    }

}
