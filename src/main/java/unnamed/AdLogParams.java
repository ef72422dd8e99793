/*
 * Forwards analytics events to one replaceable EventLog: callers build a parameter map with the
 * nested builder and pass it to the static log, which drops the event while no log is recorded.
 */
package unnamed;

import com.brinedor.adlib.event.EventLog;

import java.util.HashMap;
import java.util.Map;

public class AdLogParams {

    /**
     * Chainable map builder, where a repeated key keeps the last value.
     */
    public static class AdLogParamsBuilder {
        private final Map<String, String> params = new HashMap<>();

        public AdLogParamsBuilder(String key, String value) {
            put(key, value);
        }

        public AdLogParamsBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }
    }

    private static final AdLogParams instance = new AdLogParams();
    private EventLog eventLog;

    public static AdLogParams getInstance() {
        return instance;
    }

    public void record(EventLog eventLog) {
        this.eventLog = eventLog;
    }

    public static void log(String event, AdLogParamsBuilder builder) {
        if (instance.eventLog != null) {
            // The builder's own map is passed, not a copy.
            instance.eventLog.onEvent(event, builder.params);
        }
    }
}
