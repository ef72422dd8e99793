package org.cocos2dx.lua;

import com.brinedor.adlib.ADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// The README's start: AppActivity in Robolectric, then what the ad library logged and saved.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        ADManager.getInstance().updateEventLog((event, params) -> System.out.println(event + " " + params));
        Robolectric.buildActivity(AppActivity.class).setup();
        Thread.sleep(3000);
        System.out.println(RuntimeEnvironment.getApplication().getSharedPreferences("adlib_config", 0).getAll());
    }
}
