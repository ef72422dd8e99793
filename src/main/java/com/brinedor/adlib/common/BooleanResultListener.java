/*
 * Callback that receives whether a requested ad was actually shown.
 */
package com.brinedor.adlib.common;

public interface BooleanResultListener {
    void onResult(boolean isShown);
}
