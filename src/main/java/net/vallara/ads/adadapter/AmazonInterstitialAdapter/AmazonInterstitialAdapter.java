/*
 * Loads an interstitial in two stages. First it requests a bid through the Amazon loader using the
 * first ad unit id. Then it hands that bid to a mediation SDK picked by the "biddingIds" extra:
 * MoPub, or Google's PublisherInterstitialAd, both loaded with the second ad unit id. startLoad
 * checks the ids and the bidding config, requestBids posts the bid request to the callback
 * handler, and its success callback calls loadMopubAd or loadDfpAd, each reporting through
 * notifyAdsLoaded or notifyLoadFailed. Each stage opens its own RequestTracker id, kept in a field
 * and closed by the matching callback.
 */
package net.vallara.ads.adadapter.AmazonInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.amazon.device.ads.f;
import com.amazon.device.ads.g;
import com.amazon.device.ads.h;
import com.amazon.device.ads.i;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.adadapter.AmazonAdapterHelper;
import net.vallara.ads.base.AcbErrorFactory;
import net.vallara.ads.base.AcbInterstitialAdapter;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.base.AdRequestFilter;
import net.vallara.ads.base.tracking.RequestTracker;
import net.vallara.ads.common.utils.AcbHandlerManager;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.common.utils.ConfigUtils;

public class AmazonInterstitialAdapter extends AcbInterstitialAdapter {

    private static final String[] requiredClassNames = {
            "com.mopub.mobileads.MoPubInterstitial",
            "com.mopub.volley.RequestQueue",
            "com.amazon.device.ads.DTBAdLoader",
            "com.amazon.device.ads.AdRegistration",
    };

    /**
     * Created in requestBids on the callback handler and released by destroyAd, which calls its
     * a() there before dropping the reference.
     */
    private com.amazon.device.ads.e dtbAdLoader;

    /**
     * Non-null only while a MoPub load is pending; once loaded the instance is wrapped in a
     * MopubInterstitialAd and the field is set to null, so destroyAd will not destroy an ad
     * already handed out.
     */
    private MoPubInterstitial mopubInterstitial;
    /**
     * Cleared, with its listener removed, once the loaded ad is wrapped in a DfpInterstitialAd.
     */
    private PublisherInterstitialAd dfpInterstitial;

    /**
     * One tracking id per stage: the bid request, the MoPub load and the DFP load, each started
     * just before its request and ended in the matching success or failure callback.
     */
    private String amazonTrackingId;
    private String mopubTrackingId;
    private String dfpTrackingId;

    /**
     * Set true by startLoad when the config map holds a non-empty biddingIds string; nothing in
     * this class sets it back to false.
     */
    private boolean hasBidding;

    public AmazonInterstitialAdapter(Context context, AcbVendorConfig adConfig) {
        super(context, adConfig);
    }

    /**
     * Returns false, after logging, only below API level 16 (Jelly Bean); every other level
     * passes.
     */
    public static boolean initSDK(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            AcbLog.error("Failed to Create Ad, The Android version wasn't supported! Amazonmopub Interstitial support version is 16");
            result = false;
        }

        return result;
    }

    /**
     * sdkReadyCallback is passed unchanged to the shared Amazon helper, which is given the worker
     * handler.
     */
    public static void initializeSDK(Application application, final Runnable sdkReadyCallback) {
        AmazonAdapterHelper.initialize(application, sdkReadyCallback, AcbHandlerManager.getInstance().getWorkerHandler());
    }

    @Override
    protected boolean isSdkReady() {
        return AmazonAdapterHelper.isInitialized();
    }

    @Override
    public void configureTimeouts() {
        adConfig.setLoadParams(3500, 4, 1);
    }

    @Override
    public void startLoad() {

        // Two ids are needed: index 0 is the Amazon slot for the bid and index 1 the MoPub or DFP
        // unit. An array of length 0 or 1 fails with error 15 before any request.
        if (adConfig.getAdUnitIds().length <= 1) {
            AcbLog.error("AmazonInterstitial Adapter onLoad() must have SlotId and Mediation UnitId");
            notifyLoadFailed(AcbErrorFactory.create(15));
            return;
        }

        // optString falls back to the "" default when the key is missing, and TextUtils.isEmpty
        // treats that as empty, so hasBidding stays false and the load fails with error 17.
        if (!TextUtils.isEmpty(ConfigUtils.optString(adConfig.getConfigMap(), "", new String[]{"biddingIds"}))) {
            hasBidding = true;
        }

        if (hasBidding) {
            requestBids();
        } else {
            notifyLoadFailed(AcbErrorFactory.create(17));
        }

        if (AcbLog.isDebugEnabled()) {
            AcbLog.info("AmazonInterstitialAdapter", "Start to load DTB info");
        }

    }

    private void requestBids() {
        // When AdRequestFilter.check returns true the load is refused with error 14 before any
        // loader is created.
        if (AdRequestFilter.check(context, adConfig.getFilterConfig())) {
            notifyLoadFailed(AcbErrorFactory.create(14));

            return;
        }
        //DTB request

        AcbHandlerManager.getInstance().getCallbackHandler().post(new Runnable() {
            @Override
            public void run()
            {
                // Creating the loader on the callback handler, the same handler destroyAd posts
                // to, keeps creation and release on one thread and in queue order.
                dtbAdLoader = new f();

                // The first ad unit id is handed to the loader wrapped in h.a_2.
                dtbAdLoader.a(new h.a_2(adConfig.getAdUnitIds()[0]));

                // The tracking id is set before the listener is attached and the request issued,
                // so either callback finds amazonTrackingId already filled.
                amazonTrackingId = RequestTracker.start("adapter_request_async", "vendor", "AMAZONINTERSTITIAL");

                dtbAdLoader.a(new com.amazon.device.ads.d() {
                    @Override
                    public void a(final g dtbAd) {
                        // The mediation SDK is picked from the biddingIds entry of getExtras();
                        // any value other than MOPUB or DFP ends the load with error 17.
                        RequestTracker.end(amazonTrackingId);

                        // The bid is handed to the mediation SDK named in the config
                        if ("MOPUB".equals(adConfig.getExtras().get("biddingIds"))) {
                            loadMopubAd(dtbAd);
                        } else if ("DFP".equals(adConfig.getExtras().get("biddingIds"))) {
                            loadDfpAd(dtbAd);
                        } else {
                            notifyLoadFailed(AcbErrorFactory.create(17));
                        }
                    }

                    @Override
                    public void a(final com.amazon.device.ads.a_2 error) { //no dtbAd is returned if this method is called
                        RequestTracker.endWithFailure(amazonTrackingId);
                        // A null error still fails the load, with this fallback message.
                        String errorMessage = "Unknown error";

                        if (error != null) {
                            errorMessage = error.b();
                        }

                        AcbLog.info("AmazonInterstitialAdapter", "onFailure(), Load failed, DTBAd! " + errorMessage);

                        notifyLoadFailed(AcbErrorFactory.create("Amazon Interstitial", errorMessage));
                    }
                });
            }
        });

    }

    private void loadMopubAd(final g dtbAd) {

        // Index 1 is the MoPub unit; the bid reaches MoPub only through the keyword string taken
        // from dtbAd.f().
        mopubInterstitial = new MoPubInterstitial(context, adConfig.getAdUnitIds()[1]);
        String keyword = dtbAd.f();
        mopubInterstitial.setKeywords(keyword);
        mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                RequestTracker.end(mopubTrackingId);

                if (AcbLog.isDebugEnabled()) {
                    AcbLog.info("AmazonInterstitialAdapter", "onInterstitialLoaded(), ad = " + interstitial);
                }

                // A null interstitial in the success callback is reported as error 20 instead of
                // being wrapped.
                if (interstitial == null) {
                    AcbLog.info("AmazonInterstitialAdapter", "onInterstitialLoaded(), Load Success, But The ad is Null, Return!");
                    notifyLoadFailed(AcbErrorFactory.create(20));
                } else {
                    AcbLog.info("AmazonInterstitialAdapter", "onInterstitialLoaded(), Load Success, MoPub!");
                    MopubInterstitialAd mopubAd = new MopubInterstitialAd(adConfig, interstitial);
                    // Clearing the field before notifying passes ownership to MopubInterstitialAd,
                    // so a later destroyAd leaves the delivered ad alone.
                    mopubInterstitial = null;
                    List ads = new ArrayList<>();
                    ads.add(mopubAd);
                    notifyAdsLoaded(ads);
                }

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                RequestTracker.endWithFailure(mopubTrackingId);
                String errorMessage = "Unknown error";
                if (errorCode != null) {
                    errorMessage = errorCode.toString();
                }

                AcbLog.info("AmazonInterstitialAdapter", "onInterstitialFailed(), Load failed, MoPub! " + errorMessage);

                notifyLoadFailed(AcbErrorFactory.create("Amazon mopub Interstitial", "MopubSdk Load Fail : " + errorMessage));
            }

            // Show, click and dismiss events are ignored here; the adapter only reports the load
            // outcome.
            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            }
        });

        // The load timing and tracking id start after the listener is attached and just before
        // load(), so they cover only the MoPub request.
        markLoadStart();

        mopubTrackingId = RequestTracker.start("adapter_request_async", "vendor", "AMAZONMOPUBINTERSTITIAL");
        mopubInterstitial.load();
    }

    private void loadDfpAd(final g dtbAd) {

        dfpInterstitial = new PublisherInterstitialAd(context);
        dfpInterstitial.setAdUnitId(adConfig.getAdUnitIds()[1]);
        // The request is built from the bid through i.a.a(dtbAd); this is the only way the bid
        // reaches the DFP load.
        PublisherAdRequest adRequest = i.a.a(dtbAd).build();
        //add interstitial listener
        dfpInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                RequestTracker.end(dfpTrackingId);

                // Posting to the callback handler runs the null check, wrapping and clearing on
                // the same handler that requestBids and destroyAd use.
                AcbHandlerManager.getInstance().getCallbackHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (dfpInterstitial == null) {
                            notifyLoadFailed(AcbErrorFactory.create(0, "publisherInterstitialAd is null"));
                        } else {
                            List ads = new ArrayList<>();
                            ads.add(new DfpInterstitialAd(adConfig, dfpInterstitial));
                            // The listener is removed before the field is cleared, so this
                            // adapter's callbacks stop firing for an ad now owned by
                            // DfpInterstitialAd.
                            dfpInterstitial.setAdListener(null);
                            dfpInterstitial = null;
                            notifyAdsLoaded(ads);
                        }
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(final int errorCode) {
                super.onAdFailedToLoad(errorCode);
                RequestTracker.endWithFailure(dfpTrackingId);

                AcbHandlerManager.getInstance().getCallbackHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The numeric code is turned into the adapter error together with the
                        // vendor name from the config.
                        notifyLoadFailed(AcbErrorFactory.create(adConfig.getVendorName(), errorCode));
                    }
                });
            }
        });

        dfpTrackingId = RequestTracker.start("adapter_request_async", "vendor", "AMAZONDFPINTERSTITIAL");
        dfpInterstitial.loadAd(adRequest);

    }

    @Override
    public void destroyAd() {
        super.destroyAd();

        // Because release is posted to the callback handler, it runs after any load step already
        // queued there, such as loader creation in requestBids.
        AcbHandlerManager.getInstance().getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {

                if (dtbAdLoader != null) {
                    dtbAdLoader.a();
                    dtbAdLoader = null;
                }

                // Non-null only while a MoPub load is pending, since a successful load clears it
                // first.
                if (mopubInterstitial != null) {
                    mopubInterstitial.destroy();
                    mopubInterstitial = null;
                }


            }
        });
    }
}
