/*
 * Loads a single Google Publisher interstitial ad, or hands loading to the first of a list of
 * child adapters when such a list is set. onLoad checks that GoogleAdsHelper is ready and that a
 * placement id exists, then either starts the first child with this adapter's loadListener or
 * calls requestAd. requestAd builds the ad and its request inside a runnable posted to the main
 * handler, and the ad's listener posts again to the main handler before it reports. The
 * interstitial field is shared by those runnables and by release, which also clears it on the main
 * handler. deliverAds and forwardResult let outside code report results through the same
 * base-class notify methods.
 */
package net.vallara.ads.adadapter.DfpInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.c.l;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ConsentManager;
import net.vallara.ads.base.AcbInterstitialAdapter;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.AdVendor;
import net.vallara.ads.base.AdVendorChecker;
import net.vallara.ads.base.BaseAd;
import net.vallara.ads.base.ErrorFactory;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.analytics.TimedEvents;
import net.vallara.ads.common.util.AcbLog;
import net.vallara.ads.common.util.LoadError;
import net.vallara.ads.common.util.ThreadManager;

public class DfpInterstitialAdapter extends AcbInterstitialAdapter {
	private static final String logTag = DfpInterstitialAdapter.class.getSimpleName();

	/**
	 * initSDK reads this flag, and the restricted check there can only return false while it is
	 * true.
	 */
	private static boolean initialized = false;

	/**
	 * Set only while a request is in flight; onAdLoaded clears it after handing the ad to a
	 * DfpInterstitialAd, so release does not detach a listener from an ad that has been handed
	 * off.
	 */
	private PublisherInterstitialAd interstitial;
	/**
	 * Optional child adapters; onLoad loads only index 0, and release releases every entry.
	 */
	private List<AdAdapter> adapters;

	/**
	 * Handle returned by TimedEvents.begin in requestAd, ended by whichever listener callback
	 * fires first.
	 */
	private String requestId;

	public DfpInterstitialAdapter(Context context, VendorConfig adConfig) {
		super(context, adConfig);
		net.vallara.ads.adadapter.GoogleAdsHelper.onAdapterCreated(context, adConfig, this);
	}

	/**
	 * Returns false on API levels below 14, when both initialized and the helper's restricted flag
	 * are true on API 24 or later, or when the Google ad classes cannot be loaded; otherwise true.
	 */
	public static boolean initSDK(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			AcbLog.warn("Failed to Create Ad, The Android version wasn't supported! DFPBanner support version is 14");
			return false;
		}

		if (initialized && net.vallara.ads.adadapter.GoogleAdsHelper.restricted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return false;
		}

		try {
			// Check If Dfp Interstitial Library Have Been Added
			PublisherInterstitialAd.class.getName();
			PublisherAdRequest.class.getName();
		} catch (Error error) {
			// Nested try so that a failure while reporting the Error cannot escape; the method
			// still returns false.
			try {
				l.f().a(error);
			} catch (Throwable ignored) {
			}
			return false;
		}

		return true;
	}

	public static void initializeSDK(Application application, final Runnable success) {
		net.vallara.ads.adadapter.GoogleAdsHelper.initialize(application, success, ThreadManager.getInstance().getWorkHandler());
	}

	public void setAdapters(List<AdAdapter> adapters) {
		this.adapters = adapters;
	}

	@Override
	protected boolean isSdkInitialized() {
		return net.vallara.ads.adadapter.GoogleAdsHelper.isInitialized();
	}

	@Override
	public void applyDefaultConfig() {
		vendorConfig.setDefaults(3600, 3, 1);
	}

	@Override
	public void onLoad() {
		// Readiness is checked before placement ids, so an unready helper fails with code 30 even
		// when no placement id is configured.
		if (!net.vallara.ads.adadapter.GoogleAdsHelper.isReady()) {
			notifyLoadFailed(ErrorFactory.create(30));
			return;
		}

		if (vendorConfig.getPlacementIds().length <= 0) {
			AcbLog.error(logTag,  super.getClass().getSimpleName() + " Adapter onLoad() must have plamentId");
			notifyLoadFailed(ErrorFactory.create(15));
			return;
		}

		// With child adapters, the child's results go straight to this adapter's loadListener, and
		// requestAd is never reached.
		if (hasAdapters()) {
			if (adapters.size() > 0) {
				AdAdapter adAdapter = adapters.get(0);
				adAdapter.setLoadListener(loadListener);
				adAdapter.load();
			} else {
				notifyLoadFailed(ErrorFactory.create(17));
			}
		} else {
			requestAd();
		}
	}

	@Override
	public void release() {
		if (adapters != null) {
			for (int i = 0; i < adapters.size(); ++i) {
				adapters.get(i).release();
			}
		}

		// Posted rather than run directly so that it follows any requestAd runnable already queued
		// on the main handler; super.release runs before this cleanup.
		ThreadManager.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (interstitial != null) {
					interstitial.setAdListener(null);
					interstitial = null;
				}
			}
		});
		super.release();
	}

	public boolean hasAdapters() {
		return adapters != null && ! adapters.isEmpty();
	}

	public void deliverAds(List<BaseAd> list) {
		notifyLoadSucceeded(list);
	}

	public void forwardResult(LoadError result) {
		notifyLoadFailed(result);
	}

	private void requestAd() {
		// Support is checked under the ADMOBINTERSTITIAL vendor name; an unsupported vendor fails
		// with code 14 before anything is posted.
		boolean isRequestWithRequirements = AdVendorChecker.isSupported(context, new AdVendor("ADMOBINTERSTITIAL"));

		if (!isRequestWithRequirements) {
			notifyLoadFailed(ErrorFactory.create(14));
			return;
		}

		ThreadManager.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				interstitial = new PublisherInterstitialAd(context);
				interstitial.setAdUnitId(vendorConfig.getPlacementIds()[0]);
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(final int i) {
						super.onAdFailedToLoad(i);

						TimedEvents.end(requestId);

						// Reporting is deferred to a new main-handler message instead of running
						// inside the SDK callback.
						ThreadManager.getInstance().getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								notifyLoadFailed(ErrorFactory.createForVendor(vendorConfig.getVendorName(), i));
							}
						});
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();

						TimedEvents.end(requestId);

						ThreadManager.getInstance().getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								// interstitial is null here if release ran between the load and
								// this runnable, so that case is reported as a failure with a
								// message.
								if (interstitial != null) {
									List<BaseAd> list = new ArrayList<>();
									list.add(new DfpInterstitialAd(vendorConfig, interstitial));
									// The listener is detached and the field cleared before
									// notifying, leaving the DfpInterstitialAd as the only holder
									// of the ad.
									interstitial.setAdListener(null);
									interstitial = null;
									notifyLoadSucceeded(list);
								} else {
									notifyLoadFailed(ErrorFactory.createWithMessage(0, "publisherInterstitialAd is null"));
								}
							}
						});
					}
				});

				PublisherAdRequest.Builder adBuilder = new PublisherAdRequest.Builder();

				// Without consent, ask for non-personalized ads
				if (!ConsentManager.getInstance().hasConsent()) {
					// The npa extra is attached through AdMobAdapter only when consent is missing.
					Bundle extras = new Bundle();
					extras.putString("npa", "1");

					adBuilder.a(AdMobAdapter.class, extras);
				}

				if (! TextUtils.isEmpty(vendorConfig.getContentUrl())) {
					adBuilder.b(vendorConfig.getContentUrl());
				}

				// test
				if (AcbLog.isDebugging() && vendorConfig.getPlacementIds().length > 1) {
					String testDeviceId = vendorConfig.getPlacementIds()[1];
					if (! TextUtils.isEmpty(testDeviceId)) {
						adBuilder.a("B3EEABB8EE11C2BE770B684D95219ECB").a(testDeviceId);
					}
				}

				try {
					// The request is recorded and requestId is set before loadAd, so the listener
					// callbacks always have an id to end.
					recordRequestStart();
					requestId = TimedEvents.begin("adapter_request_async", "vendor", "DFPINTERSTITIAL");
					interstitial.loadAd(adBuilder.build());
				} catch (Exception | Error exception) {
					notifyLoadFailed(ErrorFactory.createWithMessage(9, exception.toString()));
				}
			}
		});
	}
}
