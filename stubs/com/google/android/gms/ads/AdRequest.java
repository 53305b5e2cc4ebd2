/*
 * Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest), which no
 * registry here serves. There is no ad service, so a request carries nothing anywhere.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
