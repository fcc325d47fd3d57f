/*
 * Loads one Google native ad through an AdLoader that can accept app-install ads, content ads, or
 * both, depending on the categories in vendorConfig. onLoad runs on the caller's thread and checks
 * helper readiness, placement ids and vendor support in turn. It then builds native options, the
 * loader and a publisher request, and starts the load. A successful load arrives in a per-category
 * listener, which wraps the ad in a DfpNativeAd, stores it in nativeAd and reports success.
 * Failures, impressions and clicks arrive through WeakAdListener, which reaches the adapter only
 * through a weak reference.
 */
package net.vallara.ads.adadapter.DfpNativeAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.c.l;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.vallara.ConsentManager;
import net.vallara.ads.adadapter.GoogleAdsHelper;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.AdVendor;
import net.vallara.ads.base.AdVendorChecker;
import net.vallara.ads.base.BaseAd;
import net.vallara.ads.base.ErrorFactory;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.analytics.TimedEvents;
import net.vallara.ads.common.util.AcbLog;
import net.vallara.ads.common.util.ConfigUtils;
import net.vallara.ads.common.util.ThreadManager;

public class DfpNativeAdapter extends AdAdapter
{
	/**
	 * Kept in a field so the loader outlives onLoad while its request is pending.
	 */
	private AdLoader adLoader;
	/**
	 * Read once in the constructor; the only option in adOptions that configuration can change.
	 */
	private boolean videoStartMuted;

	/**
	 * Written by whichever category listener fires; WeakAdListener forwards impressions and clicks
	 * through this field.
	 */
	public DfpNativeAd nativeAd;

	/**
	 * Public so WeakAdListener can end the same timed event that onLoad began.
	 */
	public String requestId;

	public DfpNativeAdapter(Context context, VendorConfig adConfig)
	{
		super(context, adConfig);

		// Read from the extras key videoStartMuted, with true passed as the fallback argument.
		videoStartMuted = ConfigUtils.getBoolean(adConfig.getExtras(), true, new String[]{"videoStartMuted"});
	}

	public static boolean initSDK(Context context)
	{
		try
		{
			// Loading the AdLoader class is the only availability check; a missing library throws
			// an Error, which is reported and turned into false.
			AdLoader.class.getSimpleName();
		}catch (Error error)
		{
			try
			{
				l.f().a(error);
			}catch (Throwable ignored)
			{
			}
			return false;
		}

		return true;
	}

	public static void initializeSDK(Application application, final Runnable success)
	{
		GoogleAdsHelper.initialize(application, success, ThreadManager.getInstance().getWorkHandler());
	}

	@Override
	protected boolean isSdkInitialized()
	{
		return GoogleAdsHelper.isInitialized();
	}

	@Override
	public void applyDefaultConfig()
	{
		vendorConfig.setDefaults(3600, 3, 1);
	}

	@Override
	public void onLoad()
	{
		try
		{
			// Checks run in order (readiness code 30, placement id code 15, vendor support code
			// 14), and the first failure returns.
			if (!GoogleAdsHelper.isReady())
			{
				notifyLoadFailed(ErrorFactory.create(30));
				return;
			}

			if (vendorConfig.getPlacementIds().length <= 0)
			{

				AcbLog.error("DfpNativeAdapter","onLoad must have plamentId");
				notifyLoadFailed(ErrorFactory.create(15));
				return;
			}

			// Support is checked under the ADMOBNATIVE vendor name.
			boolean isRequestWithRequirements = AdVendorChecker.isSupported(context, new AdVendor("ADMOBNATIVE"));

			if (!isRequestWithRequirements)
			{
				notifyLoadFailed(ErrorFactory.create(14));
				return;
			}

			// Apart from the muted flag, the option values passed here are fixed in code.
			final NativeAdOptions adOptions = new NativeAdOptions.Builder().b(false).a(2).b(1).setVideoOptions(new VideoOptions.Builder().a(videoStartMuted).build()).build();

			try
			{
				AdLoader.Builder builder = new AdLoader.Builder(context, vendorConfig.getPlacementIds()[0]);
				// app
				if (vendorConfig.hasCategory(1))
				{
					AcbLog.debug("Dfp load categogy : app");
					builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
					{
						@Override
						public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd)
						{
							AcbLog.info("DfpNativeAdapter", "onAppInstallAdLoaded()");

							// A null ad is reported as code 20 without ending the timed event.
							if (appInstallAd == null)
							{
								notifyLoadFailed(ErrorFactory.create(20));
								return;
							}

							TimedEvents.end(requestId);

							// DfpNativeAd takes the content ad second and the app-install ad
							// third; exactly one of them is non-null.
							DfpNativeAdapter.this.nativeAd = new DfpNativeAd(vendorConfig, null, appInstallAd);

							List<BaseAd> list = new ArrayList<>();
							list.add(DfpNativeAdapter.this.nativeAd);
							notifyLoadSucceeded(list);
						}
					});
				}
				// link
				if (vendorConfig.hasCategory(2))
				{
					AcbLog.debug("Dfp load categogy : link");
					builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener()
					{
						@Override
						public void onContentAdLoaded(NativeContentAd contentAd)
						{
							AcbLog.info("DfpNativeAdapter", "onContentAdLoaded()");

							if (contentAd == null)
							{
								notifyLoadFailed(ErrorFactory.create(20));
								return;
							}

							TimedEvents.end(requestId);

							DfpNativeAdapter.this.nativeAd = new DfpNativeAd(vendorConfig, contentAd, null);

							List<BaseAd> list = new ArrayList<>();
							list.add(DfpNativeAdapter.this.nativeAd);
							notifyLoadSucceeded(list);
						}
					});
				}
				// Here this is the adapter itself, held weakly, so the loader's listener does not
				// keep the adapter alive.
				adLoader = builder.withAdListener(new WeakAdListener(this)).withNativeAdOptions(adOptions).build();
			}catch (java.lang.NullPointerException exception)
			{
				String exceptionInfo = (exception == null) ? "exception=null" : Log.getStackTraceString(exception);
				notifyLoadFailed(ErrorFactory.createWithMessage(9, "Unexpected exception " + exceptionInfo));
				return;
			}

			PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder();
			// Without consent, ask for non-personalized ads
			if (!ConsentManager.getInstance().hasConsent())
			{
				Bundle extras = new Bundle();
				extras.putString("npa", "1");

				requestBuilder.a(AdMobAdapter.class, extras);
			}

			if (!TextUtils.isEmpty(vendorConfig.getContentUrl()))
			{
				requestBuilder.b(vendorConfig.getContentUrl());
			}

			// Unlike the interstitial adapter, debug builds pass either the second placement id
			// or, when it is missing or empty, the fixed string, never both.
			if (AcbLog.isDebugging())
			{
				if (vendorConfig.getPlacementIds().length > 1 && !TextUtils.isEmpty(vendorConfig.getPlacementIds()[1]))
				{
					requestBuilder.a(vendorConfig.getPlacementIds()[1]);
				} else
				{
					requestBuilder.a("B3EEABB8EE11C2BE770B684D95219ECB");
				}
			}

			// Timing starts just before loadAd, and requestId is set before any listener can end
			// it.
			recordRequestStart();
			requestId = TimedEvents.begin("adapter_request_async", "vendor", "DFPNATIVE");
			adLoader.loadAd(requestBuilder.build());
		}catch (Throwable exception)
		{
			notifyLoadFailed(ErrorFactory.createWithMessage(9, exception.toString()));
		}
	}

	/**
	 * Receives loader-level events and forwards them only while the adapter is still reachable;
	 * events that arrive after the adapter is collected are dropped.
	 */
	private static class WeakAdListener extends AdListener
	{
		private WeakReference<DfpNativeAdapter> adapterRef;

		private WeakAdListener(DfpNativeAdapter adapter)
		{
			adapterRef = new WeakReference<>(adapter);
		}

		@Override
		public void onAdClosed()
		{
			AcbLog.info("DfpNativeAdapter", "onAdClosed()");
		}

		@Override
		public void onAdFailedToLoad(int i)
		{
			// Ends a timed event with the fixed name adapter_request, and then, if the adapter is
			// still reachable, the adapter's own requestId.
			TimedEvents.end("adapter_request");

			AcbLog.info("DfpNativeAdapter", "onAdFailedToLoad(), Dfp Native Ad Request Failed! error code = " + i);

			if (adapterRef.get() != null)
			{
				TimedEvents.end(adapterRef.get().requestId);
				adapterRef.get().notifyLoadFailed(ErrorFactory.createForVendor("Dfp Native", i));
			}
		}

		@Override
		public void onAdImpression()
		{
			if (adapterRef.get() != null)
			{
				// The impression goes to the DfpNativeAd stored by whichever category listener
				// fired.
				adapterRef.get().nativeAd.notifyImpression();
			}
		}

		@Override
		public void onAdLeftApplication()
		{
			// Leaving the application is reported to the native ad as a click.
			AcbLog.info("DfpNativeAdapter",  "onAdLeftApplication(), The Ad Is Clicked.");

			if (adapterRef.get() != null)
			{
				adapterRef.get().nativeAd.notifyClicked();
			}
		}

		@Override
		public void onAdOpened()
		{
			AcbLog.info("DfpNativeAdapter",  "onAdOpened()");
		}
	}
}
