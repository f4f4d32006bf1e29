// Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK, which cannot be had
// here: only the sizes this app uses.
package com.google.android.gms.ads;

/**
 * The size of an ad box in dp; a width of -1 means the full width of the screen.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize BANNER = new AdSize(320, 50);

    final int mWidth;
    final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
