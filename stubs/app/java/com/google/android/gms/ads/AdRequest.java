// Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK, which cannot be
// had here: a request that carries nothing, since the stand-in AdView asks no server.
package com.google.android.gms.ads;

/**
 * A request for an ad, made with {@link Builder}.
 */
public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * Accepted and ignored: the stand-in never serves real ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
