/*
 * Ad networks under which native views and activities are registered; MoPub is the only constant.
 */
package com.brinedor.adlib.platforms;

public enum AdPlatform {
    MOPUB
}
