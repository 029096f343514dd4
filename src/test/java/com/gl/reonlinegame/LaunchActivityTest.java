package com.gl.reonlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.gl.reonlinegame.statistics.PrefsHolder;
import com.gl.reonlinegame.statistics.manager.StatisticsManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * The token and the prefs holder are static, so without this reset one test's token would
     * carry into the next.
     */
    @Before
    public void resetStatics() {
        ReflectionHelpers.setStaticField(StatisticsManager.class, "mToken", null);
        PrefsHolder.sharedPreferences = null;
    }

    /**
     * Every launch, with or without a token, must start Unity's activity in a new, cleared-top
     * task and finish itself.
     */
    private LaunchActivity launch(Intent intent) {
        ActivityController<LaunchActivity> controller =
                Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        LaunchActivity activity = controller.get();
        // If LaunchActivity started nothing, this is null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void tokenExtraIsStoredAndUnityStarts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("glToken", "launch-token");
        launch(intent);

        assertEquals("launch-token", StatisticsManager.getInstance().getToken());
        // The token is also saved under token_key in the GlMobile prefs.
        assertEquals("launch-token", RuntimeEnvironment.getApplication()
                .getSharedPreferences("GlMobile", Context.MODE_PRIVATE).getString("token_key", null));
    }

    @Test
    public void withoutExtraNothingIsStoredAndUnityStarts() {
        launch(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));

        assertNull(StatisticsManager.getInstance().getToken());
        // This checks that the key is absent, not just that its value is null.
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("GlMobile", Context.MODE_PRIVATE).contains("token_key"));
    }
}
