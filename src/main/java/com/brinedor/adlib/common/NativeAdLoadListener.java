/*
 * Callbacks that report, by key, whether a native ad loaded or failed with an error text.
 */
package com.brinedor.adlib.common;

public interface NativeAdLoadListener {
    void onLoaded(String key);

    void onFailed(String key, String error);
}
