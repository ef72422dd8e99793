/*
 * Holds the application context and activates the Facebook app-events logger with it; init must
 * precede start, which otherwise passes a null context.
 */
package unnamed;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public class FacebookAdTracker {
    private static final FacebookAdTracker instance = new FacebookAdTracker();
    private Context context;

    public static FacebookAdTracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        AppEventsLogger.activateApp(context);
    }
}
