/*
 * Builder.build creates a config and stores it in the static instance, so getInstance returns null
 * until some Builder has built one. HyperdataManager.onApplicationCreate later calls markReady on
 * the config it was given. ready is volatile, so other threads see the flag once it is set.
 */
package config;

import android.content.Context;

import com.ralraria.ledflashlight.mini.R;

/**
 * The framework's configuration. The last one built is the app's; it becomes ready once
 * HyperdataManager has finished the app's start.
 */
public class HyperConfig {
    /**
     * The app's colours and icons, as the framework's screens read them.
     */
    public static final Builder defaults = new Builder(null);

    private static HyperConfig instance;

    private volatile boolean ready;

    public static HyperConfig getInstance() {
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    public void markReady() {
        ready = true;
    }

    public static class Builder {
        public int titleColor = R.color.toolbar_title;
        public int backgroundColor = R.color.toolbar_background;
        public int homeIcon = R.drawable.ic_up;
        public int homeIconDark = R.drawable.ic_up_dark;

        public Builder(Context context) {
        }

        public HyperConfig build() {
            // Every build replaces the static instance; earlier configs stay with whoever still
            // holds them.
            return instance = new HyperConfig();
        }
    }
}
