/*
 * Builds its whole screen in code with no layout file: a vertical, centred column with a banner ad
 * view above a close button, then asks the ad view for an ad.
 */
package musicplayer.colors.musicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import zensatix.mp3player.R;

/**
 * Opened by a push of type 4: shows an ad banner and a button that closes the screen.
 */
public class adCore extends Activity {
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setGravity(Gravity.CENTER);

        // The ad view gets its unit id and size before it is added and loaded, since the ads
        // library needs both before loadAd.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);
        mLayout.addView(adView);

        Button mBtnClose = new Button(this);
        mBtnClose.setText(R.string.title_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLayout.addView(mBtnClose);
        setContentView(mLayout);

        // Requested last, after setContentView, so the banner already sits in the shown layout
        // when an ad arrives; the request adds no options of its own.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
