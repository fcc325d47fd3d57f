/*
 * Forwards ad callbacks to the owning HSDFPAdapter. A failed load's integer code becomes an
 * Exception message such as "ErrorCode:3", and an open is reported both as a click and as a
 * fullscreen presentation.
 */
package com.ralraria.ad.adapter;

import com.google.android.gms.ads.a_2;

class DFPAdListener extends a_2 {

    final HSDFPAdapter adapter;

    DFPAdListener(HSDFPAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdClosed()
    {
        adapter.adapterDidDismissFullscreenAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        adapter.adapterDidFail(new Exception("ErrorCode:" + errorCode));
    }


    @Override
    public void onAdLeftApplication() {
        // The tap was already counted as a click in onAdOpened.
        adapter.adapterWillLeaveApplication();
    }


    @Override
    public void onAdLoaded() {
        adapter.adapterDidFinishLoading();
    }

    @Override
    public void onAdOpened() {
        // The click is reported before the fullscreen presentation.
        adapter.adapterDidClickBannerAd();
        adapter.adapterWillPresentFullscreenAd();
    }
}
