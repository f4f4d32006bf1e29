// Stand-in for com.google.android.gms.ads.AdView of the Google Mobile Ads SDK, which cannot be had
// here: no network, loading an ad shows a plain grey box labelled "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner ad view, built in code or inflated from XML. The size defaults to
 * {@link AdSize#SMART_BANNER} when none is set (the XML case).
 */
public class AdView extends FrameLayout {
    private AdSize mAdSize = AdSize.SMART_BANNER;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept for the SDK's signature; the stand-in asks no server.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    /**
     * Shows the ad box in place of any earlier one: the ad size in dp, full screen width for a
     * width of -1.
     */
    public void loadAd(AdRequest adRequest) {
        float density = getResources().getDisplayMetrics().density;
        int width = mAdSize.mWidth < 0 ? getResources().getDisplayMetrics().widthPixels
                : (int) (mAdSize.mWidth * density);
        TextView mAdBox = new TextView(getContext());
        mAdBox.setText("Ad");
        mAdBox.setTextColor(Color.BLACK);
        mAdBox.setBackgroundColor(Color.LTGRAY);
        mAdBox.setGravity(Gravity.CENTER);
        removeAllViews();
        addView(mAdBox, new LayoutParams(width, (int) (mAdSize.mHeight * density)));
    }
}
