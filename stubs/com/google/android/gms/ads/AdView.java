/*
 * Stand-in for the Google Mobile Ads banner view (com.google.android.gms.ads.AdView), which no
 * registry here serves. It is a plain empty View that a layout can hold; there is no ad service,
 * so loadAd shows nothing, and pause, resume and destroy have nothing to do.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service: the request is taken and nothing is shown. */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
