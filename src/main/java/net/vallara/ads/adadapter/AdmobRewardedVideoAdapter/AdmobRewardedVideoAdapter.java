/*
 * Loads one AdMob rewarded ad for a placement and hands it to the base reward adapter wrapped in
 * an AdmobRewardedAd. onLoad runs its guards in a fixed order: Google Play services, at least one
 * placement id, consent on Huawei devices, then vendor availability. It reports a coded failure at
 * the first guard that fails. Otherwise it posts to the main handler, builds the request with the
 * content URL and privacy extras, opens request tracking and starts the load on a new rewarded-ad
 * object. The shared rewardedAdListener field closes that same tracked request, so requestId and
 * rewardedAd are written before the load starts and read in its callbacks.
 */
package net.vallara.ads.adadapter.AdmobRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.c.l;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.ArrayList;
import java.util.List;

import net.vallara.AcbPrivacy;
import net.vallara.ads.adadapter.GoogleAdsHelper;
import net.vallara.ads.base.AcbError;
import net.vallara.ads.base.AcbRewardAdAdapter;
import net.vallara.ads.base.AdapterAvailability;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.tracking.RequestTracker;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.common.utils.AppContextHolder;
import net.vallara.ads.common.utils.HandlerManager;

public class AdmobRewardedVideoAdapter extends AcbRewardAdAdapter {
    private static final String logTag = AdmobRewardedVideoAdapter.class.getSimpleName();

    /**
     * Replaced on every load that passes the guards; the success callback wraps whichever instance
     * is current at that moment.
     */
    private com.google.android.gms.ads.c.a_2 rewardedAd;
    private String requestId;



    public static void initializeSDK(Application app, final Runnable onInitFinished) {
        GoogleAdsHelper.initialize(app, onInitFinished, HandlerManager.getInstance().getBackgroundHandler());
    }

    public AdmobRewardedVideoAdapter(Context c, VendorConfig adPlacementConfig) {
        super(c, adPlacementConfig);
    }

    /**
     * Returns true unless the class probe below throws an Error. In that case the Error is passed
     * to l.f().a, and any Throwable from that hand-off is swallowed so the method still returns
     * false.
     */
    public static boolean initSDK(Context context) {
        boolean isSuc = true;
        try {
            // Fails with an Error when the rewarded ad class is missing
            Class<?> rewardedAd = com.google.android.gms.ads.c.a_2.class;
            rewardedAd.getSimpleName();
        } catch (Error e) {
            isSuc = false;
            try {
                final l instance = l.f();
                instance.a(e);
            } catch (Throwable ignore) {
            }
        }
        return isSuc;
    }

    @Override
    protected boolean isSdkInitialized() {
        return GoogleAdsHelper.isInitialized();
    }

    @Override
    public void applyDefaultConfig() {
        // 3600 / 2 gives 1800 as the first cache parameter, half the value the Adx interstitial
        // adapter uses; the other two are 3 and 1.
        this.vendorConfig.setCacheParams(3600 / 2, 3, 1);
    }

    @Override
    public void onLoad() {
        boolean googlePlayServiceValid = GoogleAdsHelper.isGooglePlayServicesAvailable();
        if (!googlePlayServiceValid) {
            this.notifyLoadFailed(AcbError.create(30));
            return;
        }

        if (vendorConfig.getPlacementIds().length <= 0) {
            AcbLog.error("Admob reward Adapter onLoad() must have plamentId");
            notifyLoadFailed(AcbError.create(15));
            return;
        }

        // A Huawei device without consent is refused outright, instead of being sent with the
        // no-consent extra that the request below adds for other devices.
        if (AcbPrivacy.getInstance().hasConsent() == false && GoogleAdsHelper.isHuaweiDevice) {
            this.notifyLoadFailed(AcbError.create(vendorConfig.getName(), "GDPR NOT CONSENT HUWEI User can't onLoad "));
            return;
        }

        boolean ready = AdapterAvailability.isAvailable(AppContextHolder.getContext(), vendorConfig.getVendor());

        if (ready) {
            HandlerManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.google.android.gms.ads.d.a_2 request = new com.google.android.gms.ads.d.a_2();
                    if (!TextUtils.isEmpty(vendorConfig.getContentUrl())) {
                        request.c(vendorConfig.getContentUrl());
                    }
                    // The second placement id goes to request.b only in debug builds that have
                    // more than one id; index 0 always stays the ad unit.
                    if (AcbLog.isDebugging() && vendorConfig.getPlacementIds().length > 1) {
                        request.b(vendorConfig.getPlacementIds()[1]);
                    }
                    Bundle bundle = new Bundle();
                    if (AcbPrivacy.getInstance().hasConsent() == false) {
                        bundle.putString("npa", "1");
                    }
                    // The rating extra is added only when the stored rating differs from the
                    // "unknow" marker.
                    if (!AcbPrivacy.getInstance().getMaxAdContentRating().equals("unknow")) {
                        bundle.putString("max_ad_content_rating", AcbPrivacy.getInstance().getMaxAdContentRating());
                    }
                    request.a(AdMobAdapter.class, bundle);

                    com.google.android.gms.ads.d adRequest = request.a();

                    // The load start is marked and tracking is opened before the ad object is
                    // created, so requestId is already set when a listener callback ends it.
                    markLoadStart();
                    requestId = RequestTracker.start("adapter_request_async", "vendor", "ADMOBREWARD");

                    rewardedAd = new com.google.android.gms.ads.c.a_2(context, vendorConfig.getPlacementIds()[0]);
                    rewardedAd.a(adRequest, rewardedAdListener);

                }
            });
        } else {
            notifyLoadFailed(AcbError.create(14));
        }
    }

    /**
     * Built once with the adapter, so every load uses the same listener instance. The int callback
     * reports failure with that code, and the no-argument callback reports a single-element
     * success list.
     */
    private com.google.android.gms.ads.c.b_2 rewardedAdListener = new com.google.android.gms.ads.c.b_2() {
        @Override
        public void a(int errorCode) {
            RequestTracker.end(requestId);
            notifyLoadFailed(AcbError.create(logTag, "Rewarded Ad Failed To Load : " + errorCode));
        }

        @Override
        public void a() {
            RequestTracker.end(requestId);
            List ads = new ArrayList<>();
            ads.add(new AdmobRewardedAd(vendorConfig, rewardedAd));
            notifyLoadSuccess(ads);
        }
    };

    @Override
    public void onCancel() {
        super.onCancel();
        AcbLog.debug(logTag, "Admob reward adapter cancelled");
    }
}
