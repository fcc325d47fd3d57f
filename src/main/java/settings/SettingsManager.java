/*
 * Singleton holding one HyperSettings created with it; getSettings always returns that same
 * object.
 */
package settings;

public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    private final HyperSettings settings = new HyperSettings();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public HyperSettings getSettings() {
        return settings;
    }
}
