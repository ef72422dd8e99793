/*
 * Base for full-screen activities that render a native ad as an interstitial: onCreate passes the
 * statically handed-over ad to the subclass's onShowAd, so the field must be set before the
 * activity starts.
 */
package com.brinedor.adlib.ui;

import android.app.Activity;
import android.os.Bundle;

import com.mopub.nativeads.NativeAd;

public abstract class BaseInterstitialActivity extends Activity {
    // Handed over by PlatformManager before it starts the activity.
    public static NativeAd pendingAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onShowAd(pendingAd);
    }

    protected abstract void onShowAd(NativeAd nativeAd);
}
