/*
 * Application class that publishes itself and its context through static accessors and starts the
 * HyperdataManager before any other component runs. attachBaseContext sets the statics first, then
 * calls init with the channel id and config, which subclasses can supply by overriding
 * getChannelId and createConfig.
 */
package net.vallara.uniform;

import android.app.Application;
import android.content.Context;

import config.HyperConfig;
import data.HyperdataManager;
import settings.HyperSettings;
import settings.SettingsManager;
import utils.Logger;
import utils.ProcessUtils;

public class HSApplication extends Application {
    private static HSApplication INSTANCE;
    private static Context appContext;

    public static boolean isDebugMode = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The statics are set before init runs, so code reached from init can already call
        // getAppContext and isInMainProcess.
        appContext = this;
        INSTANCE = this;
        // getChannelId and createConfig are called here, before onCreate, so an override must not
        // rely on state that its subclass sets up in onCreate.
        HyperdataManager.getInstance().init(this, getChannelId(), createConfig(this));
        isDebugMode = Logger.isDebugEnabled();
    }

    protected HyperConfig createConfig(Context context) {
        return new HyperConfig.Builder(context).build();
    }

    public String getChannelId() {
        return "";
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static HyperSettings getSettings() {
        return SettingsManager.getInstance().getSettings();
    }

    public static boolean isInMainProcess() {
        // INSTANCE is set in attachBaseContext, so this only gives a meaningful answer once the
        // application has been attached.
        return ProcessUtils.isMainProcess(INSTANCE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HyperdataManager.getInstance().onApplicationCreate();
    }
}
