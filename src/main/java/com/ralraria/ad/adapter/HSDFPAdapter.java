/*
 * Builds a PublisherAdView for the ad item's "id1" unit, wires it to a DFPAdListener that reports
 * results back here, and sends a request carrying extras, optional keywords and an optional
 * location. unloadAd detaches the listener before tearing the view down and delegating to the base
 * class.
 */
package com.ralraria.ad.adapter;

import android.content.Context;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.e;
import com.google.android.gms.ads.f;
import com.mobfox.adapter.MobFoxExtras;
import com.mopub.mobileads.dfp.adapters.MoPubExtras;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HSDFPAdapter extends HSAdAdapter {

    /**
     * One listener per adapter, reused on every load, so all callbacks reach this instance.
     */
    private a_2 adListener = new DFPAdListener(this);

    protected HSDFPAdapter(Map ad, Context c) {
        super(ad, c);
    }

    @Override
    protected void loadAd() {
        f size = f.g;
        String id = (String) adItem.get("id1");
        PublisherAdView adview = new PublisherAdView(context);
        adview.setAdSizes(size);
        adview.setAdUnitId(id);
        adview.setAdListener(adListener);

        // Stored before the request goes out, so unloadAd can reach the view even if loading never
        // finishes.
        bannerView = adview;

        e adRequest = new e()
                .a(new com.google.ads.mediation.a.a_2())
                .a(new MoPubExtras())
                .a(new MobFoxExtras());
        if (keywords != null) {
            // The set drops duplicates, so "a,b,a" passes two tokens. Tokens are not trimmed, so
            // in "a, b" the second token keeps its leading space.
            Set<String> words = new HashSet<>(Arrays.asList(keywords.split(",")));
            Iterator<String> iter = words.iterator();
            while (iter.hasNext() == true) {
                adRequest.a(iter.next());
            }
        }

        if (location != null) {
            adRequest.a(getLocation());
        }
        adview.a(adRequest.a());
    }

    @Override
    public void unloadAd() {
        // Guards an unload when no view has been stored; the base unload still runs.
        if (bannerView != null) {
            ((PublisherAdView) bannerView).setAdListener(null);
            ((PublisherAdView) bannerView).a();
        }
        super.unloadAd();
    }
}
