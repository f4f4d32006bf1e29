package musicplayer.colors.musicplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import zensatix.mp3player.R;

import musicplayer.colors.theme.utils.DirectionUtils;
import musicplayer.colors.theme.utils.StringUtils;

/**
 * The launcher screen: opens the music library, or the online search (MusicPlay) with the typed
 * words in extra "busca".
 */
public class SplashActivity extends DBFragmentActivity implements View.OnClickListener {
    public static final String TAG = SplashActivity.class.getSimpleName();

    private EditText mEdtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ((TextView) findViewById(R.id.tv_app_name)).setTypeface(mTypefaceBold);
        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        findViewById(R.id.btn_library).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    /**
     * The library stays above this screen. The search replaces it, since MusicPlay's back opens a
     * new SplashActivity. An empty search does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_library) {
            Intent mIntent = new Intent(this, MainActivity.class);
            DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, mIntent);
        } else {
            String keyword = mEdtSearch.getText().toString().trim();
            if (StringUtils.isEmptyString(keyword)) {
                return;
            }
            Intent mIntent = new Intent(this, MusicPlay.class);
            mIntent.putExtra("busca", keyword);
            DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, mIntent);
        }
    }
}
