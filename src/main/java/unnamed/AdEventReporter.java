/*
 * Process-wide hub shared by the ad code. It holds a main-thread Handler for posting work, an
 * optional listener told of every ad show, and per-key MoPub view binders that
 * PlatformManager.showNativeAd reads. init must run before post or postDelayed, since the handler
 * is created there.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.adlib.common.AdShowListener;
import com.mopub.nativeads.ViewBinder;

import java.util.HashMap;
import java.util.Map;

public class AdEventReporter {
    private static final AdEventReporter instance = new AdEventReporter();
    private Handler handler;
    private AdShowListener adShowListener;
    private final Map<String, ViewBinder> viewBinders = new HashMap<>();

    public static AdEventReporter getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Bound to the main looper, so posted work runs on the UI thread whatever thread calls
        // post.
        handler = new Handler(Looper.getMainLooper());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void setAdShowListener(AdShowListener listener) {
        adShowListener = listener;
    }

    /**
     * Silently skipped when no listener is set.
     */
    public void reportShow(String key) {
        if (adShowListener != null) {
            adShowListener.onAdShow(key);
        }
    }

    /**
     * One binder per key; setting it again replaces the old one.
     */
    public void setMopubViewBinder(String key, ViewBinder binder) {
        viewBinders.put(key, binder);
    }

    public ViewBinder getMopubViewBinder(String key) {
        return viewBinders.get(key);
    }
}
