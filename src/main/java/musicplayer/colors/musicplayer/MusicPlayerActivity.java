/*
 * Shows the track that is playing now and gives the user playback controls. onCreate reads the
 * playing list and the current track from MusicDataMng, builds a two-page ViewPager (playlist,
 * then now-playing card) and hooks up the play, next, previous, shuffle, repeat and seek controls,
 * each of which sends an action through startService. After registerPlayerBroadCastReceiver, the
 * IDBMusicPlayerListener callbacks keep the play button, seek bar, time labels, titles and loading
 * spinner in step with the player. If there is no list or no current track, onCreate calls
 * backToHome and skips every view lookup and listener setup.
 */
package musicplayer.colors.musicplayer;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.fragment.FragmentPlayerListSongs;
import musicplayer.colors.musicplayer.fragment.FragmentPlayerListenMusic;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.musicplayer.setting.SettingManager;
import musicplayer.colors.theme.abtractclass.DBSlidingTripAdapter;
import musicplayer.colors.theme.listener.IDBMusicPlayerListener;
import musicplayer.colors.theme.utils.ApplicationUtils;
import musicplayer.colors.theme.utils.DBLog;
import musicplayer.colors.theme.utils.DirectionUtils;
import musicplayer.colors.theme.view.CircularProgressBar;
import musicplayer.colors.theme.view.LinePageIndicator;
import musicplayer.colors.theme.view.SliderView;

/**
 * Player screen; it is both the click listener for the transport buttons and the receiver of
 * player callbacks.
 */
public class MusicPlayerActivity extends DBFragmentActivity implements View.OnClickListener, IDBMusicPlayerListener
{
	public static final String TAG = MusicPlayerActivity.class.getSimpleName();
	/**
	 * These indices must match the order in which createTab adds fragments to mListFragments,
	 * because the update helpers cast by index.
	 */
	public static final int TAB_PLAYLIST_SONG_INDEX = 0;
	public static final int TAB_PLAY_SONG_INDEX = 1;

	private Button mBtnPlay;
	/**
	 * Replaced with MusicDataMng's current track in onPlayerUpdateState, so the seek and position
	 * math always uses the latest track.
	 */
	public TrackObject mCurrentTrackObject;
	private CircularProgressBar mProgressBar;
	private TextView mTvSong, mTvSinger;
	private RelativeLayout mLayoutControl;
	public DisplayImageOptions mCircleTrackOptions;
	private LinearLayout mLayoutContent;
	private ArrayList<TrackObject> mListSongs;
	private ShapeDrawable mShapeDrawable;
	private DBSlidingTripAdapter mTabAdapters;
	private LinePageIndicator mLineIndicator;
	private TextView mTvCurrentTime, mTvDuration;
	private RelativeLayout mLayoutPlay;
	private SliderView mSeekbar;
	private String[] mListStr;
	private ArrayList<String> mListTitle = new ArrayList<String>();
	private ViewPager mViewPager;
	/**
	 * When true, backToHome only finishes this activity instead of opening MainActivity.
	 */
	private boolean isOnlyFinishApp;
	private ImageView mCbShuffe, mCbRepeat;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		setContentView(R.layout.activity_music_player);

		// get instance finish app
		Intent mIntent = getIntent();
		if (mIntent != null)
		{
			// Missing extra defaults to false, so the normal path returns to MainActivity.
			isOnlyFinishApp = mIntent.getBooleanExtra("type", false);
		}
		// get list tracks
		mListSongs = MusicDataMng.getInstance().getListPlayingTrackObjects();
		mCurrentTrackObject = MusicDataMng.getInstance().getCurrentTrackObject();

		// An empty or missing playlist, or no current track, leaves the screen at once and
		// bypasses all setup below.
		if (mListSongs == null || mListSongs.size() == 0 || mCurrentTrackObject == null)
		{
			backToHome();
		}
		else
		{
			// set up title
			setUpTitle();
			createArrayFragment();
			// init data
			mCircleTrackOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher).resetViewBeforeLoading(false).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(1000))
					.cacheOnDisk(true).considerExifParams(true).build();

			mViewPager = (ViewPager) findViewById(R.id.pager);
			mLineIndicator = (LinePageIndicator) findViewById(R.id.indicator);
			mLineIndicator.setUnselectedColor(mTextColor);
			mLineIndicator.setSelectedColor(mAccentColor);

			mProgressBar = (CircularProgressBar) findViewById(R.id.progressBar1);
			mProgressBar.setVisibility(View.VISIBLE);

			mLayoutControl = (RelativeLayout) findViewById(R.id.layout_control);
			mLayoutPlay = (RelativeLayout) findViewById(R.id.layout_play);
			mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
			mBtnPlay = (Button) findViewById(R.id.btn_play);

			mTvSong = (TextView) findViewById(R.id.tv_current_song);
			mTvSinger = (TextView) findViewById(R.id.tv_current_singer);
			mTvSong.setTypeface(mTypefaceBold);
			mTvSinger.setTypeface(mTypefaceNormal);
			mTvSinger.setTextColor(mAccentColor);

			mTvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
			mTvCurrentTime.setTypeface(mTypefaceLight);
			mTvDuration = (TextView) findViewById(R.id.tv_duration);
			mTvDuration.setTypeface(mTypefaceLight);

			// The oval behind the play button takes its size from the height_button_play dimension
			// and is filled with the accent color.
			int dimen = getResources().getDimensionPixelOffset(R.dimen.height_button_play);
			mShapeDrawable = new ShapeDrawable(new OvalShape());
			mShapeDrawable.setIntrinsicHeight(dimen);
			mShapeDrawable.setIntrinsicWidth(dimen);
			mShapeDrawable.setBounds(new Rect(0, 0, dimen, dimen));
			mShapeDrawable.getPaint().setColor(mAccentColor);

			mLayoutPlay.setBackgroundDrawable(mShapeDrawable);

			mSeekbar = (SliderView) findViewById(R.id.seekBar1);
			mSeekbar.setBackgroundColor(mAccentColor);

			mSeekbar.setOnValueChangedListener(new SliderView.OnValueChangedListener()
			{
				@Override
				public void onValueChanged(int value)
				{
					if (mCurrentTrackObject != null)
					{
						// The slider works in percent, so a value of 25 on a 240000 ms track seeks
						// to 60000.
						int currentPos = (int) (value * mCurrentTrackObject.getDuration() / 100f);
						onProcessSeekAudio(currentPos);
					}
				}
			});

			mCbShuffe = (ImageView) findViewById(R.id.cb_shuffle);
			mCbShuffe.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Flips the stored setting, then reads it back so the icon tint and the
					// service both get the saved value; the last icon argument is the negation of
					// the setting, matching the false passed below when shuffle is on.
					boolean isShuffle = SettingManager.getShuffle(MusicPlayerActivity.this);
					SettingManager.setShuffle(MusicPlayerActivity.this, !isShuffle);
					setUpImageViewBaseOnColor(R.id.cb_shuffle, mAccentColor, R.drawable.ic_shuffle_grey600_36dp,
							!SettingManager.getShuffle(MusicPlayerActivity.this));
					startService(ACTION_SHUFFLE, SettingManager.getShuffle(MusicPlayerActivity.this));
				};
			});
			// At startup the icon is only tinted when shuffle is already on; otherwise it is left
			// as the layout sets it.
			if (SettingManager.getShuffle(this))
			{
				setUpImageViewBaseOnColor(R.id.cb_shuffle, mAccentColor, R.drawable.ic_shuffle_grey600_36dp, false);
			}

			mCbRepeat = (ImageView) findViewById(R.id.cb_repeat);
			mCbRepeat.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Same toggle pattern as shuffle: invert the stored flag, retint the icon from
					// the saved value, then tell the service.
					boolean isRepeat = SettingManager.getRepeat(MusicPlayerActivity.this);
					SettingManager.setRepeat(MusicPlayerActivity.this, !isRepeat);
					setUpImageViewBaseOnColor(R.id.cb_repeat, mAccentColor, R.drawable.ic_repeat_one_grey600_36dp, !SettingManager.getRepeat(MusicPlayerActivity.this));
					startService(ACTION_REPEAT, SettingManager.getRepeat(MusicPlayerActivity.this));
				};
			});
			if (SettingManager.getRepeat(this))
			{
				setUpImageViewBaseOnColor(R.id.cb_repeat, mAccentColor, R.drawable.ic_repeat_one_grey600_36dp, false);
			}

			// init broadcast receiver
			registerPlayerBroadCastReceiver(this);
			// check status
			checkStatus();
			// init tab
			createTab();
			// Next and previous icons are always tinted with the accent color.
			setUpImageViewBaseOnColor(R.id.btn_next, mAccentColor, R.drawable.ic_skip_next_white_36dp, false);
			setUpImageViewBaseOnColor(R.id.btn_prev, mAccentColor, R.drawable.ic_skip_previous_white_36dp, false);
			SettingManager.setOnline(this, true);
			setUpLayoutAdmob();

		}
	}

	/**
	 * Strips color filters from the four control drawables fetched from resources; backToHome
	 * calls it after leaving, and any exception is only printed.
	 */
	public void clearAllColorFilter()
	{
		try
		{
			getResources().getDrawable(R.drawable.ic_repeat_one_grey600_36dp).clearColorFilter();
			getResources().getDrawable(R.drawable.ic_shuffle_grey600_36dp).clearColorFilter();
			getResources().getDrawable(R.drawable.ic_skip_next_white_36dp).clearColorFilter();
			getResources().getDrawable(R.drawable.ic_skip_previous_white_36dp).clearColorFilter();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void setUpTitle()
	{
		// Null check lets onPlayerUpdateState call this safely when the manager has no current
		// track.
		if (mCurrentTrackObject != null)
		{
			getSupportActionBar().setTitle(mCurrentTrackObject.getTitle());
			getSupportActionBar().setSubtitle(mCurrentTrackObject.getArtist());
		}
	}

	/**
	 * Online: a smart banner is added to layout_ad and loaded. Offline: the ad container is hidden
	 * and the controls are pinned to the bottom of the parent.
	 */
	private void setUpLayoutAdmob()
	{
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_ad);
		if (ApplicationUtils.isOnline(this))
		{
			// create and init admob
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.SMART_BANNER);
			layout.addView(adView);

			// Initiate a generic request to load it with an ad
			AdRequest mAdRequest = new AdRequest.Builder().build();
			adView.loadAd(mAdRequest);

			return;
		}

		layout.setVisibility(View.GONE);
		// New params replace whatever rules the control layout had in XML, keeping only width,
		// height and bottom alignment.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayoutControl.setLayoutParams(mLayoutParams);
	}

	@SuppressWarnings("deprecation")
	private void createTab()
	{
		// create tab view adapter
		// create list fragment
		Fragment mFragmentPlaylist = Fragment.instantiate(this, FragmentPlayerListSongs.class.getName(), null);
		// Playlist is added first, so it sits at TAB_PLAYLIST_SONG_INDEX (0); the listen-music
		// fragment follows at index 1.
		mListFragments.add(mFragmentPlaylist);
		mListTitle.add(getString(R.string.title_playlist));

		Fragment mFragmentSongs = Fragment.instantiate(this, FragmentPlayerListenMusic.class.getName(), null);
		mListFragments.add(mFragmentSongs);
		mListTitle.add(getString(R.string.title_song));

		// create adapter
		mTabAdapters = new DBSlidingTripAdapter(getSupportFragmentManager(), mListFragments, mListTitle);
		mViewPager.setAdapter(mTabAdapters);
		// Opens on the now-playing page without animation; an offscreen limit of 2 keeps both
		// pages alive when swiping.
		mViewPager.setCurrentItem(TAB_PLAY_SONG_INDEX, false);
		mViewPager.setOffscreenPageLimit(2);
		mLineIndicator.setViewPager(mViewPager, TAB_PLAY_SONG_INDEX);
	}

	/**
	 * check service playing
	 */
	private void checkStatus()
	{
		// An audio session id of 0, or no player, counts as not ready: the spinner shows and the
		// play button keeps its layout icon.
		try
		{
			MediaPlayer mMediaPlayer = MusicDataMng.getInstance().getPlayer();
			int sessionId = 0;
			if (mMediaPlayer != null)
			{
				sessionId = mMediaPlayer.getAudioSessionId();
			}
			if (sessionId != 0)
			{
				mBtnPlay.setBackgroundResource(mMediaPlayer.isPlaying() ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);
			}
			showLoading(sessionId == 0);

			// Relies on mCurrentTrackObject being non-null, which onCreate checked before calling
			// this; any exception is printed and the labels stay unchanged.
			mTvDuration.setText(getStringFromSeconds(mCurrentTrackObject.getDuration()));
			mTvSinger.setSelected(true);
			mTvSong.setSelected(true);
			mTvSong.setText(mCurrentTrackObject.getTitle());
			mTvSinger.setText(mCurrentTrackObject.getArtist());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_listen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home goes back via backToHome and equalizer slides to EqualizerActivity; every item
		// still reaches the superclass handler.
		switch (item.getItemId())
		{
			case android.R.id.home:
				backToHome();
				break;

			case R.id.action_equalizer:
				Intent mIntent = new Intent(this, EqualizerActivity.class);
				DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, mIntent);
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void backToHome()
	{

		// Chooses between opening MainActivity with a slide-back animation and simply finishing,
		// based on the intent's type flag.
		if (!isOnlyFinishApp)
		{
			Intent mIntent = new Intent(this, MainActivity.class);
			DirectionUtils.changeActivity(this, R.anim.slide_in_from_left, R.anim.slide_out_to_right, true, mIntent);
		}
		else
		{
			finish();
		}
		clearAllColorFilter();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes through backToHome, and returning true consumes the event so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			backToHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_play:
				startService(ACTION_TOGGLE_PLAYBACK);
				break;

			case R.id.btn_next:
				// The card fragment is refreshed before the service changes track;
				// onPlayerUpdateState refreshes it again when the new state arrives.
				updateFragmentCardSongs();
				startService(ACTION_NEXT);
				break;

			case R.id.btn_prev:
				updateFragmentCardSongs();
				startService(ACTION_PREVIOUS);
				break;

			default:
				break;
		}
	}

	@Override
	public void onPlayerUpdateState(boolean isPlay)
	{
		// Pause icon while playing, play icon otherwise.
		mBtnPlay.setBackgroundResource(isPlay ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);

		// change data
		mCurrentTrackObject = MusicDataMng.getInstance().getCurrentTrackObject();
		if (mCurrentTrackObject != null)
		{
			mTvDuration.setText(getStringFromSeconds(mCurrentTrackObject.getDuration()));

			mTvSinger.setSelected(true);
			mTvSong.setSelected(true);
			mTvSong.setText(mCurrentTrackObject.getTitle());
			mTvSinger.setText(mCurrentTrackObject.getArtist());
		}
		setUpTitle();
		updateFragmentCardSongs();
	}

	private void updateFragmentCardSongs()
	{
		// Cast is valid only while index 1 holds FragmentPlayerListenMusic, as set up in
		// createTab.
		FragmentPlayerListenMusic mFragmentCardSongs = (FragmentPlayerListenMusic) mListFragments.get(TAB_PLAY_SONG_INDEX);
		if (mFragmentCardSongs != null)
		{
			mFragmentCardSongs.setUpInfo();
		}
	}

	private void updateStateTabPlaylist()
	{
		// Index 0 holds FragmentPlayerListSongs; notifyData lets the list redraw while a new track
		// is loading.
		FragmentPlayerListSongs mFragmentListSongs = (FragmentPlayerListSongs) mListFragments.get(TAB_PLAYLIST_SONG_INDEX);
		if (mFragmentListSongs != null)
		{
			mFragmentListSongs.notifyData();
		}
	}

	@Override
	public void onPlayerError()
	{
		// On error the service is told to stop and the spinner is hidden so the content is visible
		// again.
		showToast(R.string.info_play_song_error);
		startService(ACTION_STOP);
		showLoading(false);
	}

	@Override
	public void onPlayerStop()
	{
		// Resets every playback display to zero; this is the only path that puts the seek bar back
		// to 0, since onPlayerUpdatePos ignores 0.
		mBtnPlay.setBackgroundResource(R.drawable.ic_play_arrow_white_36dp);
		mSeekbar.setValue(0);
		mTvCurrentTime.setText(getStringFromSeconds(0));
		mTvDuration.setText(getStringFromSeconds(0));
	}

	@Override
	public void onPlayerUpdatePos(int currentPos)
	{
		// Positions of 0 or less are ignored. Otherwise, for example, 30000 ms of a 120000 ms
		// track shows 00:30 and sets the slider to 25.
		if (currentPos > 0)
		{
			if (mCurrentTrackObject != null)
			{
				mTvCurrentTime.setText(getStringFromSeconds(currentPos));
				int percent = (int) (((float) currentPos / mCurrentTrackObject.getDuration()) * 100);
				mSeekbar.setValue(percent);
			}
		}
	}

	/**
	 * Takes milliseconds and divides by 1000 first, then pads minutes and seconds to two digits:
	 * 125000 gives "02:05". Minutes are not capped at 60, so 3725000 gives "62:05".
	 */
	public String getStringFromSeconds(long currentPos)
	{
		long duration = currentPos / 1000;
		String minute = String.valueOf((int) (duration / 60));
		String seconds = String.valueOf((int) (duration % 60));

		if (minute.length() < 2)
		{
			minute = "0" + minute;
		}

		if (seconds.length() < 2)
		{
			seconds = "0" + seconds;
		}

		return minute + ":" + seconds;
	}

	@Override
	public void onPlayerLoading()
	{
		// Loading shows the spinner and also refreshes the playlist tab.
		showLoading(true);
		updateStateTabPlaylist();
	}

	@Override
	public void onPlayerStopLoading()
	{
		showLoading(false);

	}

	/**
	 * Content becomes INVISIBLE rather than GONE, so it keeps its space and the layout does not
	 * jump when loading ends.
	 */
	private void showLoading(boolean isShow)
	{
		mLayoutContent.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
		mProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void playSong(TrackObject mTrackObject)
	{
		boolean isPlayingTrack = false;
		TrackObject mCurrentTrack = MusicDataMng.getInstance().getCurrentTrackObject();
		// Tracks are matched by id, so choosing the track that is already current does nothing.
		if (mCurrentTrack != null && mCurrentTrack.getId() == mTrackObject.getId())
		{
			isPlayingTrack = true;
		}

		DBLog.d(TAG, "=======================>isPlayingTrack=" + isPlayingTrack);
		if (!isPlayingTrack)
		{
			// ACTION_PLAY is sent only when the manager accepts the track as its new current
			// index.
			boolean isSet = MusicDataMng.getInstance().setCurrentIndex(mTrackObject);
			if (isSet)
			{
				startService(ACTION_PLAY);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops references held by this screen; mListTitle is null after this.
		mShapeDrawable = null;
		mCircleTrackOptions = null;
		if (mListTitle != null)
		{
			mListTitle.clear();
			mListTitle = null;
		}
	}

	@Override
	public void onPlayerUpdateStatus()
	{
		// Resyncs both toggle icons with the stored settings using the same negated flag as the
		// click handlers, for changes made outside this screen.
		setUpImageViewBaseOnColor(R.id.cb_repeat, mAccentColor, R.drawable.ic_repeat_one_grey600_36dp, !SettingManager.getRepeat(this));
		setUpImageViewBaseOnColor(R.id.cb_shuffle, mAccentColor, R.drawable.ic_shuffle_grey600_36dp, !SettingManager.getShuffle(this));
	}
}
