package com.gl.reonlinegame.cheatdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.gl.reonlinegame.ReOnLineGame;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CheatDetectorTest {

    private final ReOnLineGame game = new ReOnLineGame();
    private ConnectivityManager connectivityManager;

    @Before
    public void startHost() {
        // ConnectivityUtils keeps its ConnectivityManager in a static field; clearing it makes
        // this test's shadowed service the one in use.
        ReflectionHelpers.setStaticField(ConnectivityUtils.class, "connectivityManager", null);
        // Creating the activity sets UnityPlayer.currentActivity.
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
        game.init(false, 0);
        connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Proxy settings are JVM-wide system properties, so they must not carry into later tests.
     */
    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void turnVpnOn() {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Marks the active network as a VPN transport in the shadow connectivity manager.
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
    }

    private void turnProxyOn() {
        // Nothing listens at this address; the property pair alone must count as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
    }

    @Test
    public void vpnOrProxyIsSeen() {
        assertFalse(game.isOpenVpn());
        turnProxyOn();
        assertTrue(game.isOpenVpn());
        // The proxy is cleared first so that the VPN check below stands on its own.
        clearProxy();
        turnVpnOn();
        assertTrue(game.isOpenVpn());

        // Below API 23 no VPN network info exists, which means no VPN.
        int sdk = Build.VERSION.SDK_INT;
        // The finally block restores the real level for the other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertFalse(game.isOpenVpn());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void networkWatchCallsBackOnlyWhileVpnOrProxyIsOn() {
        AtomicInteger calls = new AtomicInteger();
        game.registerNetworkCallback(calls::incrementAndGet);
        // Simulates a link change by calling every registered network callback.
        Runnable linkChange = () -> shadowOf(connectivityManager).getNetworkCallbacks()
                .forEach(cb -> cb.onLinkPropertiesChanged(connectivityManager.getActiveNetwork(), new LinkProperties()));

        linkChange.run();
        // With neither VPN nor proxy on, the callback must not run.
        assertEquals(0, calls.get());
        turnVpnOn();
        linkChange.run();
        assertEquals(1, calls.get());
        turnProxyOn();
        linkChange.run();
        // Each link change while a VPN or proxy is on counts exactly once.
        assertEquals(2, calls.get());
    }

    @Test
    public void cheatStatusTakesTheFirstMatch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Xposed must not be detected here, so the ABI alone decides the status.
        assertEquals(0, XposedDetector.getXposedStat());
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
        // arm64-v8a gives 3 and x86_64 gives 2; the Xposed check below outranks both and gives 1.
        assertEquals(3, game.getCheatDetectorStatus(pkg));
        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        assertEquals(2, game.getCheatDetectorStatus(pkg));

        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        // A class loader that finds Xposed's bridge class, as in a hooked process.
        thread.setContextClassLoader(new ClassLoader(original) {
            @Override
            public Class<?> loadClass(String name) throws ClassNotFoundException {
                // Any class will do; the test expects status 1 once this name loads.
                return name.equals("de.robv.android.xposed.XposedBridge") ? Object.class : super.loadClass(name);
            }
        });
        try {
            assertEquals(1, game.getCheatDetectorStatus(pkg));
        } finally {
            // Restored in finally, so a failed assert doesn't leave this loader on the thread.
            thread.setContextClassLoader(original);
        }
    }

    @Test
    public void cpuInfoHasEveryKey() throws Exception {
        // An empty ABI string must come out as "unknown" in the json.
        ShadowBuild.setSupportedAbis(new String[] {""});
        JSONObject info = CpuInfoCollector.getCpuInfo();

        for (String key : new String[] {"cpuName", "cpuPart", "bogoMIPs", "features", "cpuImplementer",
                "cpuArchitecture", "cpuVariant", "cpuFreq", "cpuMaxFreq", "cpuMinFreq", "cpuHardware", "cpuTemp"}) {
            // No string field may be empty, so unreadable values must come out as text such as
            // "N/A".
            assertFalse(key, info.getString(key).isEmpty());
        }
        assertTrue(info.get("cpuCores") instanceof Integer);
        assertEquals("unknown", info.getString("cpuAbi"));
    }
}
