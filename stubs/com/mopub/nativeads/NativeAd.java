package com.mopub.nativeads;

// Stand-in for a MoPub native ad (an ad service): its texts and images name its ad unit.
public class NativeAd {
    private final String adUnitId;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getTitle() {
        return "Title " + adUnitId;
    }

    public String getText() {
        return "Text " + adUnitId;
    }

    public String getIconImageUrl() {
        return "assets://" + adUnitId + "/icon.png";
    }

    public String getMainImageUrl() {
        return "assets://" + adUnitId + "/main.png";
    }

    public String getCallToAction() {
        return "Install " + adUnitId;
    }
}
