/*
 * Singleton holding the channel string that HyperdataManager.init stores; getChannel returns the
 * empty string until init runs.
 */
package config;

/**
 * The app's identity as the framework was started with it.
 */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    private String channel = "";

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
