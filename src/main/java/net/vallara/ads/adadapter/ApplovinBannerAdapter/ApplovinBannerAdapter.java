/*
 * Loads an AppLovin banner or medium-rectangle view and delivers it as one ApplovinBannerAd.
 * startLoad checks the ad unit ids and the request filter, creates the AppLovinAdView on the
 * callback handler, then posts back to the caller's thread to attach the load listener, set layout
 * params and start the load. On success the listener wraps the view and clears the adapter's
 * reference on the callback handler; on failure it reports at once. destroyAd detaches the
 * listener and destroys any view still held.
 */
package net.vallara.ads.adadapter.ApplovinBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.adadapter.ApplovinAdapterHelper;
import net.vallara.ads.base.AcbErrorFactory;
import net.vallara.ads.base.AcbExpressAdapter;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.base.AdRequestFilter;
import net.vallara.ads.base.tracking.RequestTracker;
import net.vallara.ads.common.utils.AcbHandlerManager;
import net.vallara.ads.common.utils.AcbLog;

public class ApplovinBannerAdapter extends AcbExpressAdapter {

    private static String logTag = "ApplovinBannerAdapter";

    /**
     * Set on the callback handler in startLoad and set to null once handed to ApplovinBannerAd, so
     * destroyAd only reaches a view that was never delivered.
     */
    private AppLovinAdView bannerView;
    /**
     * Tracking id for the current load, ended by either listener callback.
     */
    private String requestId;

    public ApplovinBannerAdapter(Context context, AcbVendorConfig adConfig) {
        super(context, adConfig);
    }

    /**
     * No version or environment check: always returns true.
     */
    public static boolean initSDK(Context context) {
        return true;
    }

    //初始化接入的广告平台的SDK
    public static void initializeSDK(Application application, final Runnable sdkReadyCallback) {
        ApplovinAdapterHelper.initialize(application, sdkReadyCallback, AcbHandlerManager.getInstance().getWorkerHandler());
    }

    @Override
    protected boolean isSdkReady() {
        return ApplovinAdapterHelper.isInitialized();
    }

    @Override
    public void configureTimeouts() {
        adConfig.setLoadParams(3600, 4, 1);
    }

    @Override
    public void startLoad() {
        // Only index 0 is read, so one ad unit id is enough; an empty array fails with error 15.
        if (adConfig.getAdUnitIds().length <= 0) {
            notifyLoadFailed(AcbErrorFactory.create(15));
            return;
        }

        // The load goes on only when AdRequestFilter.check returns true; otherwise it fails with
        // error 14.
        if (!AdRequestFilter.check(context, adConfig.getFilterConfig())) {
            notifyLoadFailed(AcbErrorFactory.create(14));
            return;
        }
        // The view is created on the callback handler, the load is started back on the calling thread
        final Handler handler = new Handler();
        // The Handler created just above binds to the calling thread's Looper, so startLoad must
        // run on a thread that has one.
        AcbHandlerManager.getInstance().getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                final AppLovinAdSize adSize;
                // Only a height of exactly 50 selects BANNER; any other height, such as 90 or 250,
                // falls to MREC.
                if (adConfig.getExpressSize().getHeight() == 50) {
                    adSize = AppLovinAdSize.BANNER;
                } else {
                    adSize = AppLovinAdSize.MREC;
                }
                bannerView = new AppLovinAdView(adSize, adConfig.getAdUnitIds()[0], context);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The listener is attached before loadNextAd, so neither callback can
                            // fire unheard.
                            addAdLoadListener();
                            // Width fills the parent and height is the chosen size's dp height in
                            // pixels, e.g. 50 dp on a 2x density screen becomes 100 px.
                            bannerView.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(context, adSize.getHeight())));

                            markLoadStart();

                            requestId = RequestTracker.start("adapter_request_async", "vendor", "APPLOVINBANNER");
                            bannerView.loadNextAd();
                        } catch (Throwable throwable) {
                            // Any throwable from listener setup, layout or loadNextAd ends the
                            // load with error 9, carrying the stack trace in the message.
                            notifyLoadFailed(AcbErrorFactory.create(9, "Unexpected exception " + ((throwable == null) ? "exception=null" : Log.getStackTraceString(throwable))));
                        }

                    }
                });
            }
        });

    }

    private void addAdLoadListener() {
        bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                RequestTracker.end(requestId);

                // Wrapping and clearing are posted to the callback handler, where bannerView was
                // created and where destroyAd reads it.
                AcbHandlerManager.getInstance().getCallbackHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AcbLog.debug(logTag, "Banner loaded" + Looper.myLooper().getThread().getName());
                        List ads = new ArrayList<>();
                        ads.add(new ApplovinBannerAd(adConfig, bannerView));
                        // Listener removed and field cleared before notifying, so the delivered
                        // view belongs to ApplovinBannerAd and destroyAd will not touch it.
                        bannerView.setAdLoadListener(null);
                        bannerView = null;
                        notifyAdsLoaded(ads);
                    }
                });
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                RequestTracker.end(requestId);
                AcbLog.debug(logTag, "Banner failed to load with error code " + errorCode);
                // getErrorMessage turns the numeric code into text; this failure is reported on
                // the listener's thread without posting.
                notifyLoadFailed(AcbErrorFactory.create("Applovin banner", ApplovinAdapterHelper.getErrorMessage(errorCode)));
            }
        });
    }

    //清除广告资源，释放资源
    @Override
    public void destroyAd() {
        super.destroyAd();

        // Posted to the callback handler so it runs after a queued view creation from startLoad.
        AcbHandlerManager.getInstance().getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.setAdLoadListener(null);
                    bannerView.destroy();
                }
            }
        });


    }
}
