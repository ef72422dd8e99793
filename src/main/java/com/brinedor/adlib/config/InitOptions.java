/*
 * Immutable holder of one init option, whether to request the online config, fixed at
 * construction.
 */
package com.brinedor.adlib.config;

public class InitOptions {
    private final boolean requestOnlineConfig;

    public InitOptions(boolean requestOnlineConfig) {
        this.requestOnlineConfig = requestOnlineConfig;
    }

    public boolean isRequestOnlineConfig() {
        return requestOnlineConfig;
    }
}
