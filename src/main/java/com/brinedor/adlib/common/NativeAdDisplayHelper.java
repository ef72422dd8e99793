/*
 * Supplies the view group a native ad is added to; a null answer skips the show.
 */
package com.brinedor.adlib.common;

import android.view.ViewGroup;

public interface NativeAdDisplayHelper {
    ViewGroup getAdContainer();
}
