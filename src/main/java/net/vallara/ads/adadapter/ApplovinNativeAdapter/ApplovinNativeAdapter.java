/*
 * Loads AppLovin native ads straight from the SDK's native ad service and turns them into
 * framework ads. loadAd validates the placement and the vendor switch, then starts a timed
 * analytics event whose id it keeps in requestId. It then issues the request with a static
 * listener. That listener ends the same timed event and reports either the wrapped ads or a
 * failure back through the adapter's notify methods.
 */
package net.vallara.ads.adadapter.ApplovinNativeAdapter;

import android.app.Application;
import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.adadapter.ApplovinAdapterHelper;
import net.vallara.ads.base.AcbAd;
import net.vallara.ads.base.AcbAdapter;
import net.vallara.ads.base.AcbErrorFactory;
import net.vallara.ads.base.AcbVendorChecker;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.base.analytics.AcbAnalytics;
import net.vallara.ads.common.utils.AcbHandlerManager;
import net.vallara.ads.common.utils.AcbLog;

public class ApplovinNativeAdapter extends AcbAdapter {
    /**
     * Holds the id of the timed analytics event for the current request. loadAd sets it and the
     * listener reads it to end that event, so a second load started before the first returns
     * replaces it.
     */
    public String requestId;

    public ApplovinNativeAdapter(Context context, AcbVendorConfig placement) {
        super(context, placement);
    }

    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable runnable) {
        ApplovinAdapterHelper.initialize(application, runnable, AcbHandlerManager.getInstance().getWorkHandler());
    }

    @Override
    protected boolean isReady() {
        return ApplovinAdapterHelper.isInitialized();
    }

    @Override
    public void configureCache() {
        vendorConfig.setCacheConfig(3600, 4, 1);
    }

    @Override
    public void loadAd() {
        if (vendorConfig.getPlacementIds().length <= 0) {
            AcbLog.error("AppLovinAdapter_TAG", "onLoad must have plamentId");
            notifyLoadFailed(AcbErrorFactory.create(15));
            return;
        }
        // Stops with error code 14 when the vendor is switched off, before any timing or SDK call
        // starts.
        if (!AcbVendorChecker.isEnabled(context, vendorConfig.getVendor())) {
            notifyLoadFailed(AcbErrorFactory.create(14));
            return;
        }
        markLoadStart();
        requestId = AcbAnalytics.startTimedEvent("adapter_request_async", "vendor", "APPLOVINNATIVE");
        // Asks for vendorConfig.getLoadCount() ads on the first placement id. The listener gets
        // this adapter so the results route back to it.
        AppLovinSdk.getInstance(context).getNativeAdService().loadNativeAds(vendorConfig.getLoadCount(), vendorConfig.getPlacementIds()[0], new NativeAdLoadListener(ApplovinNativeAdapter.this));
    }

    /**
     * Static and holding only a WeakReference, so a request the SDK still holds does not keep the
     * adapter alive. If the adapter has been collected, both callbacks do nothing, not even end
     * the analytics event.
     */
    private static class NativeAdLoadListener implements AppLovinNativeAdLoadListener {

        private WeakReference<ApplovinNativeAdapter> adapterRef;

        private NativeAdLoadListener(ApplovinNativeAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onNativeAdsFailedToLoad(int errorCode) {
            ApplovinNativeAdapter adapter = adapterRef.get();
            if (adapter != null) {
                AcbAnalytics.endTimedEvent(adapter.requestId);
                // ApplovinAdapterHelper turns the SDK's numeric error code into a message, which
                // is tagged with the vendor name.
                adapter.notifyLoadFailed(AcbErrorFactory.create(adapter.vendorConfig.getVendorName(), ApplovinAdapterHelper.getErrorMessage(errorCode)));
            }
        }

        @Override
        public void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds) {
            ApplovinNativeAdapter adapter = adapterRef.get();
            if (adapter != null) {
                AcbAnalytics.endTimedEvent(adapter.requestId);
                List<AcbAd> payloads = new ArrayList<>();
                // A null list, an empty list or a list of only null entries leaves payloads empty.
                // For example, three ads with one null yield two wrappers.
                if (nativeAds != null && !nativeAds.isEmpty()) {
                    for (AppLovinNativeAd nativeAppLovinAd : nativeAds) {
                        if (nativeAppLovinAd == null) {
                            continue;
                        }
                        ApplovinNativeAdWrapper payload = new ApplovinNativeAdWrapper(adapter.context, adapter.vendorConfig, nativeAppLovinAd);
                        payloads.add(payload);
                    }
                }

                if (!payloads.isEmpty()) {
                    adapter.notifyAdsLoaded(payloads);
                } else {
                    // Nothing usable came back, so the load is reported as failed with error code
                    // 20 rather than as an empty success.
                    adapter.notifyLoadFailed(AcbErrorFactory.create(20));
                }
            }
        }
    }
}
