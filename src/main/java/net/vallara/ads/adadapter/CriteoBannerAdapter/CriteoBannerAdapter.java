/*
 * Loads a single Criteo banner and exposes it as an express ad. loadAd checks for a placement id
 * and the vendor switch, creates a CriteoBannerAd and starts a timed analytics event. It then
 * passes the numeric placement id and adListener to the banner. The listener's callbacks move the
 * load forward: b builds loadedAd and reports success, and f reports failure. d and e forward
 * impressions and clicks to loadedAd, so they depend on b having run first.
 */
package net.vallara.ads.adadapter.CriteoBannerAdapter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.criteo.view.CriteoBannerAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.adadapter.CriteoAdapterHelper;
import net.vallara.ads.base.AcbAd;
import net.vallara.ads.base.AcbErrorFactory;
import net.vallara.ads.base.AcbExpressAdapter;
import net.vallara.ads.base.AcbVendorChecker;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.base.analytics.AcbAnalytics;
import net.vallara.ads.common.utils.AcbHandlerManager;
import net.vallara.ads.common.utils.AcbLog;

public class CriteoBannerAdapter extends AcbExpressAdapter {
    private static final String TAG = CriteoBannerAdapter.class.getSimpleName();

    private CriteoBannerAd bannerAd;
    /**
     * Each callback logs a debug line, and only b, d, e and f act on adapter state.
     */
    private com.criteo.a_2.b_2 adListener = new com.criteo.a_2.b_2() {
        @Override
        public void a(com.criteo.a_2.a_3 criteoBannerAdView) {
            AcbLog.debug("CriteoSDK", "onAdRequest");
        }

        @Override
        public void b(com.criteo.a_2.a_3 criteoBannerAdView) {
            AcbLog.debug("CriteoSDK", "onAdFetched");
            AcbAnalytics.endTimedEvent(requestId);
            List<AcbAd> list = new ArrayList<>();
            // loadedAd is kept in a field, not just in the list, because the display and click
            // callbacks below need this same instance.
            loadedAd = new CriteoBannerExpressAd(vendorConfig, bannerAd);
            list.add(loadedAd);
            CriteoBannerAdapter.this.notifyAdsLoaded(list);
        }

        @Override
        public void c(com.criteo.a_2.a_3 criteoBannerAdView) {
            AcbLog.debug("CriteoSDK", "onAdDisplayNoAd");
        }

        @Override
        public void d(com.criteo.a_2.a_3 criteoBannerAdView) {
            AcbLog.debug("CriteoSDK", "onAdDisplayed");
            loadedAd.notifyImpression();
        }

        @Override
        public void e(com.criteo.a_2.a_3 criteoBannerAdView) {
            AcbLog.debug("CriteoSDK", "onAdClicked");
            loadedAd.notifyClick();
        }

        @Override
        public void f(com.criteo.a_2.a_3 criteoBannerAdView) {
            // Ends the same timed event as the success path, so each request is closed whichever
            // way it ends.
            AcbAnalytics.endTimedEvent(requestId);
            AcbLog.debug("CriteoSDK", "onAdRequestFailed");
            CriteoBannerAdapter.this.notifyLoadFailed(AcbErrorFactory.create(CriteoBannerAdapter.TAG, "Ad Request Failed"));
        }

        @Override
        public void g(com.criteo.a_2.a_3 criteoBannerAdView) {
            AcbLog.debug("CriteoSDK", "onAdRequestFiltered");
        }

        @Override
        public void h(com.criteo.a_2.a_3 criteoBannerAdView) {
            AcbLog.debug("CriteoSDK", "onAdClosed");
        }
    };
    /**
     * Timed-event id set in loadAd and ended by whichever of b or f fires.
     */
    private String requestId;
    private CriteoBannerExpressAd loadedAd;

    public CriteoBannerAdapter(final Context context, final AcbVendorConfig placement) {
        super(context, placement);
    }

    /**
     * Check if Criteo Wrapper SDK is init successfully
     * @param context context
     * @return if SDK is inited;
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean initSDK(Context context) {
        // Returns false on any device below Lollipop (API 21) and true on every later version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AcbLog.debug(TAG, "Failed to init Criteo Interstitial SDK, Android must be GINGERBREAD or later.");
            return false;
        }
        return true;
    }

    public static void initializeSDK(Application application, Runnable runnable) {
        CriteoAdapterHelper.initialize(application, runnable, AcbHandlerManager.getInstance().getWorkHandler());
    }

    @Override
    protected boolean isReady() {
        return CriteoAdapterHelper.isInitialized();
    }

    @Override
    public void configureCache() {
        vendorConfig.setCacheConfig(3600, 0, 5);
    }

    @Override
    public void loadAd() {
        if (vendorConfig.getPlacementIds().length <= 0) {
            AcbLog.error(TAG, "onLoad() must have plamentId");
            notifyLoadFailed(AcbErrorFactory.create(15));
            return;
        }

        // A disabled vendor fails with error code 14, and no banner is created.
        if (!AcbVendorChecker.isEnabled(context, vendorConfig.getVendor())) {
            notifyLoadFailed(AcbErrorFactory.create(14));
        } else {
            bannerAd = new CriteoBannerAd(context);
            try {
                markLoadStart();
                requestId = AcbAnalytics.startTimedEvent("adapter_request_async", "vendor", "CRITEOBANNER");
                // Integer.parseInt runs on the trimmed first id, so a non-numeric id such as "abc"
                // throws. The catch reports this, or any other Throwable from the block, as error
                // code 9 with that id in the message.
                bannerAd.a(context, Integer.parseInt(vendorConfig.getPlacementIds()[0].trim()), adListener);
            } catch (Throwable e) {
                notifyLoadFailed(AcbErrorFactory.create(9, "Unexpected exception Plament Id Error:"
                        + vendorConfig.getPlacementIds()[0]));
            }
            bannerAd.d();
        }
    }
}
