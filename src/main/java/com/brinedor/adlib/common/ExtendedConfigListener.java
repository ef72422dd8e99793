/*
 * Callback that is handed the saved init data as a JSON object.
 */
package com.brinedor.adlib.common;

import org.json.JSONObject;

public interface ExtendedConfigListener {
    void onExtendedConfig(JSONObject initData);
}
