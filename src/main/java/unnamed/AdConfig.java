/*
 * Persistent ad settings: one process-wide instance over a single SharedPreferences file holds the
 * JSON array of ad entries, its version, the saved init data and an on/off switch, plus in-memory
 * registries of the classes that render native ads per platform. load must be called before any
 * other method, because it attaches the preferences. Later loads reuse the same instance, so
 * registrations survive them. Every lookup reparses the stored array.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Kept in SharedPreferences; a data entry: {key, type: banner|interstitial|video|native, unit, delay ms}.
public class AdConfig {
    private static AdConfig instance;
    /**
     * Replaced by every load with the given context's preferences; null until the first load.
     */
    private SharedPreferences prefs;
    private final Map<AdPlatform, Class<? extends BaseNativeBannerView>> nativeBannerViews = new HashMap<>();
    private final Map<AdPlatform, Class<? extends BaseInterstitialActivity>> nativeInterstitialActivities = new HashMap<>();

    public static AdConfig load(Context context) {
        if (instance == null) {
            instance = new AdConfig();
        }
        // Runs on every call, not only the first, so the instance follows the latest context.
        instance.prefs = context.getSharedPreferences("adlib_config", Context.MODE_PRIVATE);
        return instance;
    }

    public void saveConfig(String data) {
        // apply writes to disk asynchronously, but the in-memory preferences see the new value at
        // once.
        prefs.edit().putString("data", data).apply();
    }

    public void setVersion(int version) {
        prefs.edit().putInt("version", version).apply();
    }

    public void saveInitData(JSONObject initData) {
        // A null object stores null, which SharedPreferences treats as removing the key, so
        // getInitData then answers null.
        prefs.edit().putString("init_data", initData == null ? null : initData.toString()).apply();
    }

    /**
     * Null when nothing is stored or when the stored text no longer parses as an object.
     */
    public JSONObject getInitData() {
        try {
            String initData = prefs.getString("init_data", null);
            return initData == null ? null : new JSONObject(initData);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isAdEnabled() {
        // Ads count as enabled until setAdEnable(false) is stored.
        return prefs.getBoolean("ad_enabled", true);
    }

    public void setAdEnable(boolean enable) {
        prefs.edit().putBoolean("ad_enabled", enable).apply();
    }

    /**
     * Linear scan of the stored array for the first entry whose key matches. Absent data parses as
     * an empty array. A malformed array or a non-object element before the match logs the error
     * and answers null.
     */
    public JSONObject getAd(String key) {
        try {
            JSONArray data = new JSONArray(prefs.getString("data", "[]"));
            for (int i = 0; i < data.length(); i++) {
                if (data.getJSONObject(i).optString("key").equals(key)) {
                    return data.getJSONObject(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getDelay(String key) {
        JSONObject ad = getAd(key);
        // Zero both for an unknown key and for an entry without a numeric delay; an entry with
        // delay 500 gives 500.
        return ad == null ? 0 : ad.optInt("delay");
    }

    /**
     * A second registration for the same platform replaces the first, and the getters answer null
     * when none is registered.
     */
    public void registerNativeBannerView(AdPlatform platform, Class<? extends BaseNativeBannerView> clz) {
        nativeBannerViews.put(platform, clz);
    }

    public Class<? extends BaseNativeBannerView> getNativeBannerView(AdPlatform platform) {
        return nativeBannerViews.get(platform);
    }

    public void registerNativeInterstitialActivity(AdPlatform platform, Class<? extends BaseInterstitialActivity> clz) {
        nativeInterstitialActivities.put(platform, clz);
    }

    public Class<? extends BaseInterstitialActivity> getNativeInterstitialActivity(AdPlatform platform) {
        return nativeInterstitialActivities.get(platform);
    }
}
