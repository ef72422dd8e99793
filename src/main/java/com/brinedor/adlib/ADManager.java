/*
 * Serves as the single entry point through which an app loads, shows and hides ads and forwards
 * activity lifecycle events, handing the work to a PlatformManager. Initialization loads an
 * AdConfig and sets up the reporter's scheduler and the image loader. It then starts the
 * FacebookAdTracker, initializes the platforms and optionally fetches fresh configuration from a
 * server, either on the calling thread or on a looper thread. Most entry points check the shared
 * adEnabled flag first and return false or do nothing when it is off. Load and show requests are
 * posted to the AdEventReporter, and interstitial and native shows are delayed by a per-key value
 * from the config.
 */
package com.brinedor.adlib;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.brinedor.adlib.common.AdShowListener;
import com.brinedor.adlib.common.BooleanResultListener;
import com.brinedor.adlib.common.ExitViewListener;
import com.brinedor.adlib.common.ExtendedConfigListener;
import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.common.VideoAdPlayListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.brinedor.adlib.utils.CommUtil;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdConstants;
import unnamed.AdEventReporter;
import unnamed.AdLogParams;
import unnamed.FacebookAdTracker;
import unnamed.HttpClient;
import unnamed.JsonUtil;
import unnamed.PlatformManager;

public final class ADManager {

    /**
     * Thread that prepares a Looper before running its task and loops afterwards, so Handlers
     * created while the task runs attach to this thread and their messages keep being processed
     * after the task returns.
     */
    class LooperThread extends Thread {
        public LooperThread(final Runnable runnable) {
            super(runnable);
        }

        public void run() {
            Looper.prepare();
            super.run();
            // loop() blocks until the looper quits, which keeps this thread alive for work posted
            // to it.
            Looper.loop();
        }
    }

    /**
     * Created lazily by getInstance and never assigned anywhere else.
     */
    private static ADManager instance = null;
    /**
     * Kept exactly as passed to init, so it may be an activity; it is null until init runs, and
     * getApplicationContext derives the application context from it.
     */
    private Context context;
    /**
     * Null until init loads it; runWithDelay, the register methods and the online config callbacks
     * dereference it, so all of them need init to have run first.
     */
    private AdConfig config = null;
    private PlatformManager adPlatforms = new PlatformManager();
    /**
     * Starts true and is replaced by the stored value during init and by setAdEnable; the
     * callback-style showBanner runnables read it when they run, not when they are posted.
     */
    private boolean adEnabled = true;
    /**
     * Reporter singleton whose post and postDelayed queue the ad work; init hands it the
     * application context.
     */
    private AdEventReporter scheduler = AdEventReporter.getInstance();

    private ADManager() { }

    /**
     * 延迟执行
     * @param key 广告位置信息
     * @param runnable 执行内容
     */
    private void runWithDelay(String key, Runnable runnable) {
        // A null runnable is dropped without any log or callback.
        if (runnable == null) {
            return;
        }

        // The delay is looked up per key: a key configured with 1500 goes through
        // postDelayed(runnable, 1500), while 0 or a negative value is posted immediately.
        int delay = config.getDelay(key);
        if (delay <= 0) {
            scheduler.post(runnable);
        } else {
            scheduler.postDelayed(runnable, delay);
        }
    }

    /**
     * 获取最新广告配置信息
     */
    private void requestOnlineConfig() {
        String appVersion = CommUtil.getAppVer(this.context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("country", CommUtil.getCountryCode());
        params.put("language", CommUtil.getLangCode());
        params.put("appver", appVersion);
        params.put("appid", CommUtil.getPackageName(this.context));

        // Sends country, language, app version and package name, with 2 * 60 * 1000 = 120000 as
        // the second argument; the callback either stores the returned config or logs the failure.
        HttpClient.request(AdConstants.ONLINE_CONFIG_URL, 2 * 60 * 1000, params, new HttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
                // Each failure logs two events, one with separate fields and one whose message
                // joins network, country and error, so wifi, US and timeout become "wifi - US -
                // timeout".
                String country = CommUtil.getCountryCode();
                String network = CommUtil.getNetworkTypeText(ADManager.this.getApplicationContext());
                AdLogParams.AdLogParamsBuilder log = new AdLogParams.AdLogParamsBuilder("message", error)
                        .put("country", country).put("Network", network).put("appver", appVersion);
                AdLogParams.log("获取广告配置失败", log);
                
                String fullMessage = network + " - " + country + " - " + error;
                log = new AdLogParams.AdLogParamsBuilder("message", fullMessage)
                        .put("area", country + " - " + error).put("network", network + "--" + country)
                        .put("country", country).put("err", error).put("appver", appVersion);
                AdLogParams.log("获取失败", log);
            }

            @Override
            public void onResponse(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    int code = JsonUtil.getInt(json, "code", 0);
                    String message = JsonUtil.getString(json, "message", null);
                    int version = JsonUtil.getInt(json, "version", 0);
                    JSONArray array = JsonUtil.getArray(json, "data", null);

                    // Only a code of exactly 200 with a non-empty data array replaces the saved
                    // config and version; any other response goes to onError with the server's
                    // message, which is null when that key is absent.
                    if (code == 200 && array != null && array.length() > 0) {
                        AdLogParams.AdLogParamsBuilder log = new AdLogParams.AdLogParamsBuilder("version", "" + version);
                        AdLogParams.log("获取广告配置成功", log);
                        
                        log = new AdLogParams.AdLogParamsBuilder("version", "" + version)
                                .put("appver", appVersion);
                        AdLogParams.log("获取成功", log);

                        ADManager.this.config.saveConfig(array.toString());
                        ADManager.this.config.setVersion(version);
                    } else {
                        onError(message);
                    }

                    // init_data is saved after both branches, even when the config itself was
                    // rejected; if parsing throws a JSONException this step is skipped and the
                    // exception message is logged through onError.
                    ADManager.this.config.saveInitData(JsonUtil.getObject(json, "init_data", null));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Creates the single instance on the first call and returns the same object afterwards.
     */
    public static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    /**
     * Shared setup for both public init paths, always on the caller's thread: loads the config,
     * copies its enabled flag and configures the global ImageLoader at most once.
     */
    private void init(Context context) {
        this.context = context;
        // The reporter receives the application context rather than the context that was passed
        // in.
        this.scheduler.init(context.getApplicationContext());

        //初始化配置模块
        this.config = AdConfig.load(context);
        // Overwrites the initial true, so a setAdEnable call made before init is replaced by the
        // stored value.
        this.adEnabled = this.config.isAdEnabled();

        // Skipped when ImageLoader is already initialized, so an existing configuration is kept.
        if (!ImageLoader.getInstance().isInited()) {
            // Memory cache of 10 * 1024 * 1024 = 10485760 bytes, disk cache of 31457280 bytes
            // capped at 1000 files, worker priority NORM_PRIORITY - 2 = 3, and newest-first task
            // order.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCacheSize(10 * 1024 * 1024)
                    .diskCacheSize(30 * 1024 * 1024)
                    .diskCacheFileCount(1000)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * Throws a NullPointerException before init, because context is still null then.
     */
    public Context getApplicationContext() {
        return this.context.getApplicationContext();
    }

    public String getVersion() {
        return "1.0.12";
    }

    public void hideBanner() {
        if (!adEnabled) {
            return;
        }
        adPlatforms.hideBanner();
    }

    /**
     * Synchronous initialization: the tracker starts regardless of adEnabled, while platform
     * setup, the network log and the online config request happen only when ads are enabled.
     */
    public void init(Context context, InitOptions initOptions) {
        init(context);

        FacebookAdTracker.getInstance().init(context);
        FacebookAdTracker.getInstance().start();

        if (!this.adEnabled) {
            return;
        }

        this.adPlatforms.initPlatforms(this, initOptions);
        // A network type of 0 is logged as a network failure event carrying only the country; any
        // other value is also logged in its text form.
        int type = CommUtil.getNetworkType(context);
        if (type == 0) {
            AdLogParams.AdLogParamsBuilder log = new AdLogParams.AdLogParamsBuilder("country", CommUtil.getCountryCode());
            AdLogParams.log("网络异常", log);
        } else {
            AdLogParams.AdLogParamsBuilder log = new AdLogParams.AdLogParamsBuilder("network", CommUtil.getNetworkTypeText(type))
                    .put("country", CommUtil.getCountryCode());
            AdLogParams.log("网络正常", log);
        }

        if (initOptions.isRequestOnlineConfig()) {
            requestOnlineConfig();
        }
    }

    /**
     * Performs the same steps as init(Context, InitOptions), but everything after the shared setup
     * runs on a new LooperThread, so the method returns before the platforms are initialized.
     */
    public void initAsync(Context context, final InitOptions options) {
        init(context);

        //初始化运行在子线程的模块
        new LooperThread(new Runnable() {
            @Override
            public void run() {
                FacebookAdTracker.getInstance().init(ADManager.this.context);
                FacebookAdTracker.getInstance().start();

                // adEnabled is read when the thread runs, so a setAdEnable(false) made right after
                // initAsync returns can still skip platform setup.
                if (!adEnabled) {
                    return;
                }

                adPlatforms.initPlatforms(ADManager.this, options);
                int type = CommUtil.getNetworkType(ADManager.this.context);
                if (type == 0) {
                    AdLogParams.AdLogParamsBuilder log = new AdLogParams.AdLogParamsBuilder("country", CommUtil.getCountryCode());
                    AdLogParams.log("网络异常", log);
                } else {
                    AdLogParams.AdLogParamsBuilder log = new AdLogParams.AdLogParamsBuilder("network", CommUtil.getNetworkTypeText(type))
                            .put("country", CommUtil.getCountryCode());
                    AdLogParams.log("网络正常", log);
                }

                if (options.isRequestOnlineConfig()) {
                    requestOnlineConfig();
                }
            }
        }).start();
    }

    /**
     * Answers false while ads are disabled without asking the platforms.
     */
    public boolean isReady(String key) {
        return this.adEnabled ? adPlatforms.isReady(key) : false;
    }

    /**
     * Posted to the scheduler with no per-key delay, unlike showInterstitial and showNativeAd; the
     * method returns before the load starts.
     */
    public void loadAd(final String key) {
        if (!adEnabled) {
            return;
        }
        scheduler.post(new Runnable() {
            @Override
            public void run() {
                ADManager.this.adPlatforms.loadAd(key);
            }
        });
    }

    /**
     * While ads are disabled nothing is posted and the listener is never called.
     */
    public void loadNativeAd(final String key, final NativeAdLoadListener listener) {
        if (!adEnabled) {
            return;
        }

        scheduler.post(new Runnable() {
            @Override
            public void run() {
                ADManager.this.adPlatforms.loadNativeAd(key, listener);
            }
        });
    }

    public boolean onBackPressed(Activity activity) {
        return this.adEnabled ? adPlatforms.onBackPressed(activity) : false;
    }

    /**
     * This method and the lifecycle forwarders after it reach the platforms only while ads are
     * enabled; an event that arrives while ads are disabled is not replayed later.
     */
    public void onCreate(Activity activity) {
        if (!adEnabled) {
            return;
        }
        adPlatforms.onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        if (!adEnabled) {
            return;
        }
        adPlatforms.onDestroy(activity);
    }

    public void onPause(Activity activity) {
        if (!adEnabled) {
            return;
        }
        adPlatforms.onPause(activity);
    }

    public void onResume(Activity activity) {
        if (!adEnabled) {
            return;
        }
        adPlatforms.onResume(activity);
    }

    public void onStart(Activity activity) {
        if (!adEnabled) {
            return;
        }
        adPlatforms.onStart(activity);
    }

    public void onStop(Activity activity) {
        if (!adEnabled) {
            return;
        }
        this.adPlatforms.onStop(activity);
    }

    /**
     * Stores the class in config, so it needs init to have loaded the config; not gated on
     * adEnabled.
     */
    public void registerNativeBannerView(AdPlatform platform, Class<? extends BaseNativeBannerView> clz) {
        config.registerNativeBannerView(platform, clz);
    }

    public void registerNativeInterstitialActivity(AdPlatform platform, Class<? extends BaseInterstitialActivity> clz) {
        config.registerNativeInterstitialActivity(platform, clz);
    }

    /**
     * Before init only the in-memory flag changes, and init later replaces it with the stored
     * value; after init the choice is also written to config.
     */
    public void setAdEnable(boolean enable) {
        adEnabled = enable;
        if (config != null) {
            config.setAdEnable(enable);
        }
    }

    /**
     * The listener and the MoPub binders are handed to the reporter rather than kept here.
     */
    public void setAdShowListener(AdShowListener listener) {
        this.scheduler.setAdShowListener(listener);
    }

    public void setExtendedConfigListener(ExtendedConfigListener extendedConfigListener) {
        adPlatforms.setExtendedConfigListener(extendedConfigListener);
    }

    public void setMopubViewBinder(final String key, final ViewBinder binder) {
        scheduler.setMopubViewBinder(key, binder);
    }

    /**
     * In the asynchronous overloads the enabled check happens when the posted runnable runs, and a
     * non-null listener is always called, receiving false while ads are disabled.
     */
    public void showBanner(final Context context,final String key, final BooleanResultListener listener) {
       scheduler.post(new Runnable() {
           @Override
           public void run() {
               boolean isShown = false;
               if (ADManager.this.adEnabled) {
                   isShown = ADManager.this.adPlatforms.showBanner(context, key);
               }
               if (listener != null) {
                   listener.onResult(isShown);
               }
           }
       });
    }

    public void showBanner(final ViewGroup adContainer, final String key, final BooleanResultListener listener) {
        scheduler.post(new Runnable() {
            @Override
            public void run() {
                boolean isShown = false;
                if (ADManager.this.adEnabled) {
                    isShown = ADManager.this.adPlatforms.showBanner(adContainer, key);
                }
                if (listener != null) {
                    listener.onResult(isShown);
                }
            }
        });
    }

    public void showBanner(final String key, final BooleanResultListener listener) {
        scheduler.post(new Runnable() {
            @Override
            public void run() {
                boolean isShown = false;
                if (ADManager.this.adEnabled) {
                    isShown = ADManager.this.adPlatforms.showBanner(key);
                }
                if (listener != null) {
                    listener.onResult(isShown);
                }
            }
        });
    }

    /**
     * The synchronous overloads run on the calling thread and return the platforms' result
     * directly.
     */
    public boolean showBanner(final Context context,final String key) {
        return this.adEnabled ? adPlatforms.showBanner(context, key) : false;
    }

    public boolean showBanner(final ViewGroup adContainer, final String key) {
        return this.adEnabled ? adPlatforms.showBanner(adContainer, key) : false;
    }

    public boolean showBanner(String key) {
        return this.adEnabled ? adPlatforms.showBanner(key) : false;
    }

    /**
     * Posted without checking adEnabled, so the exit view request reaches the platforms even while
     * ads are disabled.
     */
    public void showExitView(final Activity activity, final ExitViewListener listener) {
        scheduler.post(new Runnable() {
            @Override
            public void run() {
                adPlatforms.showExitView(activity, listener);
            }
        });
    }

    /**
     * Discards the result by passing a listener that does nothing.
     */
    public void showInterstitial(final String key) {
        showInterstitial(key, new BooleanResultListener() {
            @Override
            public void onResult(boolean isShown) {

            }
        });
    }

    /**
     * When enabled, the show is delayed per key through runWithDelay and the listener gets the
     * platforms' result; when disabled, the listener is told false at once on the caller's thread.
     */
    public void showInterstitial(final String key, final BooleanResultListener listener) {
        if (adEnabled) {
            runWithDelay(key, new Runnable() {
                @Override
                public void run() {
                    boolean isShown = ADManager.this.adPlatforms.showInterstitial(key);
                    if (listener != null) {
                        listener.onResult(isShown);
                    }
                }
            });
            return;
        }

        //广告未启用，则不显示广告
        if (listener != null) {
            listener.onResult(false);
        }
    }

    /**
     * While disabled nothing is shown and the helper is never used; otherwise the show is delayed
     * per key, as interstitials are.
     */
    public void showNativeAd(final String key, final NativeAdDisplayHelper nativeAdDisplayHelper) {
        if (this.adEnabled) {
            runWithDelay(key, new Runnable() {
                @Override
                public void run() {
                    ADManager.this.adPlatforms.showNativeAd(key, nativeAdDisplayHelper);
                }
            });
        }
    }

    /**
     * Runs on the caller's thread, with no posting and no per-key delay.
     */
    public boolean showVideoAd(final String key, final VideoAdPlayListener videoAdPlayListener) {
        return this.adEnabled ? adPlatforms.showVideoAd(key, videoAdPlayListener) : false;
    }

    /**
     * Passes the event to the AdLogParams singleton whether or not ads are enabled.
     */
    public void updateEventLog(EventLog eventLog) {
        AdLogParams.getInstance().record(eventLog);
    }
}
