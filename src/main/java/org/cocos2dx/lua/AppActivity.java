/*
 * Launcher activity that wires the ad manager into the Android lifecycle: each callback runs the
 * superclass first, then forwards the same activity to the ADManager singleton. A back press
 * reaches the framework only when the manager does not consume it.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.config.InitOptions;

// The game's launcher activity; the game engine's activity that it extends in the game is not rebuilt.
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init precedes the first lifecycle forward, and its options ask for the online config.
        ADManager.getInstance().init(this, new InitOptions(true));
        ADManager.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ADManager.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ADManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ADManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ADManager.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // A true answer means the manager handled the press, so the default handling, which
        // finishes the activity, is skipped.
        if (!ADManager.getInstance().onBackPressed(this)) {
            super.onBackPressed();
        }
    }
}
