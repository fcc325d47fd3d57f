/*
 * Serves Adx interstitials by reusing the Dfp interstitial adapter's loading unchanged, while
 * taking SDK setup and its initialized state from GoogleAdsHelper on the background handler and
 * using its own default cache parameters of 3600, 3 and 1.
 */
package net.vallara.ads.adadapter.AdxInterstitialAdapter;

import android.app.Application;
import android.content.Context;

import net.vallara.ads.adadapter.DfpInterstitialAdapter.DfpInterstitialAdapter;
import net.vallara.ads.adadapter.GoogleAdsHelper;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.utils.HandlerManager;

public class AdxInterstitialAdapter extends DfpInterstitialAdapter {

    public AdxInterstitialAdapter(Context context, VendorConfig adPlacementConfig) {
        super(context, adPlacementConfig);
    }

    public static void initializeSDK(Application app, final Runnable onInitFinished) {
        GoogleAdsHelper.initialize(app, onInitFinished, HandlerManager.getInstance().getBackgroundHandler());
    }

    /**
     * Delegates the class check to the Dfp adapter, so both adapters report the same availability.
     */
    public static boolean initSDK(Context context) {
        return DfpInterstitialAdapter.initSDK(context);
    }

    @Override
    protected boolean isSdkInitialized() {
        return GoogleAdsHelper.isInitialized();
    }

    @Override
    public void applyDefaultConfig() {
        vendorConfig.setCacheParams(3600, 3, 1);
    }
}
