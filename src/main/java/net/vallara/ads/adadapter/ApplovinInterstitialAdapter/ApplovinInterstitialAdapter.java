/*
 * Bridges the ad framework's interstitial adapter to a shared ApplovinInterstitialManager
 * singleton. The static initializeSDK starts that manager and isReady reports its state. loadAd
 * hands the first placement id and this adapter to the manager, and unregisterAd detaches the same
 * pair. createAd wraps a placement in an ApplovinInterstitialAd.
 */
package net.vallara.ads.adadapter.ApplovinInterstitialAdapter;

import android.app.Application;
import android.content.Context;

import net.vallara.ads.base.AcbErrorFactory;
import net.vallara.ads.base.AcbInterstitialAdapter;
import net.vallara.ads.base.AcbInterstitialAds;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbHandlerManager;

public class ApplovinInterstitialAdapter extends AcbInterstitialAdapter implements AcbInterstitialAds.AdFactory {
    private static boolean sdkInitialized = false;

    public ApplovinInterstitialAdapter(Context context, AcbVendorConfig placement) {
        super(context, placement);
    }

    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable runnable) {
        // The framework's work handler is passed for both handler parameters, and runnable is
        // passed on unchanged.
        ApplovinInterstitialManager.getInstance().initialize(application, AcbHandlerManager.getInstance().getWorkHandler(),
                AcbHandlerManager.getInstance().getWorkHandler(), runnable);
    }

    @Override
    public AcbInterstitialAds.Ad createAd(AcbVendorConfig placement) {
        return new ApplovinInterstitialAd(placement);
    }

    @Override
    protected boolean isReady() {
        return ApplovinInterstitialManager.getInstance().isInitialized();
    }

    @Override
    public void configureCache() {
        vendorConfig.setCacheConfig(3600, 4, 1);
    }

    @Override
    public void loadAd() {
        // An empty placement list fails at once with error code 15 instead of reading element 0.
        // When ids are present, only the first is used.
        if (vendorConfig.getPlacementIds().length <= 0) {
            notifyLoadFailed(AcbErrorFactory.create(15));
            return;
        }
        ApplovinInterstitialManager.getInstance().load(vendorConfig.getPlacementIds()[0], this);
    }

    @Override
    public void unregisterAd() {
        super.unregisterAd();
        // Unregisters with the same first placement id that loadAd used, after the base class
        // cleanup has run.
        ApplovinInterstitialManager.getInstance().unregister(vendorConfig.getPlacementIds()[0], this);
    }
}
