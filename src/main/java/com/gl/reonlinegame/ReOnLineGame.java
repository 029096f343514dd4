/*
 * Facade over the SDK for the Unity player. The init overloads store the current Unity activity's
 * Application in GLConfigure, and optionally the debug flag and app type. Statistics requests go
 * to StatisticsManager, and cheat checks go to the connectivity, virtual-environment and Xposed
 * detectors. An init overload has to run before the detectors, because they read the Application
 * from GLConfigure.
 */
package com.gl.reonlinegame;

import com.gl.reonlinegame.cheatdetector.ConnectivityUtils;
import com.gl.reonlinegame.cheatdetector.NetworkCallback;
import com.gl.reonlinegame.cheatdetector.VirtualCheckUtils;
import com.gl.reonlinegame.cheatdetector.XposedDetector;
import com.gl.reonlinegame.statistics.manager.StatisticsManager;
import com.gl.reonlinegame.utils.LoggerUtils;
import com.unity3d.player.UnityPlayer;

public class ReOnLineGame {

    public void init(){
        // Requires UnityPlayer.currentActivity to be set. Like every overload without a type, this
        // one resets the app type to 0.
        GLConfigure.init(UnityPlayer.currentActivity.getApplication());
    }

    public void init(boolean isDebug){
        GLConfigure.init(UnityPlayer.currentActivity.getApplication());
        GLConfigure.setIsDebug(isDebug);
    }

    public void init(int appType){
        GLConfigure.init(UnityPlayer.currentActivity.getApplication(),appType);
    }

    public void init(boolean isDebug, int appType){
        GLConfigure.init(UnityPlayer.currentActivity.getApplication(),appType);
        GLConfigure.setIsDebug(isDebug);
    }

    public void initStatistics(String key){
        StatisticsManager.start().setKey(key).init();
    }

    public void setToken(String token){
        StatisticsManager.start().setToken(token);
    }

    public void updateLevel(int level){
        LoggerUtils.print("request --> updateLevel"+ level);
        StatisticsManager.getInstance().updateLevel(level);
    }

    public void updateLuckWheel(){
        LoggerUtils.print("request --> updateLuckWheel");
        StatisticsManager.getInstance().updateLuckWheel();
    }

    public void watchAdVideo(){
        LoggerUtils.print("request --> watchAdVideo");
        StatisticsManager.getInstance().watchAdVideo();
    }

    public String getToken(){
        // Joins the token and the key with the literal "key :" between them. For example, token
        // "abc" and key "k1" give "abckey :k1".
        return StatisticsManager.getInstance().getToken() + "key :" + StatisticsManager.getInstance().getKey();
    }

    /**
     * 是否有Token
     * @return
     */
    public boolean getHasToken(){
        return StatisticsManager.getInstance().getIsHasToken();
    }

    public boolean isOpenVpn(){
        // Inverts the legitimacy check, so it returns true when both HTTP proxy system properties
        // are set or the active network carries VPN transport.
        return !ConnectivityUtils.checkNetworkLegitimate();
    }

    public void registerNetworkCallback(NetworkCallback callback){
        ConnectivityUtils.setNetworkCallback(callback);
        // The callback is stored before registering, so an early link change can already reach it.
        // Each call registers one more system callback.
        ConnectivityUtils.registerNetworkCallback();
    }

    /**
     * 判断用户手机是否被 Xposed, 以及是否是模拟器或多开环境
     * 0:没有使用Xposed、模拟器或多开
     * 1:使用了Xposed
     * 2:使用了模拟器(x86)
     * 3:运行在多开/虚拟环境中
     *
     * @param packageName
     * @return
     */
    public int getCheatDetectorStatus(String packageName) {
        // The checks run in priority order and the first hit wins: native Xposed status 2 gives 1,
        // an x86 CPU ABI gives 2, a virtual or multi-instance environment gives 3, and otherwise
        // the result is 0. For example, an x86 device with Xposed reports 1.
        int result = 0;
        if (XposedDetector.getXposedStat() == 2) {
            result = 1;
        } else if (VirtualCheckUtils.isInfoX86()){
            result = 2;
        }else if (VirtualCheckUtils.isVirtualApp(packageName)){
            result = 3;
        }
        return result;
    }




}
