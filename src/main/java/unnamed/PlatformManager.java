/*
 * Drives the MoPub SDK for the ad manager. Ad entries are looked up by key in AdConfig, loaded
 * objects are cached per key in the interstitial, banner and native maps, and each successful show
 * is passed to AdEventReporter. initPlatforms must run first, since it sets the application
 * context and the config that the other methods read. The lifecycle hooks track the current
 * activity, which loadAd and showBanner(key) use, toggle banner auto-refresh and empty the caches
 * when that activity is destroyed. showExitView and onBackPressed share the dialog state so that
 * Back can close the prompt.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.ExitViewListener;
import com.brinedor.adlib.common.ExtendedConfigListener;
import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.common.VideoAdPlayListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatformManager {
    private Context context;
    private AdConfig config;
    /**
     * The activity last seen by onResume, which onCreate and onStart also call; it is null before
     * that and after its onDestroy.
     */
    private Activity activity;
    /**
     * Owner of exitDialog, so Back in another activity leaves the prompt alone.
     */
    private Activity exitActivity;
    private AlertDialog exitDialog;
    private ExtendedConfigListener extendedConfigListener;
    /**
     * Caches keyed by ad key: a native ad is removed once shown, while interstitials and banners
     * stay until onDestroy.
     */
    private final Map<String, MoPubInterstitial> interstitials = new HashMap<>();
    private final Map<String, MoPubView> banners = new HashMap<>();
    private final Map<String, NativeAd> nativeAds = new HashMap<>();

    /**
     * Reads the saved init data here only, so the extended-config listener must already be set to
     * receive it.
     */
    public void initPlatforms(ADManager manager, InitOptions options) {
        context = manager.getApplicationContext();
        config = AdConfig.load(context);
        JSONObject initData = config.getInitData();
        if (initData != null && extendedConfigListener != null) {
            extendedConfigListener.onExtendedConfig(initData);
        }
    }

    public void setExtendedConfigListener(ExtendedConfigListener listener) {
        extendedConfigListener = listener;
    }

    // The key's ad unit when its entry is of that type, else "".
    private String unitOf(String key, String type) {
        JSONObject ad = config.getAd(key);
        // For example, showBanner(activity, "video") gets "" here because that entry's type is not
        // banner, and so it fails.
        return ad != null && ad.optString("type").equals(type) ? ad.optString("unit") : "";
    }

    /**
     * Passes the result through and notifies the show listener only when it is true.
     */
    private boolean reportShow(String key, boolean shown) {
        if (shown) {
            AdEventReporter.getInstance().reportShow(key);
        }
        return shown;
    }

    private static void detach(View view) {
        // A view can have only one parent, and addView throws for a view that already has one, so
        // it is removed first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void loadAd(String key) {
        JSONObject ad = config.getAd(key);
        // Unknown keys and banner entries do nothing here; banners load when first shown.
        String type = ad == null ? "" : ad.optString("type");
        if (type.equals("interstitial")) {
            // Built with the current activity when there is one, else with the application
            // context; a reload replaces the cached interstitial for that key.
            MoPubInterstitial interstitial = new MoPubInterstitial(activity != null ? activity : context, ad.optString("unit"));
            interstitials.put(key, interstitial);
            interstitial.load();
        } else if (type.equals("video")) {
            MoPubRewardedVideos.loadRewardedVideo(ad.optString("unit"));
        } else if (type.equals("native")) {
            // Native loads through loadAd report to no listener, so the ad is just cached.
            loadNativeAd(key, null);
        }
    }

    public boolean isReady(String key) {
        MoPubInterstitial interstitial = interstitials.get(key);
        // && binds tighter than ||, so this is ready if the cached interstitial is ready, or a
        // native ad is cached, or MoPub holds a video for the key's video unit.
        return interstitial != null && interstitial.isReady() || nativeAds.containsKey(key)
                || MoPubRewardedVideos.hasRewardedVideo(unitOf(key, "video"));
    }

    public boolean showInterstitial(String key) {
        MoPubInterstitial interstitial = interstitials.get(key);
        Class<? extends BaseInterstitialActivity> activityClass = config.getNativeInterstitialActivity(AdPlatform.MOPUB);
        // A cached interstitial wins, and its own show result is reported, even when a native ad
        // is also cached.
        if (interstitial != null) {
            return reportShow(key, interstitial.show());
        }
        // Without a registered activity class or a cached native ad there is nothing to show.
        if (activityClass == null || !nativeAds.containsKey(key)) {
            return false;
        }
        // The ad leaves the cache, so each loaded native ad shows once; the activity reads it from
        // the static field in its onCreate.
        BaseInterstitialActivity.pendingAd = nativeAds.remove(key);
        // NEW_TASK is required because context is the application context, not an activity.
        context.startActivity(new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return reportShow(key, true);
    }

    public boolean showBanner(ViewGroup adContainer, String key) {
        String unit = unitOf(key, "banner");
        // Fails for a null container or for a key whose entry isn't a banner.
        if (adContainer == null || unit.isEmpty()) {
            return false;
        }
        MoPubView banner = banners.get(key);
        // One view per key is created and loaded on first show and then reused, so showing again
        // moves the same banner.
        if (banner == null) {
            banner = new MoPubView(adContainer.getContext());
            banner.setAdUnitId(unit);
            banner.loadAd();
            banners.put(key, banner);
        }
        detach(banner);
        adContainer.addView(banner);
        return reportShow(key, true);
    }

    public boolean showBanner(Context context, String key) {
        // Uses the activity's content frame as the container; any non-Activity context, including
        // null, answers false.
        return context instanceof Activity && showBanner(((Activity) context).findViewById(android.R.id.content), key);
    }

    public boolean showBanner(String key) {
        // False while no activity is recorded, e.g. after onDestroy.
        return showBanner(activity, key);
    }

    public void hideBanner() {
        // Banners are detached but stay cached, so a later showBanner reattaches the same view.
        for (MoPubView banner : banners.values()) {
            detach(banner);
        }
    }

    public void loadNativeAd(String key, NativeAdLoadListener listener) {
        // A key whose entry isn't native requests with an empty unit.
        new MoPubNative(context, unitOf(key, "native"), new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // A new load for the same key replaces the previous ad, while a failure leaves the
                // cache unchanged.
                nativeAds.put(key, nativeAd);
                if (listener != null) {
                    listener.onLoaded(key);
                }
            }

            @Override
            public void onNativeFail(String error) {
                if (listener != null) {
                    listener.onFailed(key, error);
                }
            }
        }).makeRequest();
    }

    /**
     * Fills the view with the given id: text for any TextView, buttons included, or an image
     * loaded from the URL for an ImageView; absent or other views are skipped.
     */
    private static void bind(View root, int id, String value) {
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        } else if (view instanceof ImageView) {
            ImageLoader.getInstance().displayImage(value, (ImageView) view);
        }
    }

    public void showNativeAd(String key, NativeAdDisplayHelper helper) {
        NativeAd ad = nativeAds.get(key);
        ViewGroup container = helper.getAdContainer();
        ViewBinder binder = AdEventReporter.getInstance().getMopubViewBinder(key);
        Class<? extends BaseNativeBannerView> viewClass = config.getNativeBannerView(AdPlatform.MOPUB);
        // Needs a cached ad, a container and a way to render it, and a binder takes priority over
        // a registered view class.
        if (ad == null || container == null || binder == null && viewClass == null) {
            return;
        }
        View view;
        if (binder != null) {
            // With attachToRoot false, the container only supplies layout params; the view is
            // added after binding.
            view = LayoutInflater.from(container.getContext()).inflate(binder.layoutId, container, false);
            bind(view, binder.titleId, ad.getTitle());
            bind(view, binder.textId, ad.getText());
            bind(view, binder.callToActionId, ad.getCallToAction());
            bind(view, binder.iconImageId, ad.getIconImageUrl());
            bind(view, binder.mainImageId, ad.getMainImageUrl());
        } else {
            try {
                // getConstructor finds only a public constructor taking a Context; without one the
                // show is dropped and the ad stays cached.
                BaseNativeBannerView bannerView = viewClass.getConstructor(Context.class).newInstance(container.getContext());
                bannerView.bindAd(ad);
                view = bannerView;
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
                return;
            }
        }
        // The ad is removed only after the view is built, so a failed build leaves it for another
        // try, while a shown ad is gone for good.
        nativeAds.remove(key);
        container.addView(view);
        reportShow(key, true);
    }

    public boolean showVideoAd(String key, VideoAdPlayListener listener) {
        String unit = unitOf(key, "video");
        // Fails when MoPub has no loaded video for the unit, e.g. before loadAd.
        if (!MoPubRewardedVideos.hasRewardedVideo(unit)) {
            return false;
        }
        // The rewarded-video listener is global, so each show replaces it, and completion is
        // reported with the latest key.
        MoPubRewardedVideos.setRewardedVideoListener(adUnitId -> listener.onComplete(key));
        MoPubRewardedVideos.showRewardedVideo(unit);
        return reportShow(key, true);
    }

    public void showExitView(Activity activity, ExitViewListener listener) {
        exitActivity = activity;
        // Positive calls onExit; negative cancels the dialog, so the cancel button, Back and any
        // other cancel all end in onCancel.
        exitDialog = new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onExit())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    public boolean onBackPressed(Activity activity) {
        // Consumes Back only while this activity's prompt is showing; cancelling it runs the
        // listener's onCancel.
        if (exitDialog == null || !exitDialog.isShowing() || exitActivity != activity) {
            return false;
        }
        exitDialog.cancel();
        return true;
    }

    public void onCreate(Activity activity) {
        // Create and start are treated like resume: the activity is recorded and auto-refresh is
        // turned on.
        onResume(activity);
    }

    public void onStart(Activity activity) {
        onResume(activity);
    }

    public void onResume(Activity activity) {
        this.activity = activity;
        setAutorefresh(true);
    }

    public void onPause(Activity activity) {
        // Banners stop auto-refreshing while the activity is paused or stopped.
        setAutorefresh(false);
    }

    public void onStop(Activity activity) {
        setAutorefresh(false);
    }

    private void setAutorefresh(boolean enabled) {
        for (MoPubView banner : banners.values()) {
            banner.setAutorefreshEnabled(enabled);
        }
    }

    public void onDestroy(Activity activity) {
        // A destroy of any activity but the recorded one is ignored, so another activity closing
        // keeps the ads.
        if (activity != this.activity) {
            return;
        }
        // Banners are detached and destroyed, interstitials are destroyed, and both caches are
        // emptied; native ads and the exit dialog state are kept.
        for (MoPubView banner : banners.values()) {
            detach(banner);
            banner.destroy();
        }
        for (MoPubInterstitial interstitial : interstitials.values()) {
            interstitial.destroy();
        }
        banners.clear();
        interstitials.clear();
        this.activity = null;
    }
}
