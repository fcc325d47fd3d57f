/*
 * Loads a UC banner into a new FrameLayout that becomes the adapter's bannerView, using the ad
 * item's "id1" as the placement id. A UCAdListener reports the results. A static flag runs SDK
 * setup with the application context only on the first load across all instances.
 */
package com.ralraria.ad.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import com.iinmobi.adsdk.c_2;
import com.iinmobi.adsdk.i;
import com.iinmobi.adsdk.view.AdView;

import java.util.Map;


/**
 * This is the adapter for UC ads.
 */
public class HSUCAdapter extends HSAdAdapter {
    private static boolean isFirstTime = true;
    private FrameLayout bannerContainer;

    protected HSUCAdapter(Map ad, Context c) {
        super(ad, c);
    }

    // Ask UC for a banner.
    @Override
    protected void loadAd() {
        if (isFirstTime) {
            isFirstTime = false;
            c_2.a().a(context.getApplicationContext());
        }

        // Each load creates a fresh container that replaces the previous bannerView.
        bannerContainer = new FrameLayout(context);
        bannerView = bannerContainer;

        String pid = (String) adItem.get("id1");
        AdView adview = c_2.a().a(pid, i.b, bannerContainer);
        adview.setAdListener(new UCAdListener(this, adview));
        adview.c();

    }

}
