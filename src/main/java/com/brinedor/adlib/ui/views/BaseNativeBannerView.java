/*
 * Base for custom views that render a native ad, with subclasses filling themselves in bindAd;
 * PlatformManager builds them reflectively through a public constructor taking one Context.
 */
package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.mopub.nativeads.NativeAd;

public abstract class BaseNativeBannerView extends FrameLayout {

    public BaseNativeBannerView(Context context) {
        super(context);
    }

    public abstract void bindAd(NativeAd nativeAd);
}
