/*
 * A lazily created singleton around FlurryAgent. It keeps the application context, so every
 * session and event call passes FlurryAgent the same context. Analytics reaches it through
 * HSApplication's context.
 */
package flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * The app's side of Flurry.
 */
public class FlurryManager {
    private static FlurryManager instance;

    private final Context context;

    private FlurryManager(Context context) {
        this.context = context;
    }

    public static synchronized FlurryManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context matters, and only its application context is kept,
            // so an activity passed in is not held by the static instance.
            instance = new FlurryManager(context.getApplicationContext());
        }
        return instance;
    }

    public void startSession() {
        FlurryAgent.startSession(context);
    }

    public void stopSession() {
        FlurryAgent.endSession(context);
    }

    public void logEvent(String eventId, Map<String, Object> values) {
        FlurryAgent.logEvent(eventId, values);
    }
}
