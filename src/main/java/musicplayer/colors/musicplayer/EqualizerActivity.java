package musicplayer.colors.musicplayer;

import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.playerservice.MusicService;
import musicplayer.colors.musicplayer.setting.SettingManager;

/**
 * The equalizer on the playing song's audio session (session 0, the output mix, without a
 * player): on/off, a preset, or one level per band. Every choice is applied and saved with
 * SettingManager at once; the player service applies the saved one to the songs it starts.
 */
public class EqualizerActivity extends DBFragmentActivity implements SeekBar.OnSeekBarChangeListener {
    public static final String TAG = EqualizerActivity.class.getSimpleName();
    private Equalizer mEqualizer;
    private SeekBar[] mSeekBars;
    private short mMinLevel;
    private int mPresetIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.title_equalizer);
        setContentView(R.layout.activity_equalizer);

        MediaPlayer mPlayer = MusicDataMng.getInstance().getPlayer();
        // Effects can be missing on a device
        try {
            mEqualizer = new Equalizer(0, mPlayer != null ? mPlayer.getAudioSessionId() : 0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            showToast(R.string.info_equalizer_error);
            finish();
            return;
        }
        boolean isOn = SettingManager.getEqualizer(this);
        mEqualizer.setEnabled(isOn);
        CheckBox mCbEqualizer = (CheckBox) findViewById(R.id.cb_equalizer);
        mCbEqualizer.setTypeface(mTypefaceNormal);
        mCbEqualizer.setChecked(isOn);
        mCbEqualizer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingManager.setEqualizer(EqualizerActivity.this, isChecked);
                mEqualizer.setEnabled(isChecked);
            }
        });
        ((TextView) findViewById(R.id.tv_preset)).setTypeface(mTypefaceNormal);
        setUpBands();
        setUpPresets();
        MusicService.applySavedLevels(this, mEqualizer);
        updateSeekBars();
    }

    /**
     * One label (centre frequency in Hz) and one SeekBar per band; a bar's progress is the level
     * above the lowest one, its tag the band.
     */
    private void setUpBands() {
        short[] mRange = mEqualizer.getBandLevelRange();
        mMinLevel = mRange[0];
        LinearLayout mLayoutBands = (LinearLayout) findViewById(R.id.layout_bands);
        mSeekBars = new SeekBar[mEqualizer.getNumberOfBands()];
        for (short i = 0; i < mSeekBars.length; i++) {
            TextView mTvBand = new TextView(this);
            // getCenterFreq gives milliHertz
            mTvBand.setText(mEqualizer.getCenterFreq(i) / 1000 + " Hz");
            mTvBand.setTypeface(mTypefaceLight);
            mLayoutBands.addView(mTvBand);
            mSeekBars[i] = new SeekBar(this);
            mSeekBars[i].setMax(mRange[1] - mRange[0]);
            mSeekBars[i].setTag(i);
            mSeekBars[i].setOnSeekBarChangeListener(this);
            mLayoutBands.addView(mSeekBars[i]);
        }
    }

    /**
     * Picking a preset saves it, clears the saved band levels and moves the bars to its levels.
     */
    private void setUpPresets() {
        mPresetIndex = Integer.parseInt(SettingManager.getEqualizerPreset(this));
        ArrayList<String> mListPresets = new ArrayList<String>();
        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            mListPresets.add(mEqualizer.getPresetName(i));
        }
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mListPresets);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner mSpinner = (Spinner) findViewById(R.id.sp_presets);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setSelection(mPresetIndex);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the spinner also reports the restored selection once it is laid out
                if (position != mPresetIndex) {
                    mPresetIndex = position;
                    SettingManager.setEqualizerPreset(EqualizerActivity.this, String.valueOf(position));
                    SettingManager.setEqualizerParams(EqualizerActivity.this, "");
                    mEqualizer.usePreset((short) position);
                    updateSeekBars();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Moves the bars to the equalizer's levels. Where the effect is only emulated (Robolectric) a
     * band never set cannot be read: the bars then stay as they are.
     */
    private void updateSeekBars() {
        try {
            for (short i = 0; i < mSeekBars.length; i++) {
                mSeekBars[i].setProgress(mEqualizer.getBandLevel(i) - mMinLevel);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mEqualizer.setBandLevel((Short) seekBar.getTag(), (short) (progress + mMinLevel));
            StringBuilder mParams = new StringBuilder();
            for (SeekBar mSeekBar : mSeekBars) {
                if (mParams.length() > 0) {
                    mParams.append(',');
                }
                mParams.append(mSeekBar.getProgress() + mMinLevel);
            }
            SettingManager.setEqualizerParams(this, mParams.toString());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backToPrevious();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToPrevious();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves with the slide the screens use to go back.
     */
    private void backToPrevious() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onDestroy() {
        if (mEqualizer != null) {
            mEqualizer.release();
        }
        super.onDestroy();
    }
}
