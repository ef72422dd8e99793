package com.mopub.mobileads;

import android.content.Context;

// Stand-in for MoPub's interstitial (an ad service): a load succeeds for a non-empty ad unit id and gives one show.
public class MoPubInterstitial {
    private final String adUnitId;
    private boolean ready;

    public MoPubInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void load() {
        ready = !adUnitId.isEmpty();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        boolean shown = ready;
        ready = false;
        return shown;
    }

    public void destroy() {
        ready = false;
    }
}
