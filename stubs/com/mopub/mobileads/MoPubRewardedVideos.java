package com.mopub.mobileads;

import java.util.HashSet;
import java.util.Set;

// Stand-in for MoPub's rewarded videos (an ad service): a load succeeds for a non-empty ad unit id, a show completes at once.
public class MoPubRewardedVideos {

    public interface RewardedVideoListener {
        void onRewardedVideoCompleted(String adUnitId);
    }

    private static final Set<String> loaded = new HashSet<>();
    private static RewardedVideoListener listener;

    public static void loadRewardedVideo(String adUnitId) {
        if (!adUnitId.isEmpty()) {
            loaded.add(adUnitId);
        }
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (loaded.remove(adUnitId)) {
            listener.onRewardedVideoCompleted(adUnitId);
        }
    }

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }
}
