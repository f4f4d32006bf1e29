package musicplayer.colors.musicplayer.playerservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.dataMng.TotalDataManager;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.musicplayer.setting.SettingManager;
import musicplayer.colors.theme.utils.StringUtils;

/**
 * Plays MusicDataMng's current track on the actions the screens send (packageName + ACTION_*),
 * and tells them what happens through ACTION_BROADCAST_PLAYER broadcasts whose KEY_ACTION names
 * the event. The MediaPlayer is kept in MusicDataMng so the screens can read its state.
 */
public class MusicService extends Service implements IMusicConstant, IMusicFocusableListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final int DELAY_UPDATE_POS = 1000;

    private MediaPlayer mPlayer;
    private TrackObject mTrackObject;
    private Equalizer mEqualizer;
    private AudioManager mAudioManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();
    // start() is only valid once prepared: a toggle while loading is ignored
    private boolean isPrepared;
    // set when a focus loss paused the song, so the focus gain resumes it
    private boolean isPausedByFocus;

    private final AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                onGainedAudioFocus();
            } else if (focusChange < 0) { // every kind of loss is negative
                onLostAudioFocus(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
            }
        }
    };

    /**
     * Broadcasts the position once a second and reposts itself while the song plays.
     */
    private final Runnable mUpdatePosTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayer.isPlaying()) {
                sendBroadcast(createBroadcast(ACTION_UPDATE_POS).putExtra(KEY_POSITION, mPlayer.getCurrentPosition()));
                mHandler.postDelayed(this, DELAY_UPDATE_POS);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        switch (intent.getAction().substring(getPackageName().length())) {
            case ACTION_PLAY:
                play();
                break;
            case ACTION_TOGGLE_PLAYBACK:
                togglePlayback();
                break;
            case ACTION_NEXT:
                moveTrack(1);
                break;
            case ACTION_PREVIOUS:
                moveTrack(-1);
                break;
            case ACTION_STOP:
                stop();
                break;
            case ACTION_SHUFFLE:
            case ACTION_REPEAT:
                // the caller has already saved the setting: the screens only redraw it
                sendBroadcast(createBroadcast(ACTION_UPDATE_STATUS));
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * Plays the current track of the queue, or its first one when none is current: the local
     * file, or the stream link when the path is empty. Prepared asynchronously: see onPrepared.
     */
    private void play() {
        if (MusicDataMng.getInstance().getCurrentTrackObject() == null) {
            // With no queue yet (a fresh start), the queue is a clone of the library list, as the
            // mini player's prev/next buttons make it, and its first track is the one shown there.
            // An empty library or queue leaves no track.
            ArrayList<TrackObject> mListAllMusic = TotalDataManager.getInstance().getListLibraryTrackObjects();
            if (MusicDataMng.getInstance().getListPlayingTrackObjects() == null && mListAllMusic != null && mListAllMusic.size() > 0) {
                MusicDataMng.getInstance().setListPlayingTrackObjects((ArrayList<TrackObject>) mListAllMusic.clone());
            }
            MusicDataMng.getInstance().setCurrentIndex(0);
        }
        mTrackObject = MusicDataMng.getInstance().getCurrentTrackObject();
        if (mTrackObject == null) {
            return;
        }
        releasePlayer();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        MusicDataMng.getInstance().setPlayer(mPlayer);
        sendBroadcast(createBroadcast(ACTION_LOADING));
        try {
            String path = mTrackObject.getPath();
            mPlayer.setDataSource(StringUtils.isEmptyString(path) ? mTrackObject.getLink() : path);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            sendBroadcast(createBroadcast(ACTION_ERROR));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        setUpEqualizer();
        mp.start();
        sendBroadcast(createBroadcast(ACTION_STOP_LOADING));
        sendStateBroadcast(true);
        TotalDataManager.getInstance().addRecentPlayTrackObject(this, mTrackObject);
        startUpdatePos();
    }

    private void togglePlayback() {
        if (mPlayer == null) {
            play();
        } else if (isPrepared) {
            boolean isPlay = !mPlayer.isPlaying();
            if (isPlay) {
                mPlayer.start();
                startUpdatePos();
            } else {
                mPlayer.pause();
            }
            isPausedByFocus = false;
            sendStateBroadcast(isPlay);
        }
    }

    /**
     * Steps through the queue by step (1 next, -1 previous, wrapping around), or to a random track
     * when shuffle is on, and plays it.
     */
    private void moveTrack(int step) {
        ArrayList<TrackObject> mListTracks = MusicDataMng.getInstance().getListPlayingTrackObjects();
        if (mListTracks == null || mListTracks.size() == 0) {
            return;
        }
        int size = mListTracks.size();
        int index = SettingManager.getShuffle(this) ? mRandom.nextInt(size)
                : (MusicDataMng.getInstance().getCurrentIndex() + step + size) % size;
        MusicDataMng.getInstance().setCurrentIndex(index);
        play();
    }

    private void stop() {
        releasePlayer();
        mAudioManager.abandonAudioFocus(mFocusChangeListener);
        sendBroadcast(createBroadcast(ACTION_PLAYER_STOP));
        stopSelf();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (SettingManager.getRepeat(this)) {
            play();
        } else {
            moveTrack(1);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        sendBroadcast(createBroadcast(ACTION_ERROR));
        return true;
    }

    @Override
    public void onGainedAudioFocus() {
        if (mPlayer != null) {
            mPlayer.setVolume(1.0f, 1.0f);
            if (isPausedByFocus) {
                isPausedByFocus = false;
                mPlayer.start();
                sendStateBroadcast(true);
                startUpdatePos();
            }
        }
    }

    /**
     * Lowers the volume when the other sound lets us duck, else pauses the song.
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (mPlayer == null) {
            return;
        }
        if (canDuck) {
            mPlayer.setVolume(0.1f, 0.1f);
        } else if (mPlayer.isPlaying()) {
            mPlayer.pause();
            isPausedByFocus = true;
            sendStateBroadcast(false);
        }
    }

    /**
     * Applies the saved equalizer when it is on. Effects can be missing on a device: then the song
     * plays without.
     */
    private void setUpEqualizer() {
        if (!SettingManager.getEqualizer(this)) {
            return;
        }
        try {
            mEqualizer = new Equalizer(0, mPlayer.getAudioSessionId());
            mEqualizer.setEnabled(true);
            applySavedLevels(this, mEqualizer);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the saved band levels ("-300,0,150,...") on the equalizer when there are some, else
     * the saved preset. The equalizer screen restores its own equalizer the same way.
     */
    public static void applySavedLevels(Context mContext, Equalizer mEqualizer) {
        String params = SettingManager.getEqualizerParams(mContext);
        if (StringUtils.isEmptyString(params)) {
            mEqualizer.usePreset(Short.parseShort(SettingManager.getEqualizerPreset(mContext)));
        } else {
            String[] mLevels = params.split(",");
            for (short i = 0; i < mLevels.length; i++) {
                mEqualizer.setBandLevel(i, Short.parseShort(mLevels[i]));
            }
        }
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mUpdatePosTask);
        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            MusicDataMng.getInstance().setPlayer(null);
        }
        isPrepared = false;
        isPausedByFocus = false;
    }

    private void startUpdatePos() {
        mHandler.removeCallbacks(mUpdatePosTask);
        mHandler.post(mUpdatePosTask);
    }

    private Intent createBroadcast(String action) {
        return new Intent(getPackageName() + ACTION_BROADCAST_PLAYER).putExtra(KEY_ACTION, action);
    }

    private void sendStateBroadcast(boolean isPlay) {
        sendBroadcast(createBroadcast(ACTION_UPDATE_STATE).putExtra(KEY_IS_PLAY, isPlay));
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        mAudioManager.abandonAudioFocus(mFocusChangeListener);
        super.onDestroy();
    }
}
