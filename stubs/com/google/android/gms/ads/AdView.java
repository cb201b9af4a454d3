/*
 * Stand-in for Google Mobile Ads' AdView: the ad service can't be had here and is not rebuilt.
 * It inflates from a layout, takes a request and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, unlike the real AdView, which fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
