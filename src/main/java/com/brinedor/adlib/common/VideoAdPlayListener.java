/*
 * Callback told the key of a rewarded video once it completes.
 */
package com.brinedor.adlib.common;

public interface VideoAdPlayListener {
    void onComplete(String key);
}
