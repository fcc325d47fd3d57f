/*
 * Drives a shared ApplovinRewardedVideoManager singleton through the interstitial adapter
 * contract. initializeSDK starts the manager and isReady reports its state. loadAd and
 * unregisterAd pass the first placement id together with this adapter, and createAd wraps a
 * placement in an ApplovinRewardedVideoAd.
 */
package net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;

import net.vallara.ads.base.AcbErrorFactory;
import net.vallara.ads.base.AcbInterstitialAdapter;
import net.vallara.ads.base.AcbInterstitialAds;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbHandlerManager;

public class ApplovinRewardedVideoAdapter extends AcbInterstitialAdapter implements AcbInterstitialAds.AdFactory {

    public ApplovinRewardedVideoAdapter(Context context, AcbVendorConfig placement) {
        super(context, placement);
    }

    /**
     * Check if AppLovin RewardedVideo SDK is init properly.
     * @param context context
     * @return if SDK is inted;
     */
    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable runnable) {
        // Both handler parameters receive the same work handler, and runnable is passed on
        // unchanged.
        ApplovinRewardedVideoManager.getInstance().initialize(application, AcbHandlerManager.getInstance().getWorkHandler(),
                AcbHandlerManager.getInstance().getWorkHandler(), runnable);
    }

    @Override
    public AcbInterstitialAds.Ad createAd(AcbVendorConfig placement) {
        return new ApplovinRewardedVideoAd(placement);
    }

    @Override
    protected boolean isReady() {
        return ApplovinRewardedVideoManager.getInstance().isInitialized();
    }

    @Override
    public void configureCache() {
        // The first cache value is 24 * 3600 = 86400, twenty-four times the 3600 the AppLovin
        // interstitial and native adapters use. The other two values match theirs.
        vendorConfig.setCacheConfig(24 * 3600, 4, 1);
    }

    @Override
    public void loadAd() {
        // Fewer than one placement id fails with error code 15. Otherwise only element 0 is used,
        // both here and in unregisterAd.
        if (vendorConfig.getPlacementIds().length < 1) {
            notifyLoadFailed(AcbErrorFactory.create(15));
            return;
        }
        ApplovinRewardedVideoManager.getInstance().load(vendorConfig.getPlacementIds()[0], this);
    }

    @Override
    public void unregisterAd() {
        super.unregisterAd();
        ApplovinRewardedVideoManager.getInstance().unregister(vendorConfig.getPlacementIds()[0], this);
    }
}
