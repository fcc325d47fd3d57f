/*
 * Loads a banner in two steps: first an Amazon request for the configured size and slot, then a
 * banner from the network named by the biddingIds parameter, which carries the Amazon result.
 * onLoad needs two placement ids and a non-empty biddingIds setting. Index 0 is the Amazon slot
 * and index 1 the MoPub or DFP ad unit. All view work is posted to the main handler. The Amazon
 * callback picks loadMopubBanner or loadDfpBanner, and their listeners hand the loaded view to the
 * base class as one ad. Each step keeps its own tracking id, and onCancel tears down whichever
 * view or loader still exists.
 */
package net.vallara.ads.adadapter.AmazonBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.amazon.device.ads.f;
import com.amazon.device.ads.g;
import com.amazon.device.ads.h;
import com.amazon.device.ads.i;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.e;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.adadapter.AmazonAdapterHelper;
import net.vallara.ads.base.AcbError;
import net.vallara.ads.base.AcbExpressAdapter;
import net.vallara.ads.base.AdapterAvailability;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.tracking.RequestTracker;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.common.utils.ConfigUtils;
import net.vallara.ads.common.utils.HandlerManager;

public class AmazonBannerAdapter extends AcbExpressAdapter {
    private String mopubRequestId;
    private String amazonRequestId;
    private String dfpRequestId;

    private MoPubView mopubView = null;
    private PublisherAdView publisherAdView = null;
    private boolean hasBiddingIds;
    /**
     * Created anew for each Amazon request on the main thread; onCancel calls its a() but keeps
     * the reference.
     */
    f amazonAdLoader;


    public static void initializeSDK(Application app, final Runnable onInitFinished) {
        AmazonAdapterHelper.initialize(app, onInitFinished, HandlerManager.getInstance().getBackgroundHandler());
    }

    public AmazonBannerAdapter(Context c, VendorConfig adPlacementConfig) {
        super(c, adPlacementConfig);
    }

    @Override
    protected boolean isSdkInitialized() {
        return AmazonAdapterHelper.isInitialized();
    }

    /**
     * Fails only below API level 16 (Jelly Bean), logging the unsupported version.
     */
    public static boolean initSDK(Context context) {
        boolean isSuc = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            AcbLog.error("Failed to Create Ad, The Android version wasn't supported! Mopub support version is " + Build.VERSION_CODES.JELLY_BEAN);
            isSuc = false;
        }
        return isSuc;
    }

    @Override
    public void applyDefaultConfig() {
        this.vendorConfig.setCacheParams(3600, 4, 1);
    }

    @Override
    public void onLoad() {
        // Both ids are needed, so a config with a single id fails with code 15 before any request
        // is made.
        if (vendorConfig.getPlacementIds().length < 2) {
            AcbLog.error("AmazonBanner Adapter onLoad() must have SlotId and MopubUnitId");
            notifyLoadFailed(AcbError.create(15));
            return;
        }

        // biddingIds is read from the raw config with an empty default, and an empty or missing
        // value fails with code 17. The Amazon callback later reads it from getParams() instead,
        // and any value there other than MOPUB or DFP also ends in code 17.
        if (!TextUtils.isEmpty(ConfigUtils.getString(vendorConfig.getRawConfig(), "", new String[]{"biddingIds"}))) {
            hasBiddingIds = true;
        }
        if (hasBiddingIds) {
            requestAmazonAd();
        } else {
            notifyLoadFailed(AcbError.create(17));
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Teardown is posted to the main handler, the same thread that builds the views, so it
        // runs between setup runnables rather than during one. Listeners are detached before each
        // view is destroyed, and each field is nulled so later callbacks see the cancellation.
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mopubView) {
                    mopubView.setBannerAdListener(null);
                    mopubView.destroy();
                    mopubView = null;
                }
                if (null != publisherAdView) {
                    publisherAdView.setAdListener(null);
                    publisherAdView.a();
                    publisherAdView = null;
                }
                if (null != amazonAdLoader) {
                    amazonAdLoader.a();
                }
            }
        });
    }

    /**
     * Vendor availability is checked first. Then, on the main thread, both width and height must
     * be positive; a zero or negative dimension fails with code 16 and no Amazon request is sent.
     */
    private void requestAmazonAd() {
        boolean ready = AdapterAvailability.isAvailable(context, vendorConfig.getVendor());
        if (!ready) {
            notifyLoadFailed(AcbError.create(14));
            return;
        }

        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                VendorConfig.AdSize adSize = vendorConfig.getAdSize();
                if (adSize.getWidth() > 0 && adSize.getHeight() > 0) {
                    amazonAdLoader = new f();
                    amazonAdLoader.a(new h(adSize.getWidth(), adSize.getHeight(), vendorConfig.getPlacementIds()[0]));
                    amazonRequestId = RequestTracker.start("adapter_request_async", "vendor", "AMAZONBANNER");
                    // Both branches end the Amazon tracking first. Success is routed by the
                    // biddingIds parameter, and on failure the text from adError.b() becomes the
                    // reported message.
                    amazonAdLoader.a(new com.amazon.device.ads.d() {
                        @Override
                        public void a(g amazonAd) {
                            RequestTracker.end(amazonRequestId);
                            AcbLog.debug(AmazonBannerAdapter.class.getName(), "adLoader onSuccess");
                            // The bid is served through the ad network named in the "biddingIds" setting
                            if ("MOPUB".equals(vendorConfig.getParams().get("biddingIds"))) {
                                loadMopubBanner(amazonAd, adSize.getWidth(), adSize.getHeight());
                            } else if ("DFP".equals(vendorConfig.getParams().get("biddingIds"))) {
                                loadDfpBanner(amazonAd, adSize.getWidth(), adSize.getHeight());
                            } else {
                                notifyLoadFailed(AcbError.create(17));
                            }

                        }

                        @Override
                        public void a(com.amazon.device.ads.a_2 adError) {
                            RequestTracker.end(amazonRequestId);
                            AcbLog.debug(AmazonBannerAdapter.class.getName(), "adLoader onFailure : " + adError.b());
                            notifyLoadFailed(AcbError.create("Amazon Banner", adError.b()));
                        }
                    });

                } else {
                    notifyLoadFailed(AcbError.create(16));
                }
            }
        });

    }


    /**
     * Builds a fresh MoPubView for placement index 1, passes amazonAd.f() as its keywords and
     * loads once. markLoadStart is called here, so the marked start comes after the Amazon step
     * has finished.
     */
    private void loadMopubBanner(final g amazonAd, final int width, final int height) {
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mopubView = new MoPubView(context);
                mopubView.setBannerAdListener(createBannerAdListener());
                mopubView.setAdUnitId(vendorConfig.getPlacementIds()[1]);
                mopubView.setKeywords(amazonAd.f());

                // Disable the auto refresh feature of the MoPub view.
                mopubView.setAutorefreshEnabled(false);
                markLoadStart();
                mopubRequestId = RequestTracker.start("adapter_request_async", "vendor", "AMAZONMOPUBBANNER");
                mopubView.loadAd();
            }
        });
    }

    /**
     * Builds a PublisherAdView for placement index 1, sized to the Amazon width and height, and
     * sends the request that i.a.a(amazonAd).a() builds from the Amazon result.
     */
    private void loadDfpBanner(final g amazonAd, final int width, final int height) {
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                publisherAdView = new PublisherAdView(context);
                publisherAdView.setAdUnitId(vendorConfig.getPlacementIds()[1]);
                publisherAdView.setAdSizes(new e(width, height));
                com.google.android.gms.ads.doubleclick.d adRequest = i.a.a(amazonAd).a();

                publisherAdView.setAdListener(new com.google.android.gms.ads.b_2() {
                    @Override
                    public void onAdFailedToLoad(final int errorCode) {
                        // The failure is re-posted to the main handler, so notifyLoadFailed runs
                        // on the same thread as onCancel.
                        super.onAdFailedToLoad(errorCode);
                        RequestTracker.end(dfpRequestId);
                        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyLoadFailed(AcbError.create(
                                        "Amazon Dfp Banner",
                                        errorCode));
                            }
                        });
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        RequestTracker.end(dfpRequestId);
                        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A null view means onCancel already ran, which is reported as a
                                // failure. Otherwise the view is handed to AmazonDfpBannerAd and
                                // the field is cleared, so a later onCancel does not destroy the
                                // delivered banner.
                                if (null != publisherAdView) {
                                    List ads = new ArrayList<>();
                                    AmazonDfpBannerAd dfpBannerAd = new AmazonDfpBannerAd(vendorConfig, publisherAdView);
                                    ads.add(dfpBannerAd);
                                    publisherAdView = null;
                                    notifyLoadSuccess(ads);
                                } else {
                                    notifyLoadFailed(AcbError.create(0, "Already cancelled, PublisherAdView is null"));
                                }
                            }
                        });
                    }
                });
                dfpRequestId = RequestTracker.start("adapter_request_async", "vendor", "AMAZONDFPBANNER");
                publisherAdView.a(adRequest);
            }
        });

    }

    /**
     * Protected so a subclass can supply its own listener. On load it wraps mopubView and clears
     * the field, as the DFP path does; if mopubView is already null after onCancel, nothing is
     * reported.
     */
    protected MoPubView.BannerAdListener createBannerAdListener() {
        return new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(final MoPubView banner) {
                RequestTracker.end(mopubRequestId);
                AcbLog.debug(AmazonBannerAdapter.class.getName(), "MopubView onBannerLoaded");
                HandlerManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mopubView) {
                            List ads = new ArrayList<>();
                            MopubBannerAd mopubBannerAd = new MopubBannerAd(vendorConfig, mopubView);

                            ads.add(mopubBannerAd);
                            mopubView = null;
                            notifyLoadSuccess(ads);
                        }

                    }
                });
            }

            @Override

            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // Unlike the loaded path, failure is reported directly on the callback's thread
                // without posting to the main handler.
                RequestTracker.end(mopubRequestId);
                AcbLog.debug(AmazonBannerAdapter.class.getName(), "MopubView onBannerFailed : " + errorCode);
                notifyLoadFailed(AcbError.create("Amazon Banner", "MopubSdk Load Fail : " + errorCode.toString()));
            }

            // Click, expand and collapse events have no effect on loading, so these callbacks are
            // left empty.
            @Override
            public void onBannerClicked(MoPubView banner) {
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        };
    }
}
