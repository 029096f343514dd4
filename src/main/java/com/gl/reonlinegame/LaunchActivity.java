/*
 * Entry activity that, when started with a "glToken" string extra, stores the Application in
 * GLConfigure and hands the token to the statistics manager. It then starts the Unity player
 * activity in every case and finishes itself on its first resume.
 */
package com.gl.reonlinegame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gl.reonlinegame.statistics.manager.StatisticsManager;
import com.unity3d.player.UnityPlayerActivity;

public class LaunchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String sdkToken = getIntent().getStringExtra("glToken");
        // Without the extra, no configuration or statistics setup happens here. Any exception
        // inside is printed and does not stop the launch.
        if (sdkToken != null){
            try {
                GLConfigure.init(getApplication());
                System.out.println("LaunchActivity SdkToken --> " + sdkToken);
                StatisticsManager.start().setToken(sdkToken);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        startMainActivity();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishing here removes this activity once it has started the player, so back navigation
        // does not return to it.
        finish();
    }

    private void startMainActivity() {
        final Intent intent = new Intent(this, UnityPlayerActivity.class);
        // With CLEAR_TOP, activities above an existing player instance in its task are cleared
        // rather than a new instance being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(null);
        System.out.println("LaunchActivity startMainActivity --> ");
        startActivity(intent);
    }
}
