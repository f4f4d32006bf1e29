/*
 * Plays one audio file handed over by a view intent. onCreate checks the intent, builds the round
 * play button, seek slider and labels, shows a title taken from the data string and shows an ad
 * banner when online. startPlayer then creates and prepares a MediaPlayer for the URI. onPrepared
 * starts playback and begins a one-second Handler loop that copies the position into the time
 * label and slider, while the slider and the play button drive the same player back. mMediaPlayer
 * is shared by all these callbacks; onDestroy stops and releases it, then drops pending position
 * updates.
 */
package musicplayer.colors.musicplayer;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

import zensatix.mp3player.R;

import musicplayer.colors.theme.utils.ApplicationUtils;
import musicplayer.colors.theme.utils.DBLog;
import musicplayer.colors.theme.utils.DirectionUtils;
import musicplayer.colors.theme.utils.StringUtils;
import musicplayer.colors.theme.view.SliderView;

public class PlayLocalActivity extends DBFragmentActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public static final String TAG = PlayLocalActivity.class.getSimpleName();

    private TextView mTvCurrentTime;

    private TextView mTvDuration;

    private TextView mTvSongs;

    private Button mBtnPlay;

    private SliderView mSeekbar;

    /**
     * Created in startPlayer and set to null in onDestroyMedia; the slider listener, the play
     * button and the position loop all check it for null before use.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Created on the main thread, so the position runnables it posts run there and can update the
     * views directly.
     */
    private Handler mHandler = new Handler();
    /**
     * Both come from a view intent: the URI feeds the player and the data string feeds the title;
     * both stay null when the intent action is not ACTION_VIEW.
     */
    private Uri mUriData;
    private String mStringPath;

    private RelativeLayout mLayoutPlay;
    private ShapeDrawable mShapeDrawable;
    /*layout admob*/
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /*set up action bar*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        /*set up layout*/
        setContentView(R.layout.activity_play_local_track);

        Intent mIntent = getIntent();
        if (mIntent != null) {
            String action = mIntent.getAction();
            String type = mIntent.getType();

            // Only view intents are checked; any other action leaves mUriData null, the views are
            // still set up, and startPlayer then shows the error toast and finishes.
            if (Intent.ACTION_VIEW.equals(action)) {
                if (type == null || !type.startsWith("audio/")) {
                    finish();
                    return;
                }
                mUriData = mIntent.getData();
                mStringPath = mIntent.getDataString();
                DBLog.d(TAG, "===========>mUriData");
                if(mUriData == null){
                    finish();
                    return;
                }
            }

            /*set up view*/
            mTvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
            mTvCurrentTime.setTypeface(mTypefaceLight);
            mTvCurrentTime.setText("00:00");

            mLayoutPlay = (RelativeLayout) findViewById(R.id.layout_play);

            // The play button background is an oval sized to the height_button_play dimension in
            // both directions, so it draws as a circle filled with the primary color.
            int mHeightPlay = getResources().getDimensionPixelOffset(R.dimen.height_button_play);
            mShapeDrawable = new ShapeDrawable(new OvalShape());
            mShapeDrawable.setIntrinsicHeight(mHeightPlay);
            mShapeDrawable.setIntrinsicWidth(mHeightPlay);
            mShapeDrawable.setBounds(new Rect(0, 0, mHeightPlay, mHeightPlay));
            mShapeDrawable.getPaint().setColor(mPrimaryColor);
            mLayoutPlay.setBackgroundDrawable(mShapeDrawable);

            mTvDuration = (TextView) findViewById(R.id.tv_duration);
            mTvDuration.setTypeface(mTypefaceLight);
            mTvDuration.setText("00:00");

            mTvSongs = (TextView) findViewById(R.id.tv_songs);
            mTvSongs.setTypeface(mTypefaceBold);

            mBtnPlay = (Button) findViewById(R.id.btn_play);
            /*set click*/
            mBtnPlay.setOnClickListener(this);

            mSeekbar = (SliderView) findViewById(R.id.seekBar1);
            mSeekbar.setBackgroundColor(mAccentColor);
            // Treats the slider value as a percentage of the track, turns it into a millisecond
            // position and seeks there.
            mSeekbar.setOnValueChangedListener(new SliderView.OnValueChangedListener() {

                @Override
                public void onValueChanged(int value) {
                    if (mMediaPlayer != null) {
                        // Example: a 200000 ms track with the slider at 25 seeks to 200000 * 25 /
                        // 100 = 50000 ms.
                        int mNewPosition = (int) (mMediaPlayer.getDuration() * value / 100f);
                        mMediaPlayer.seekTo(mNewPosition);
                    }
                }
            });

            setUpNameFile();
            /*set up admob*/
            setUpLayoutAdmob();
            /*start player*/
            startPlayer();

        } else {
            finish();
        }

    }

    /**
     * Adds a smart banner to layout_ad only when ApplicationUtils.isOnline reports a connection;
     * otherwise the ad area is set to GONE so it takes no space.
     */
    private void setUpLayoutAdmob() {
        RelativeLayout layoutAd = (RelativeLayout) findViewById(R.id.layout_ad);
        if (ApplicationUtils.isOnline(this)) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.SMART_BANNER);
            /*add view*/
            layoutAd.addView(adView);
            /*start request*/
            AdRequest mAdRequest = new AdRequest.Builder().build();
            adView.loadAd(mAdRequest);
        } else {
            layoutAd.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the name StringUtils.getFileNameFromUrl takes from the intent's data string,
     * URL-decoded, as the title; a null URI, an empty name or any exception while parsing or
     * decoding falls back to title_unknown.
     */
    private void setUpNameFile() {
        if (mUriData == null) {
            mTvSongs.setText(R.string.title_unknown);
        } else {
            try {
                String fileName = StringUtils.getFileNameFromUrl(mStringPath);
                if (!StringUtils.isEmptyString(fileName)) {
                    mTvSongs.setText(StringUtils.urlDecodeString(fileName));
                }else{
                    mTvSongs.setText(R.string.title_unknown);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                mTvSongs.setText(R.string.title_unknown);
            }
        }

    }

    private void startPlayer() {
        // An intent that handed over no URI, or any failure while creating or preparing the
        // player, shows the playing error toast and closes the screen.
        if (mUriData == null) {
            showToast(R.string.info_playing_error);
            finish();
            return;
        }
        /*start stop service*/
        startService(ACTION_STOP);
        try {
            mMediaPlayer = new MediaPlayer();

            // A partial wake lock keeps the CPU running while audio plays with the screen off;
            // MediaPlayer holds it only while playing.
            mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            mMediaPlayer.setOnPreparedListener(this);

            mMediaPlayer.setOnCompletionListener(this);

            mMediaPlayer.setOnErrorListener(this);
            
            // The listeners are registered before setDataSource and prepare, so the prepared and
            // error events reach this activity.
            mMediaPlayer.setDataSource(this, mUriData);

            // prepare blocks until the source is ready, and onPrepared then starts playback; each
            // exception caught below ends the same way, with a log, the error toast and finish.
            mMediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            showToast(R.string.info_playing_error);
            finish();
        } catch (SecurityException e) {
            e.printStackTrace();
            showToast(R.string.info_playing_error);
            finish();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showToast(R.string.info_playing_error);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            showToast(R.string.info_playing_error);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly, while the action bar home button opens SplashActivity
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opens SplashActivity with a right-to-left slide; the menu event is still passed
                // on to the superclass afterwards.
                backToHome();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*back to home*/
    private void backToHome() {
        Intent mIntent = new Intent(this, SplashActivity.class);
        DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, mIntent);
    }

    @Override
    protected void onDestroy() {
        // Releasing the player sets mMediaPlayer to null, so a queued position update that still
        // runs does nothing; removing the callbacks then ends the loop.
        super.onDestroy();
        onDestroyMedia();

        mShapeDrawable = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void onDestroyMedia() {
        try {
            if (mMediaPlayer != null) {
                // An exception from stop, as in the player's error state, is only logged, and
                // the player is released either way.
                mMediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // Play toggles between pause and start; nothing happens when the player was never
                // created or has already been released.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        mBtnPlay.setBackgroundResource(R.drawable.ic_play_arrow_white_36dp);
                    } else {
                        mBtnPlay.setBackgroundResource(R.drawable.ic_pause_white_36dp);
                        mMediaPlayer.start();
                        // Restarts the position updates, which end when a track plays to its end.
                        mHandler.removeCallbacksAndMessages(null);
                        startUpdatePosition();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the icon changes here; pressing play again calls start on the completed player,
        // which plays the track again from the beginning.
        mBtnPlay.setBackgroundResource(R.drawable.ic_play_arrow_white_36dp);
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it then calls onCompletion,
     * which sets the play icon back.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showToast(R.string.info_playing_error);
        return false;
    }

    /**
     * Runs once preparation has finished: it starts playback, shows the pause icon, fills the
     * duration label and begins the one-second position loop.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        mBtnPlay.setBackgroundResource(R.drawable.ic_pause_white_36dp);
        setUpInfo();
        startUpdatePosition();
    }

    private void setUpInfo() {
        // Formats the duration as MM:SS, adding a leading zero to one-digit parts; 185000 ms is
        // 185 s, which is 3 min 5 s and is shown as 03:05. A track of 100 minutes or more gets
        // three minute digits.
        long duration = mMediaPlayer.getDuration() / 1000;
        String mDuration = String.valueOf((int) (duration / 60));
        String mSecond = String.valueOf((int) (duration % 60));

        if (mDuration.length() < 2) {
            mDuration = "0" + mDuration;
        }

        if (mSecond.length() < 2) {
            mSecond = "0" + mSecond;
        }
        mTvDuration.setText(mDuration + ":" + mSecond);
        mTvCurrentTime.setText("00:00");
    }

    private void startUpdatePosition() {
        // Each run posts the next one a second later, forming a loop that ends when the player is
        // gone or the position has reached the duration.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(mMediaPlayer !=null ){
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    if (currentPosition < mMediaPlayer.getDuration()) {
                        /*set new value for seek bar*/
                        setUpPosition(currentPosition);
                        /*start update position*/
                        startUpdatePosition();
                    }
                }
            }
        }, 1000L);
    }

    private void setUpPosition(int currentPosition) {
        // A zero position is skipped, which leaves the label and the slider as they were.
        if (currentPosition > 0) {
            long duration = currentPosition / 1000;
            String mDuration = String.valueOf((int) (duration / 60));
            String mSecond = String.valueOf((int) (duration % 60));

            if (mDuration.length() < 2) {
                mDuration = "0" + mDuration;
            }

            if (mSecond.length() < 2) {
                mSecond = "0" + mSecond;
            }
            mTvCurrentTime.setText(mDuration + ":" + mSecond);
            /*set new value*/
            int mPosition = (int) (((float) currentPosition / (float) mMediaPlayer.getDuration()) * 100f);
            mSeekbar.setValue(mPosition);
        }
    }
}
