/*
 * Callback told the key of an ad each time one is shown.
 */
package com.brinedor.adlib.common;

public interface AdShowListener {
    void onAdShow(String key);
}
