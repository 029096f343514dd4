package com.gl.reonlinegame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StatisticsServer;

/**
 * The start: plays Android's and Unity's part around the module and prints what it does.
 * Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        String key = "example-key";
        // Port 0 lets the system pick a free port, and url() reports the one chosen.
        StatisticsServer server = new StatisticsServer(0, key);
        // This is set before the game makes any request, so requests go to this server.
        System.setProperty("gl.statistics.url", server.url());
        System.out.println("statistics server: " + server.url());

        // Android: the process starts, then the launcher starts LaunchActivity with a token.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("glToken", "launcher-token");
        ActivityController<LaunchActivity> launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        // This is the intent LaunchActivity asked to start; Unity's activity is built from it.
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        ActivityController<UnityPlayerActivity> unity = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        // LaunchActivity finishes itself, so its lifecycle is run to the end as Android would.
        launcher.pause().stop().destroy();

        // Unity's scripts.
        ReOnLineGame game = new ReOnLineGame();
        game.init(true, 0);
        game.initStatistics(key);
        // Runs the main-thread work posted by init and initStatistics.
        shadowOf(Looper.getMainLooper()).idle();
        game.updateLevel(3);
        game.updateLuckWheel();
        game.watchAdVideo();
        System.out.println("getToken: " + game.getToken());
        System.out.println("getHasToken: " + game.getHasToken());
        System.out.println("isOpenVpn: " + game.isOpenVpn());
        game.registerNetworkCallback(() -> System.out.println("openVpn called"));
        System.out.println("registerNetworkCallback: registered");
        System.out.println("getCheatDetectorStatus: " + game.getCheatDetectorStatus(RuntimeEnvironment.getApplication().getPackageName()));

        // Android: the app goes to the background.
        unity.pause().stop();
        // ProcessLifecycleOwner reports the stop only after a 700 ms delay, so the looper is moved
        // past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

        // Waits up to about 5 s (250 × 20 ms) for the four events, since they arrive
        // asynchronously.
        for (int i = 0; i < 250 && server.events().size() < 4; i++) {
            Thread.sleep(20);
        }
        System.out.println("server recorded: " + server.events());
        server.stop();
    }
}
