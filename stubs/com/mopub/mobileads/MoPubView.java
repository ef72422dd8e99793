package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

// Stand-in for MoPub's banner view (an ad service): an empty view.
public class MoPubView extends FrameLayout {

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd() {
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void destroy() {
        removeAllViews();
    }
}
