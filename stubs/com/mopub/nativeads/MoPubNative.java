package com.mopub.nativeads;

import android.content.Context;

// Stand-in for MoPub's native ad request (an ad service): it succeeds for a non-empty ad unit id.
public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(String error);
    }

    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void makeRequest() {
        if (adUnitId.isEmpty()) {
            listener.onNativeFail("empty ad unit id");
        } else {
            listener.onNativeLoad(new NativeAd(adUnitId));
        }
    }
}
