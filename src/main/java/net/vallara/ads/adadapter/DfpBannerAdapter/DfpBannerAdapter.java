/*
 * Serves DFP banner ads, either by loading a PublisherAdView itself or by handing the load to
 * sub-adapters. The constructor passes itself to GoogleAdAdapterHelper.attachAdapters, and
 * setAdapters fills the list that hasAdapters checks. loadAd gates on the helper and the placement
 * ids. With sub-adapters it starts the first one; otherwise requestBannerAd builds and loads the
 * view. The publisherAdView field is shared by the load callbacks and unregisterAd, and it is only
 * touched inside main-handler runnables.
 */
package net.vallara.ads.adadapter.DfpBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.c.l;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.AcbConsentManager;
import net.vallara.ads.adadapter.GoogleAdAdapterHelper;
import net.vallara.ads.base.AcbAd;
import net.vallara.ads.base.AcbAdapter;
import net.vallara.ads.base.AcbErrorFactory;
import net.vallara.ads.base.AcbExpressAdapter;
import net.vallara.ads.base.AcbVendor;
import net.vallara.ads.base.AcbVendorChecker;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.base.analytics.AcbAnalytics;
import net.vallara.ads.common.utils.AcbError;
import net.vallara.ads.common.utils.AcbHandlerManager;
import net.vallara.ads.common.utils.AcbLog;

public class DfpBannerAdapter extends AcbExpressAdapter {
    private static final String TAG = DfpBannerAdapter.class.getSimpleName();
    private static boolean sdkChecked = false;
    private PublisherAdView publisherAdView;
    /**
     * Sub-adapters a load may be handed to. When this is null or empty, the adapter loads the
     * banner itself.
     */
    private List<AcbAdapter> adapters;
    private String requestId;

    public DfpBannerAdapter(final Context context, AcbVendorConfig placement) {
        super(context, placement);
        GoogleAdAdapterHelper.attachAdapters(context, placement, this);
    }

    private void requestBannerAd() {
        // The enabled check uses the ADMOBBANNER vendor, not vendorConfig.getVendor(), so this
        // banner follows that vendor's switch.
        if (!AcbVendorChecker.isEnabled(context, new AcbVendor("ADMOBBANNER"))) {
            notifyLoadFailed(AcbErrorFactory.create(14));
        } else {
            // Creating, configuring and loading the view happen in a main-handler runnable because
            // Android views must be used on the main thread. Any Throwable in the block becomes
            // error code 9 with its text.
            AcbHandlerManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        publisherAdView = new PublisherAdView(context);
                        publisherAdView.setAdUnitId(vendorConfig.getPlacementIds()[0]);
                        publisherAdView.setAdSizes(new AdSize(vendorConfig.getAdSize().getWidth(), vendorConfig.getAdSize().getHeight()));
                        publisherAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(final int i) {
                                super.onAdFailedToLoad(i);
                                // Ends the timed event in the SDK callback, then posts the failure
                                // with the SDK's integer error code to the main handler.
                                AcbAnalytics.endTimedEvent(requestId);
                                AcbHandlerManager.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DfpBannerAdapter.this.notifyLoadFailed(AcbErrorFactory.create("Dfp Banner", i));
                                    }
                                });
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                AcbAnalytics.endTimedEvent(requestId);
                                AcbHandlerManager.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (publisherAdView != null) {
                                            List<AcbAd> adapterList = new ArrayList<>();
                                            adapterList.add(new DfpBannerExpressAd(DfpBannerAdapter.this.vendorConfig, publisherAdView));
                                            // The field is cleared once DfpBannerExpressAd holds
                                            // the view, so a later unregisterAd does not tear down
                                            // a view the ad now owns.
                                            publisherAdView = null;
                                            notifyAdsLoaded(adapterList);
                                        } else {
                                            // A null field here means unregisterAd's runnable ran
                                            // before this one, so the load is reported as failed
                                            // with error code 0.
                                            notifyLoadFailed(AcbErrorFactory.create(0, "Already cancelled, PublisherAdView is null"));
                                        }
                                    }
                                });
                            }
                        });

                        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                        // Without consent, the request carries the npa=1 extra for AdMobAdapter,
                        // which asks the Google SDK for non-personalized ads.
                        if (!AcbConsentManager.getInstance().isConsentGranted()) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        }
                        if (!TextUtils.isEmpty(vendorConfig.getRequestTargeting())) {
                            builder.b(vendorConfig.getRequestTargeting());
                        }
                        // The second placement id is registered as a test device, next to the
                        // fixed one, only while debug logging is on and only if that id exists and
                        // is not empty.
                        if (AcbLog.isDebugging() && vendorConfig.getPlacementIds().length > 1 && !TextUtils.isEmpty(vendorConfig.getPlacementIds()[1])) {
                            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(vendorConfig.getPlacementIds()[1]);
                        }
                        // requestId is set after the listener is attached but before loadAd, so
                        // any callback ends this request's event.
                        markLoadStart();
                        requestId = AcbAnalytics.startTimedEvent("adapter_request_async", "vendor", "DFPBANNER");
                        publisherAdView.loadAd(builder.build());
                    } catch (Throwable t) {
                        notifyLoadFailed(AcbErrorFactory.create(9, t.toString()));
                    }
                }
            });
        }

    }

    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AcbLog.warn("Failed to Create Ad, The Android version wasn't supported! DFPBanner support version is 14");
            return false;
        }

        // The class probe runs unless all three hold: sdkChecked is true, disableOnNewerAndroid is
        // set and the device is on Android N or later. When all three hold, the method returns
        // false without probing.
        if (!sdkChecked || !GoogleAdAdapterHelper.disableOnNewerAndroid || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Touch the Google Ads classes to make sure the SDK is on the classpath
            try {
                PublisherAdView.class.getName();
                com.google.android.gms.ads.d.class.getName();
                return true;
            } catch (NoClassDefFoundError e) {
                try {
                    l.f().a(e);
                } catch (Throwable ignored) {
                }
                return false;
            }

        }
        return false;
    }

    public static void initializeSDK(Application application, Runnable runnable) {
        GoogleAdAdapterHelper.initialize(application, runnable, AcbHandlerManager.getInstance().getWorkHandler());
    }

    public void setAdapters(List<AcbAdapter> adapters) {
        this.adapters = adapters;
    }

    public void deliverResult(AcbError error) {
        notifyLoadFailed(error);
    }

    @Override
    protected boolean isReady() {
        return GoogleAdAdapterHelper.isInitialized();
    }

    @Override
    public void configureCache() {
        vendorConfig.setCacheConfig(3600, 3, 1);
    }

    public void deliverAds(List<AcbAd> adAdapters) {
        notifyAdsLoaded(adAdapters);
    }

    @Override
    public void loadAd() {
        // The checks run in order: the helper's canLoad gate (error code 30), then at least one
        // placement id (error code 15), then delegation or a direct request.
        if (!GoogleAdAdapterHelper.canLoad()) {
            notifyLoadFailed(AcbErrorFactory.create(30));
            return;
        }

        if (vendorConfig.getPlacementIds().length <= 0) {
            AcbLog.error(DfpBannerAdapter.class.getName(), getClass().getSimpleName() + " Adapter onLoad() must have plamentId");
            notifyLoadFailed(AcbErrorFactory.create(15));
            return;
        }

        if (hasAdapters()) {
            if (adapters.size() > 0) {
                // Only the first sub-adapter is started. It receives this adapter's loadListener,
                // so its results reach the same listener a direct load would.
                AcbAdapter su = adapters.get(0);
                su.setLoadListener(loadListener);
                su.startLoad();
            } else {
                notifyLoadFailed(AcbErrorFactory.create(17));
            }
        } else {
            requestBannerAd();
        }
    }

    @Override
    public void unregisterAd() {
        // Every sub-adapter is unregistered first. The null check in the loop condition lets a
        // list that was never set pass through.
        for (int i = 0; adapters != null && i < adapters.size(); i++) {
            AcbAdapter su = adapters.get(i);
            su.unregisterAd();
        }

        // Teardown is posted to the main thread like all other publisherAdView access. A view
        // already handed to an ad was nulled in onAdLoaded and is left alone.
        AcbHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != publisherAdView) {
                    publisherAdView.a();
                    publisherAdView.setAdListener(null);
                    publisherAdView = null;
                }
            }
        });

        super.unregisterAd();
    }

    /**
     * return true, 说明要交给子类的adapter处理，而不是自己处理
     */
    public boolean hasAdapters() {
        return adapters != null && !adapters.isEmpty();
    }
}
