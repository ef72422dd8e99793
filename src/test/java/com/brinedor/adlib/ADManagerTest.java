/*
 * Robolectric tests that drive the ad manager through AppActivity against a local config server.
 * The server serves a copy of a sample config from a temp directory. Listener callbacks collect
 * into results and logged events into events. Most tests begin with start, which launches the
 * activity and waits until the online config has been saved.
 */
package com.brinedor.adlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.brinedor.adlib.common.*;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;

import configserver.ConfigServer;

import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ADManagerTest implements NativeAdLoadListener, ExitViewListener {
    /**
     * Resolved against the working directory; start copies it to the served file.
     */
    private static final Path SAMPLE = Paths.get("stubs/configserver/com.quarorio.casino.slots.json");
    /**
     * Deleting this file makes the server answer 404.
     */
    private static Path served;
    // What the game's listeners and views are told, in order.
    private static final List<Object> results = new CopyOnWriteArrayList<>();
    /**
     * Latest params per event name, written from whatever thread logs; concurrent like results,
     * which is static so that AdActivity, built by Robolectric, can reach it.
     */
    private final Map<String, Map<String, String>> events = new ConcurrentHashMap<>();
    private final ADManager ads = ADManager.getInstance();
    private ActivityController<AppActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        served = Files.createTempDirectory("adconfig").resolve(SAMPLE.getFileName());
        // Serves the temp directory, so tests control the response by copying in or deleting the
        // file.
        ConfigServer.start(8080, served.getParent().toString());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("adlib_config", Context.MODE_PRIVATE);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all, then fails if the condition
        // still doesn't hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        // The main looper is paused under Robolectric, and this runs the tasks already due but not
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Starts the game against the sample config and waits until it is saved.
    private Activity start() throws Exception {
        // results is static, so it is cleared for each test; the copy restores the file a previous
        // test may have deleted.
        results.clear();
        Files.copy(SAMPLE, served, StandardCopyOption.REPLACE_EXISTING);
        // Hooked before the activity starts, so events logged during init are captured.
        ads.updateEventLog(events::put);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The online fetch finishes asynchronously, and saved init data is the sign waited for
        // here.
        waitFor(() -> prefs().contains("init_data"));
        return controller.get();
    }

    @Override
    public void onLoaded(String key) {
        results.add(key);
    }

    @Override
    public void onFailed(String key, String error) {
    }

    @Override
    public void onExit() {
        results.add("exit");
    }

    @Override
    public void onCancel() {
        results.add("cancel");
    }

    /**
     * Robolectric builds this from the started intent; it records the native ad's call-to-action.
     */
    public static class AdActivity extends BaseInterstitialActivity {
        @Override
        protected void onShowAd(NativeAd nativeAd) {
            results.add(nativeAd.getCallToAction());
        }
    }

    @Test
    public void startSavesOnlineConfigAndHandsInitDataOn() throws Exception {
        Activity activity = start();
        // The sample's entries, its version and the event parameters must all be in place after
        // start.
        assertTrue(prefs().getString("data", "").contains("native-unit"));
        assertEquals(3, prefs().getInt("version", 0));
        // The network value is CommUtil's text label for the connection type.
        assertEquals("3", events.get("获取广告配置成功").get("version"));
        assertEquals("1.0.17", events.get("获取成功").get("appver"));
        assertEquals("mobile", events.get("网络正常").get("network"));
        // A second init without the online request hands the saved init data to the listener,
        // which is removed again right after.
        ads.setExtendedConfigListener(results::add);
        ads.init(activity, new InitOptions(false));
        ads.setExtendedConfigListener(null);
        assertEquals(5000, ((JSONObject) results.get(0)).getInt("daily_bonus"));
    }

    @Test
    public void initAsyncLogsFailedRequestOffTheCallingThread() throws Exception {
        // With no file the server answers 404, so both failure events must carry it.
        Files.deleteIfExists(served);
        ads.updateEventLog((event, params) -> {
            events.put(event, params);
            // Records each logging thread; the last assert shows none was the test thread.
            results.add(Thread.currentThread());
        });
        ads.initAsync(RuntimeEnvironment.getApplication(), new InitOptions(true));
        waitFor(() -> events.containsKey("获取失败"));
        assertEquals("HTTP 404", events.get("获取广告配置失败").get("message"));
        assertEquals("HTTP 404", events.get("获取失败").get("err"));
        assertFalse(results.contains(Thread.currentThread()));
    }

    @Test
    public void adsOffHoldAcrossInitAndAnswerFalse() throws Exception {
        Activity activity = start();
        // The switch is persisted, so it must still hold after init runs again.
        ads.setAdEnable(false);
        ads.init(activity, new InitOptions(false));
        ads.loadAd("interstitial");
        ads.showInterstitial("interstitial", results::add);
        idle();
        // The refusal reaches the listener, as false, only after idling.
        assertEquals(Arrays.asList(false), results);
        assertFalse(ads.isReady("interstitial") || ads.showBanner("banner"));
    }

    @Test
    public void interstitialShowsAfterItsDelayOncePerLoad() throws Exception {
        start();
        ads.setAdShowListener(results::add);
        ads.loadAd("interstitial");
        idle();
        assertTrue(ads.isReady("interstitial"));
        ads.showInterstitial("interstitial", results::add);
        idle();
        // Nothing has happened yet, because the show is held back by the entry's delay.
        assertTrue(results.isEmpty());
        // Advancing the looper clock 500 ms releases it: the show listener gets the key, then the
        // result listener gets true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ads.setAdShowListener(null);
        assertEquals(Arrays.asList("interstitial", true), results);
        // Once shown, the same load can't be shown again.
        assertFalse(ads.isReady("interstitial"));
    }

    @Test
    public void bannerMovesHidesAndGoesWithItsActivity() throws Exception {
        Activity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout container = new FrameLayout(activity);
        // With no container given, the banner goes into the activity's content frame.
        assertTrue(ads.showBanner("banner"));
        View banner = content.getChildAt(0);
        // The same view moves into the new container instead of a second banner being made.
        assertTrue(ads.showBanner(container, "banner"));
        assertEquals(banner, container.getChildAt(0));
        ads.hideBanner();
        assertEquals(null, banner.getParent());
        // The video entry isn't a banner, so this fails.
        assertFalse(ads.showBanner(activity, "video"));
        ads.loadAd("interstitial");
        idle();
        // After destroy, the cached interstitial and the recorded activity are gone.
        controller.pause().stop().destroy();
        assertFalse(ads.isReady("interstitial") || ads.showBanner("banner"));
    }

    @Test
    public void nativeAdShowsByViewBinderOrAsInterstitialActivity() throws Exception {
        Activity activity = start();
        ads.loadNativeAd("native", this);
        idle();
        FrameLayout container = new FrameLayout(activity);
        // Binds only the title, into simple_list_item_1's single text view.
        ads.setMopubViewBinder("native", new ViewBinder.Builder(android.R.layout.simple_list_item_1).titleId(android.R.id.text1).build());
        ads.showNativeAd("native", () -> container);
        idle();
        assertEquals("Title native-unit", ((TextView) container.getChildAt(0)).getText().toString());
        // A shown native ad leaves the cache.
        assertFalse(ads.isReady("native"));

        ads.registerNativeInterstitialActivity(AdPlatform.MOPUB, AdActivity.class);
        // loadAd reloads the native ad without a listener, and showInterstitial then falls back to
        // the registered activity.
        ads.loadAd("native");
        ads.showInterstitial("native", results::add);
        idle();
        // Launches the activity from the intent the show started, which runs its onCreate.
        Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // "native" comes from the first load's onLoaded, true from the show result, and the last
        // value from AdActivity.
        assertEquals(Arrays.asList("native", true, "Install native-unit"), results);
    }

    @Test
    public void videoShowsWhenLoadedAndReportsCompletion() throws Exception {
        start();
        // False before loading, and no completion is reported.
        assertFalse(ads.showVideoAd("video", results::add));
        ads.loadAd("video");
        idle();
        assertTrue(ads.showVideoAd("video", results::add));
        // Holds only the completion callback's key, because showVideoAd's result is not collected.
        assertEquals(Arrays.asList("video"), results);
    }

    @Test
    public void exitViewAnswersListenerAndBackClosesIt() throws Exception {
        Activity activity = start();
        ads.showExitView(activity, this);
        idle();
        // Back while the prompt shows cancels it, which adds "cancel".
        activity.onBackPressed();
        ads.showExitView(activity, this);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("cancel", "exit"), results);
        // onExit only records, so the activity keeps running.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With the prompt gone, Back falls through to the default and finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
