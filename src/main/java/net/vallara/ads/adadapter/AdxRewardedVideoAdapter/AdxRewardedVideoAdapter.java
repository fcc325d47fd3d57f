/*
 * Serves Adx rewarded videos through the Dfp rewarded adapter's loading, with Google SDK setup and
 * its initialized state taken from GoogleAdsHelper and the SDK initialized on the background
 * handler.
 */
package net.vallara.ads.adadapter.AdxRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;

import net.vallara.ads.adadapter.DfpRewardedVideoAdapter.DfpRewardedVideoAdapter;
import net.vallara.ads.adadapter.GoogleAdsHelper;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.utils.HandlerManager;

public class AdxRewardedVideoAdapter extends DfpRewardedVideoAdapter {

    public AdxRewardedVideoAdapter(Context context, VendorConfig adPlacementConfig) {
        super(context, adPlacementConfig);
    }

    public static boolean initSDK(Context context) {
        return DfpRewardedVideoAdapter.initSDK(context);
    }

    public static void initializeSDK(Application app, final Runnable onInitFinished) {
        GoogleAdsHelper.initialize(app, onInitFinished, HandlerManager.getInstance().getBackgroundHandler());
    }

    @Override
    protected boolean isSdkInitialized() {
        return GoogleAdsHelper.isInitialized();
    }

    @Override
    public void applyDefaultConfig() {
        // 3600 / 2 gives 1800 as the first cache parameter, half the Adx interstitial default of
        // 3600.
        vendorConfig.setCacheParams(3600 / 2, 3, 1);
    }
}
