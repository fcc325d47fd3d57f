/*
 * Relays UC ad view callbacks to HSUCAdapter, calling each superclass handler first. It reports
 * clicks, load failures as an Exception such as "Error Code:2", and finished loads.
 */
package com.ralraria.ad.adapter;

import android.os.Message;

import com.iinmobi.adsdk.a_2;
import com.iinmobi.adsdk.view.AdView;

/**
 * UC ad listener.
 */
class UCAdListener extends a_2 {

    final HSUCAdapter adapter;
    final AdView adView;

    UCAdListener(HSUCAdapter adapter, AdView adView) {
        this.adapter = adapter;
        this.adView = adView;
    }

    @Override
    public void onAdClicked(Message msg) {
        super.onAdClicked(msg);
        adapter.adapterDidClickBannerAd();
    }

    @Override
    public void onAdFailedToLoad(int reason) {
        super.onAdFailedToLoad(reason);
        adapter.adapterDidFail(new Exception("Error Code:" + reason));
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Acts on the view this listener was built with before the adapter hears of the load.
        adView.a();
        adapter.adapterDidFinishLoading();
    }


}
