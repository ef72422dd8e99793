/*
 * Sink for analytics events, each a name plus string key-value parameters.
 */
package com.brinedor.adlib.event;

import java.util.Map;

public interface EventLog {
    void onEvent(String event, Map<String, String> params);
}
