/*
 * Hosts the library's main screen: a left drawer menu, a content frame where section fragments
 * stack above a home list, a compact now-playing bar, a search view and an optional banner ad.
 * onCreate sets up the image loader, the bar, the ad slot and the drawer, then shows the current
 * track or the first library track. Navigation runs through goToFragment, which adds tagged
 * fragments and hides the home list. Back presses and the action bar home button unwind nested
 * fragment screens first and then the back stack. Player broadcasts come back through the
 * IDBMusicPlayerListener callbacks to keep the bar's icon, text and progress in sync.
 */
package musicplayer.colors.musicplayer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dialog.materialdialogs.MaterialDialog;
import com.dialog.materialdialogs.MaterialDialog.ListCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.dataMng.TotalDataManager;
import musicplayer.colors.musicplayer.fragment.FragmentAlbum;
import musicplayer.colors.musicplayer.fragment.FragmentAllMusic;
import musicplayer.colors.musicplayer.fragment.FragmentArtist;
import musicplayer.colors.musicplayer.fragment.FragmentFolder;
import musicplayer.colors.musicplayer.fragment.FragmentPlaylist;
import musicplayer.colors.musicplayer.fragment.FragmentRecentAddMusic;
import musicplayer.colors.musicplayer.fragment.FragmentRecentPlayMusic;
import musicplayer.colors.musicplayer.object.DBImageLoader;
import musicplayer.colors.musicplayer.object.ItemDrawerObject;
import musicplayer.colors.musicplayer.object.MenuObject;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.musicplayer.setting.SettingManager;
import musicplayer.colors.theme.abtractclass.fragment.IDBFragmentConstants;
import musicplayer.colors.theme.listener.IDBMusicPlayerListener;
import musicplayer.colors.theme.listener.IDBSearchViewInterface;
import musicplayer.colors.theme.task.IDBCallback;
import musicplayer.colors.theme.utils.ApplicationUtils;
import musicplayer.colors.theme.utils.DBListExcuteAction;
import musicplayer.colors.theme.utils.DBLog;
import musicplayer.colors.theme.utils.DirectionUtils;
import musicplayer.colors.theme.utils.ShareActionUtils;
import musicplayer.colors.theme.utils.StringUtils;

/**
 * The activity acts as the search view's callback target, the player's state listener, and the
 * source of the fragment constants, such as KEY_ID_FRAGMENT, that are used in its own code.
 */
public class MainActivity extends DBFragmentActivity implements IDBSearchViewInterface, IDBMusicPlayerListener,
        IDBFragmentConstants {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Root drawer container. lockMenuAndShowBackButton, selectedMenu and setUpDrawer all act on
     * it, so it must be set before any of them runs.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * The panel that slides in. It is the view passed to isDrawerOpen and closeDrawer.
     */
    private RelativeLayout mDrawerleftLayout;
    /**
     * Turns the action bar home icon into the drawer toggle. onPostCreate, onConfigurationChanged
     * and onOptionsItemSelected forward to it, and each guards against null except
     * onOptionsItemSelected.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private ActionBarHelper mActionBar;
    private LinearLayout mLayoutMenu;
    /**
     * Every item added by addItemLeftMenu, in insertion order. selectedMenu walks it by id to move
     * the highlight.
     */
    private ArrayList<ItemDrawerObject> mListItemDrawerObjects = new ArrayList<ItemDrawerObject>();
    /**
     * Artwork options for square thumbnails: the default music icon while loading, cached in
     * memory and on disk, and rotated by EXIF data.
     */
    public DisplayImageOptions mImgTrackOptions;
    /**
     * Same caching as mImgTrackOptions, with the launcher icon as placeholder and a rounded
     * displayer.
     */
    public DisplayImageOptions mCircleTrackOptions;
    private Button mBtnSmallPlay;
    private Button mBtnSmallPrev;
    private Button mBtnSmallNext;
    private TextView mTvSmallSong;
    private TextView mTvSmallSinger;
    private ImageView mImgSmallSong;
    private SeekBar mSmallSeekBar;
    private LinearLayout mLayoutSmallMusic;
    private RelativeLayout mLayoutSmalControl;
    /**
     * Layout params of the bar as inflated from XML. setUpLayoutAdmob restores them when an ad is
     * shown.
     */
    private RelativeLayout.LayoutParams mTopSmallLayoutParams;
    /**
     * Full-width params with a fixed height, pinned to the parent bottom. They are used when no ad
     * is shown.
     */
    private RelativeLayout.LayoutParams mBottomSmallLayoutParams;
    /**
     * Assigned only when the device is online, so it stays null offline.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order below matters. The image loader must be initialised before
        // updateInfoOfPlayTrack calls displayImage. setUpSmallMusicLayout must run before
        // setUpLayoutAdmob, which reads mLayoutSmallMusic and its saved params. The bar views must
        // also exist before setInfoForPlayingTrack touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(R.string.title_home);
        //avaliar
        avaliarApp();

        // Writes true each time the screen is created, whatever value was stored before.
        SettingManager.setFirstTime(this, true);
        // Decoded images are capped at 400x400 in memory and on disk. Worker threads run at
        // NORM_PRIORITY - 2, which is 3. The disk cache is 50 * 1024 * 1024 = 52,428,800 bytes,
        // and tasks run first in, first out. Image URIs go through DBImageLoader, so track content
        // URIs resolve the same way as web URLs.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCacheExtraOptions(400, 400)
                .diskCacheExtraOptions(400, 400, null).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().imageDownloader(new DBImageLoader(this))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO).writeDebugLogs().build();

        // ImageLoader is a process-wide singleton. It must be initialised before any displayImage
        // call, and onDestroyData stops it again.
        ImageLoader.getInstance().init(config);
        mImgTrackOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_rec_music_default)
                .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // A corner radius of 1000 pixels is far larger than a thumbnail. The canvas clamps it to
        // half the image size, so square images are drawn as circles.
        mCircleTrackOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
                .resetViewBeforeLoading(false).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(1000))
                .cacheOnDisk(true).considerExifParams(true).build();
        // Passes true to the base class setting setAllowPressMoreToExit.
        setAllowPressMoreToExit(true);
        setUpSmallMusicLayout();
        setUpLayoutAdmob();
        setUpDrawer();
        createArrayFragment();
        // register broadcast from player
        registerPlayerBroadCastReceiver(this);
        //update view for small playing music
        TrackObject mCurrentTrack = MusicDataMng.getInstance().getCurrentTrackObject();
        // With isAutoPlay true, a track that is already current only syncs the play icon. The
        // library fallback below selects the first track and may send ACTION_PLAY.
        if (mCurrentTrack != null) {
            // The current track is neither null nor different from itself, so this call only
            // refreshes the bar. The icon then follows the live player, or playback starts if no
            // player exists yet.
            setInfoForPlayingTrack(mCurrentTrack, true, false);
        } else {
            ArrayList<TrackObject> mListAllMusic = mTotalMng.getListLibraryTrackObjects();
            if (mListAllMusic != null && mListAllMusic.size() > 0) {
                // On a fresh start this makes the first library track current and requests
                // ACTION_PLAY whenever setCurrentIndex accepts it.
                setInfoForPlayingTrack(mListAllMusic.get(0), true, false);
            }
        }
    }

    /**
     * Picks where the now-playing bar sits, based on whether the device is online. Online, a smart
     * banner is added into layout_ad and the bar keeps its inflated params. Offline, no ad is
     * requested, the ad container is removed from the layout with GONE, and the bar is pinned to
     * the bottom with mBottomSmallLayoutParams.
     */
    private void setUpLayoutAdmob() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_ad);
        if (ApplicationUtils.isOnline(this)) {
            this.adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.SMART_BANNER);
            layout.addView(adView);
            AdRequest mAdRequest = new AdRequest.Builder().build();
            adView.loadAd(mAdRequest);
            mLayoutSmallMusic.setLayoutParams(mTopSmallLayoutParams);
            // Returns early so the offline branch below does not override the params just set.
            return;
        }
        layout.setVisibility(View.GONE);
        mLayoutSmallMusic.setLayoutParams(mBottomSmallLayoutParams);
    }

    /**
     * Called with false after every back step that lands on a section root or on home, which
     * restores the hamburger icon and swipe-to-open. Passing true keeps the drawer shut and turns
     * the toggle icon into an up arrow.
     */
    public void lockMenuAndShowBackButton(boolean isLock) {
        // setDrawerLockMode : if true then lock, false un-lock menu
        // setDrawerIndicatorEnabled : if true then show menu icon, false show back icon
        if (isLock) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

	/**
	 * Binds the now-playing bar's views and click handlers, tints its seek bar, and builds the two
	 * layout param sets that setUpLayoutAdmob chooses between. setUpLayoutAdmob must run after
	 * this because mLayoutSmallMusic and mTopSmallLayoutParams are null until now.
	 */
	private void setUpSmallMusicLayout() {
		mLayoutSmallMusic = (LinearLayout) findViewById(R.id.layout_child_listen);
		mLayoutSmalControl = (RelativeLayout) findViewById(R.id.layout_small_control);
		mBtnSmallPlay = (Button) findViewById(R.id.btn_small_play);
		mBtnSmallNext = (Button) findViewById(R.id.btn_small_next);
		mBtnSmallPrev = (Button) findViewById(R.id.btn_small_prev);
		mBtnSmallPrev.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Previous and next need a queue to move through. When none exists, the whole
				// library is copied in as the queue. ArrayList.clone is shallow, so both lists
				// share the same TrackObject instances but can be reordered independently. With an
				// empty library the queue stays null and the action is still sent.
				ArrayList<TrackObject> mListPlaying = MusicDataMng.getInstance().getListPlayingTrackObjects();
                if (mListPlaying == null) {
                    ArrayList<TrackObject> mListAllMusic = mTotalMng.getListLibraryTrackObjects();
                    if (mListAllMusic != null && mListAllMusic.size() > 0) {
                        MusicDataMng.getInstance().setListPlayingTrackObjects((ArrayList<TrackObject>) mListAllMusic.clone());
                    }
                }
                // Sends ACTION_PREVIOUS through the base class startService.
                startService(ACTION_PREVIOUS);
			}
		});
		
		// Tints the skip icons white through the base class helper.
		setUpImageViewBaseOnColor(R.id.btn_small_next, Color.WHITE, R.drawable.ic_skip_next_white_36dp, false);
		setUpImageViewBaseOnColor(R.id.btn_small_prev, Color.WHITE, R.drawable.ic_skip_previous_white_36dp, false);
		// Tapping anywhere on the bar, outside the buttons, opens the full player screen.
		mLayoutSmallMusic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	goToPlayerActivity();
            }
        });
		mBtnSmallPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Only asks the service to flip play and pause. The icon changes later, when
            	// onPlayerUpdateState or onPlayerStop reports the new state.
            	startService(ACTION_TOGGLE_PLAYBACK);
            }
        });
		mBtnSmallNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same queue seeding as the previous button, so next works before anything has
                // been queued.
                ArrayList<TrackObject> mListPlaying = MusicDataMng.getInstance().getListPlayingTrackObjects();
                if (mListPlaying == null) {
                    ArrayList<TrackObject> mListAllMusic = mTotalMng.getListLibraryTrackObjects();
                    if (mListAllMusic != null && mListAllMusic.size() > 0) {
                        MusicDataMng.getInstance().setListPlayingTrackObjects((ArrayList<TrackObject>) mListAllMusic.clone());
                    }
                }
                startService(ACTION_NEXT);
            }
        });
        mTvSmallSong = (TextView) findViewById(R.id.tv_small_song);
        mTvSmallSinger = (TextView) findViewById(R.id.tv_small_singer);
        mImgSmallSong = (ImageView) findViewById(R.id.img_small_track);

        mSmallSeekBar = (SeekBar) findViewById(R.id.small_seekBar);
        // The seek bar's progress drawable must be a LayerDrawable whose progressshape layer is a
        // ClipDrawable, or these casts throw ClassCastException. SRC_ATOP paints the accent colour
        // over the layer's existing pixels.
        ClipDrawable progress = (ClipDrawable) ((LayerDrawable) mSmallSeekBar.getProgressDrawable())
                .findDrawableByLayerId(R.id.progressshape);
        progress.setColorFilter(mAccentColor, PorterDuff.Mode.SRC_ATOP);
        
        mTopSmallLayoutParams = (RelativeLayout.LayoutParams)mLayoutSmallMusic.getLayoutParams();
        // The height comes from the height_child_listen_music dimension, converted to whole
        // pixels.
        mBottomSmallLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().
        		getDimensionPixelOffset(R.dimen.height_child_listen_music));
        mBottomSmallLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }


    /**
     * Refreshes the bar for the given track and, when isAutoPlay is true, makes sure it plays. A
     * track with a different id from the current one is passed to setCurrentIndex, and ACTION_PLAY
     * is sent only if that returns true, so a track outside the queue starts nothing. If the track
     * is already current, an existing player only has its icon synced, while a missing player gets
     * the play icon and a fresh ACTION_PLAY. isNeedGoToPlay is read only inside the isAutoPlay
     * branch. With isAutoPlay true the track must be non-null, because its id is read.
     */
    public void setInfoForPlayingTrack(TrackObject mTrackObject, boolean isAutoPlay, boolean isNeedGoToPlay) {
        updateInfoOfPlayTrack(mTrackObject);
        if (isAutoPlay) {
            boolean isPlayingTrack = false;
            TrackObject mCurrentTrack = MusicDataMng.getInstance().getCurrentTrackObject();
            // Tracks are matched by id, not by object identity, so a copy of the current track
            // still counts as playing.
            if (mCurrentTrack != null && mCurrentTrack.getId() == mTrackObject.getId()) {
                isPlayingTrack = true;
            }
            DBLog.d(TAG, "=======================>isPlayingTrack=" + isPlayingTrack);
            if (!isPlayingTrack) {
                boolean isSet = MusicDataMng.getInstance().setCurrentIndex(mTrackObject);
                if (isSet) {
                    startService(ACTION_PLAY);
                }
            } else {
                MediaPlayer mMediaPlayer = MusicDataMng.getInstance().getPlayer();
                if (mMediaPlayer != null) {
                    // Shows pause while the player is running and play otherwise. The service is
                    // not contacted in this branch.
                    mBtnSmallPlay.setBackgroundResource(mMediaPlayer.isPlaying() ? R.drawable.ic_pause_white_36dp
                            : R.drawable.ic_play_arrow_white_36dp);
                } else {
                    mBtnSmallPlay.setBackgroundResource(R.drawable.ic_play_arrow_white_36dp);
                    boolean isSet = MusicDataMng.getInstance().setCurrentIndex(mTrackObject);
                    if (isSet) {
                        startService(ACTION_PLAY);
                    }
                }
            }
            if(isNeedGoToPlay) {
            	goToPlayerActivity();
            }
        }
    }


    /**
     * Shows a rating prompt based on a launch counter, "entrou", and a rated flag, "avaliado",
     * both in the default SharedPreferences. Trace, unrated: launch with 0 shows the prompt and
     * stores 1. Launch with 1 shows nothing and stores 2. From then on, 2 shows the prompt on
     * every launch without counting up, until the rate button in that later prompt stores
     * avaliado=true. After that every launch just counts up. The prompt on the very first launch
     * never sets the flag.
     */
    public void avaliarApp() {
        SharedPreferences spAvaliar = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean spAvaliado = spAvaliar.getBoolean("avaliado", false);
        int entrou = spAvaliar.getInt("entrou", 0);
        if (entrou == 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage(getString(R.string.aval_msg_play));
            // Not cancelable, so the dialog can only close through one of its two buttons.
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.aval_btn_avaliar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Tries the store app's market scheme first. If no activity can handle
                            // it, ActivityNotFoundException falls back to the same listing over
                            // http.
                            final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // NO_HISTORY keeps the store page out of the back stack. NEW_DOCUMENT
                            // with MULTIPLE_TASK opens it as a separate task on the recents
                            // screen.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }

                            dialog.dismiss();
                        }
                    });

            // The positive button carries the "later" label here. It only dismisses, and the
            // counter has already been handled below.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.aval_btn_depois),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
        // Boxed Boolean compared with false, which unboxes it. The default false means a missing
        // key behaves as unrated.
        if (spAvaliado == false && entrou >= 2) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage(getString(R.string.aval_msg_play));
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.aval_btn_avaliar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                            // Only this button persists the rated flag. The spAvaliar and entrou
                            // values captured here are the ones read when the prompt was built.
                            SharedPreferences.Editor editor = spAvaliar.edit();
                            editor.putBoolean("avaliado", true);
                            // commit writes synchronously and returns whether the write succeeded.
                            // The result is ignored.
                            editor.commit();
                            Log.d("avaliar", " Entoru: " + entrou + " Avaliado: " + String.valueOf(spAvaliado));

                            dialog.dismiss();
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.aval_btn_depois),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else {
            // Runs whenever the later prompt is not shown, including right after the first-launch
            // prompt. The counter never moves while the later prompt keeps appearing.
            SharedPreferences.Editor editor = spAvaliar.edit();
            editor.putInt("entrou", entrou + 1);
            editor.commit();
            Log.d("avaliar", " Entoru: " + (entrou + 1) + " Avaliado: " +spAvaliado);
        }
    }

    /**
     * Fills the now-playing bar from a track and ignores null. It makes the bar visible, recolours
     * the control strip with the theme primary colour, loads artwork from the track URI or falls
     * back to the launcher icon, and resets progress to 0 for onPlayerUpdatePos to advance. It
     * then refreshes the recent-play and recently-added fragments, if they were added under the
     * tags goToFragment uses.
     */
    private void updateInfoOfPlayTrack(TrackObject mTrackObject) {
        if(mTrackObject != null) {
        	if(mLayoutSmallMusic.getVisibility() != View.VISIBLE) {
        		mLayoutSmallMusic.setVisibility(View.VISIBLE);
        	}
        	mLayoutSmalControl.setBackgroundColor(mPrimaryColor);
            Uri mUri = mTrackObject.getURI();
            if (mUri != null) {
                String uri = mUri.toString();
                ImageLoader.getInstance().displayImage(uri, mImgSmallSong, mImgTrackOptions);
            } else {
                mImgSmallSong.setImageResource(R.drawable.ic_launcher);
            }
            // A TextView must be selected for marquee ellipsizing to scroll.
            mTvSmallSong.setSelected(true);
            // Titles are parsed as HTML, so entities and tags in them are rendered, not shown
            // literally.
            mTvSmallSong.setText(Html.fromHtml(mTrackObject.getTitle()));
            mTvSmallSinger.setText(mTrackObject.getArtist());
            mSmallSeekBar.setProgress(0);
            // The lookup returns null unless that section was opened through goToFragment, in
            // which case there is nothing to refresh.
            FragmentRecentPlayMusic mFragmentPlay = (FragmentRecentPlayMusic) getSupportFragmentManager().
                    findFragmentByTag("TAG_RECENT_PLAY");
            if (mFragmentPlay != null) {
                mFragmentPlay.notifyData();
            }
            FragmentRecentAddMusic mFragmentAdd = (FragmentRecentAddMusic) getSupportFragmentManager().
                    findFragmentByTag("TAG_RECENTLY_ADD");
            if (mFragmentAdd != null) {
                mFragmentAdd.notifyData();
            }
        }
    }

    /**
     * Opens MusicPlayerActivity with a boolean "type" extra set to true. The slide-in-from-bottom
     * and "nothing" animations are passed to DirectionUtils.changeActivity.
     */
    private void goToPlayerActivity() {
        Intent mIntent = new Intent(MainActivity.this, MusicPlayerActivity.class);
        mIntent.putExtra("type", true);
        DirectionUtils.changeActivity(MainActivity.this, R.anim.slide_in_from_bottom, R.anim.nothing, false, mIntent);
    }

    /**
     * Builds the drawer and fills its menu. Items from the MENU_ arrays get ids 1 to size in array
     * order, then equalizer gets size + 1 and settings size + 2. goToFragment treats 8 and 9 as
     * equalizer and settings, which matches only when the arrays hold seven entries. Both extra
     * items set isAllowChangeColor to false, so addItemLeftMenu leaves the title unchanged when
     * they are tapped.
     */
    private void setUpDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Colours the status bar area the drawer draws behind with main_color.
        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.main_color));
        mDrawerleftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        mDrawerleftLayout.setBackgroundColor(mBgColor);
        mDrawerLayout.setDrawerListener(new DemoDrawerListener());
        mDrawerLayout.setDrawerTitle(GravityCompat.START, getString(R.string.app_name));

        // ActionBarHelper must be created after the support action bar exists, since its
        // constructor caches it.
        mActionBar = new ActionBarHelper();
        mActionBar.init();
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mLayoutMenu = (LinearLayout) findViewById(R.id.layout_menu);
        // The icon array's length drives the loop, so MENU_RESOURCE_NAMES needs at least as many
        // entries or this throws ArrayIndexOutOfBoundsException.
        final int size = MENU_LEFT_RESOURCE_ICONS.length;
        for (int i = 0; i < size; i++) {
            ItemDrawerObject mItemDrawerObject = new ItemDrawerObject(this, i + 1, getString(MENU_RESOURCE_NAMES[i]),
                    MENU_LEFT_RESOURCE_ICONS[i]);
            mItemDrawerObject.setShowDivider(false);
            addItemLeftMenu(mItemDrawerObject);
        }
        ItemDrawerObject mEqualizerObject = new ItemDrawerObject(this, size + 1, getString(R.string.title_equalizer),
                R.drawable.ic_equalizer_grey600_24dp);
        mEqualizerObject.setIsAllowChangeColor(false);
        addItemLeftMenu(mEqualizerObject);

        ItemDrawerObject mSettingObject = new ItemDrawerObject(this, size + 2, getString(R.string.title_settings),
                R.drawable.ic_theme_music_grey600_24dp);
        mSettingObject.setIsAllowChangeColor(false);
        addItemLeftMenu(mSettingObject);

    }

    /**
     * Opens a drawer destination by id. It first calls the base class backStack(null) and
     * highlights the matching drawer item. Ids 2 to 7 each add a new section fragment to
     * content_frame under a fixed tag and hide the home list in the same transaction, so one
     * commit swaps the view. Ids 8 and 9 launch activities instead. Id 1, or any unlisted id,
     * matches no case, so only the back stack step and highlight take effect and an empty
     * transaction is committed.
     */
    public void goToFragment(int id) {
        // check back stack
        backStack(null);

        selectedMenu(id);
        Bundle mBundle = null;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Equalizer and settings open activities, so only the fragment cases get a bundle.
        // KEY_ID_FRAGMENT carries fragment_home as the id for the fragments.
        if (id != 8 && id != 9) {
            mBundle = new Bundle();
            mBundle.putInt(KEY_ID_FRAGMENT, R.id.fragment_home);
        }
        switch (id) {
            case 2: {
                FragmentArtist mFragment = new FragmentArtist();
                mFragment.setArguments(mBundle);
                // addFragment is a base class method and is called before the transaction adds the
                // fragment.
                addFragment(mFragment);
                // This tag must stay in sync with the lookups in checkBackFromOtherScreen and
                // updateInfoOfPlayTrack.
                transaction.add(R.id.content_frame, mFragment, "TAG_ARTIST");
                hideFragmentHome(transaction);
            }
            break;
            case 3: {
                FragmentAlbum mFragment = new FragmentAlbum();
                mFragment.setArguments(mBundle);
                addFragment(mFragment);
                transaction.add(R.id.content_frame, mFragment, "TAG_ALBUM");
                hideFragmentHome(transaction);
            }
            break;
            case 4: {
                FragmentPlaylist mFragment = new FragmentPlaylist();
                mFragment.setArguments(mBundle);
                addFragment(mFragment);
                transaction.add(R.id.content_frame, mFragment, "TAG_PLAYLIST");
                hideFragmentHome(transaction);
            }
            break;
            case 5: {
                FragmentFolder mFragment = new FragmentFolder();
                mFragment.setArguments(mBundle);
                addFragment(mFragment);
                transaction.add(R.id.content_frame, mFragment, "TAG_FOLDER");
                hideFragmentHome(transaction);
            }
            break;
            case 6: {
                FragmentRecentPlayMusic mFragment = new FragmentRecentPlayMusic();
                mFragment.setArguments(mBundle);
                addFragment(mFragment);
                // TAG_RECENT_PLAY and TAG_RECENTLY_ADD are the tags updateInfoOfPlayTrack looks
                // for when a new track starts.
                transaction.add(R.id.content_frame, mFragment, "TAG_RECENT_PLAY");
                hideFragmentHome(transaction);
            }
            break;
            case 7: {
                FragmentRecentAddMusic mFragment = new FragmentRecentAddMusic();
                mFragment.setArguments(mBundle);
                addFragment(mFragment);
                transaction.add(R.id.content_frame, mFragment, "TAG_RECENTLY_ADD");
                hideFragmentHome(transaction);
            }
            break;
            // go to equalizer
            case 8: {
                Intent mIntent = new Intent(MainActivity.this, EqualizerActivity.class);
                DirectionUtils.changeActivity(MainActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        false, mIntent);
            }
            break;
            // go to setting
            case 9: {
                Intent mIntent = new Intent(MainActivity.this, SettingActivity.class);
                // Settings passes true to changeActivity where equalizer passes false.
                DirectionUtils.changeActivity(MainActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        true, mIntent);
            }
            break;
        }
        // commit is asynchronous, so the added fragment cannot be found by tag until the main
        // thread runs the transaction.
        transaction.commit();
    }

    /**
     * The title is set from the menu object's name first, because goToFragment itself never
     * changes the title.
     */
    public void goToMenu(MenuObject menuObject) {
        getSupportActionBar().setTitle(menuObject.getName());
        goToFragment(menuObject.getId());
    }

    /**
     * The home list is found by container id fragment_home. Hiding keeps its state, unlike
     * removing it. If it is absent the transaction is left unchanged.
     */
    public void hideFragmentHome(FragmentTransaction transaction) {
        FragmentAllMusic mFragmentHome = (FragmentAllMusic) getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        if (mFragmentHome != null) {
            transaction.hide(mFragmentHome);
        }
    }

    /**
     * Back is handled in steps, and each step consumes the press. First an expanded search view
     * collapses. Then a nested screen inside playlist, artist, album or folder steps back one
     * level. Then a base class back stack entry is popped, and the screen returns to home with
     * item 1 highlighted, the drawer unlocked and the home title. Only when none applies does the
     * default handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // press back
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView != null && !searchView.isIconified()) {
                searchView.setIconified(true);
                return true;
            }
            boolean isBackHandled = checkBackFromOtherScreen();
            if(isBackHandled) {
            	return true;
            }
            if(backStack(null)) {
            	selectedMenu(1);
                lockMenuAndShowBackButton(false);
                getSupportActionBar().setTitle(R.string.title_home);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the four browsing sections, in order, whether they had a nested level to leave:
     * playlist, artist, album, folder. The first backToX that returns true stops the chain,
     * unlocks the drawer and restores that section's title. If none returns true, or none of those
     * fragments has been added, the method returns false and the caller goes on to the back stack.
     */
    private boolean checkBackFromOtherScreen() {
    	// check back in playlist
        boolean handled = true;
        FragmentPlaylist mFragmentPlaylist = (FragmentPlaylist) getSupportFragmentManager().findFragmentByTag("TAG_PLAYLIST");
        if (mFragmentPlaylist != null && mFragmentPlaylist.backToPlaylist()) {
            lockMenuAndShowBackButton(false);
            getSupportActionBar().setTitle(R.string.title_playlist);
        } else {
        	// check back in artist
            FragmentArtist mFragmentArtist = (FragmentArtist) getSupportFragmentManager().
                    findFragmentByTag("TAG_ARTIST");
            if (mFragmentArtist != null && mFragmentArtist.backToArtist()) {
                lockMenuAndShowBackButton(false);
                getSupportActionBar().setTitle(R.string.title_artist);
            } else {
            	// check back in album
                FragmentAlbum mFragmentAlbum = (FragmentAlbum) getSupportFragmentManager().
                        findFragmentByTag("TAG_ALBUM");
                if (mFragmentAlbum != null && mFragmentAlbum.backToAlbum()) {
                    lockMenuAndShowBackButton(false);
                    getSupportActionBar().setTitle(R.string.title_album);
                } else {
                	// check back in folder
                    FragmentFolder mFragmentFolder = (FragmentFolder) getSupportFragmentManager().
                            findFragmentByTag("TAG_FOLDER");
                    if (mFragmentFolder != null && mFragmentFolder.backToFolder()) {
                        lockMenuAndShowBackButton(false);
                        getSupportActionBar().setTitle(R.string.title_folder);
                    }else {
                    	handled = false;
                    }
                }
            }
        }
        return handled;
    }

    /**
     * Moves the highlight to the item with this id and clears it on all others, closing the drawer
     * first if it is open. An id no item has leaves every item unselected. Two items sharing an id
     * would both be highlighted.
     */
    public void selectedMenu(int id) {
        if (mDrawerLayout.isDrawerOpen(mDrawerleftLayout)) {
            mDrawerLayout.closeDrawer(mDrawerleftLayout);
        }

        if (mListItemDrawerObjects != null && mListItemDrawerObjects.size() > 0) {
            for (ItemDrawerObject mItemDrawerObject : mListItemDrawerObjects) {
                if (mItemDrawerObject.getId() == id) {
                    mItemDrawerObject.setSelected(true);
                } else {
                    mItemDrawerObject.setSelected(false);
                }
            }
        }
    }

    /**
     * Records the item for selectedMenu and appends its view at full width. A tap sets the action
     * bar title only for items allowing colour change, which excludes equalizer and settings, and
     * then always navigates by the item's id.
     */
    public void addItemLeftMenu(final ItemDrawerObject mItemDrawerObject) {
        mListItemDrawerObjects.add(mItemDrawerObject);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutMenu.addView(mItemDrawerObject.getView(), mLayoutParams);

        mItemDrawerObject.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemDrawerObject.isAllowChangeColor()) {
                	getSupportActionBar().setTitle(mItemDrawerObject.getName());
                }
                goToFragment(mItemDrawerObject.getId());
            }
        });
    }

    /**
     * Forwards every drawer event to the toggle so its indicator keeps animating. On open and
     * close it also swaps the title through ActionBarHelper and rebuilds the options menu.
     */
    private class DemoDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerOpened(View drawerView) {
            mDrawerToggle.onDrawerOpened(drawerView);
            mActionBar.onDrawerOpened();
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            mDrawerToggle.onDrawerClosed(drawerView);
            mActionBar.onDrawerClosed();
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            mDrawerToggle.onDrawerStateChanged(newState);
        }
    }

    /**
     * Holds the action bar plus two titles, one for the open drawer and one for the closed drawer.
     * init must run before the open and close callbacks, or they set null titles. setTitle writes
     * both titles at once, so the title then stays the same whether the drawer is open or closed.
     */
    private class ActionBarHelper {
        private final ActionBar mActionBar;
        private CharSequence mDrawerTitle;
        private CharSequence mTitle;

        public ActionBarHelper() {
            mActionBar = getSupportActionBar();
        }

        public void init() {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            // Both titles start as the activity title, so opening and closing the drawer changes
            // nothing until setTitle is called.
            mTitle = mDrawerTitle = getTitle();
        }

        public void onDrawerClosed() {
            mActionBar.setTitle(mTitle);
        }

        public void onDrawerOpened() {
            mActionBar.setTitle(mDrawerTitle);
        }

        public void setTitle(CharSequence title) {
            mTitle = title;
            mDrawerTitle = title;
            mActionBar.setTitle(title);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncing after the base restore lets the toggle icon match a drawer state restored from
        // savedInstanceState.
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroyData() {
        super.onDestroyData();
        // set not online
        SettingManager.setOnline(this, false);
        try {
            MediaPlayer mMediaPlayer = MusicDataMng.getInstance().getPlayer();
            if (mMediaPlayer == null) {
                MusicDataMng.getInstance().onDestroy();
                TotalDataManager.getInstance().onDestroy();
                ImageLoader.getInstance().stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search setup receives this activity, which implements the IDBSearchViewInterface
     * callbacks further down.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Initalize SearchView component
        initSetupForSearchView(menu, R.id.action_search, this);
        return true;
    }

    /**
     * The toggle gets the first chance. While its indicator is enabled it consumes home taps to
     * open or close the drawer. After lockMenuAndShowBackButton(true) the indicator is off, so
     * home taps reach the branch below and act like the back key, minus the search view step. Ids
     * not matched here go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (!mDrawerToggle.onOptionsItemSelected(item)) {
            int id = item.getItemId();
            if (id == R.id.action_about_us) {
                // Opens a list dialog of contact and share options.
                showDiaglogAboutUs();
            } else if (id == R.id.action_equalizer) {
                Intent mIntent = new Intent(MainActivity.this, EqualizerActivity.class);
                DirectionUtils.changeActivity(MainActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        false, mIntent);
            } else {
                if (id == android.R.id.home) {
                	boolean isBackHandled = checkBackFromOtherScreen();
                    if(isBackHandled) {
                    	return true;
                    }
                    // check back stack
                    if(backStack(null)) {
                    	// Id 1 is the home drawer item, so it becomes the highlighted one, as with back.
                    	selectedMenu(1);
                        lockMenuAndShowBackButton(false);
                        getSupportActionBar().setTitle(R.string.title_home);
                        return true;
                    }
                 // for search view
            	}else if(id == R.id.action_search) {
            		if(searchView != null) {
            			searchView.setIconified(false);
            		}
            		// Returns true even when searchView is null, so the tap is consumed either
            		// way.
            		return true;
            	}
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    /**
     * Builds a themed list dialog from R.array.list_share using the screen's background, text
     * colour and typefaces. Selection is by position: 0 starts an email, 1 and 2 open
     * ShowUrlActivity with a url and a header extra, and 3 opens this app's store page built from
     * the package name. Any position beyond 3 does nothing, and autoDismiss closes the dialog
     * after each choice.
     */
    private void showDiaglogAboutUs() {
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(MainActivity.this);
        mBuilder.backgroundColor(mBgColor);
        mBuilder.title(R.string.title_about_us);
        mBuilder.titleColor(mTextColor);
        mBuilder.items(R.array.list_share);
        mBuilder.itemColor(mTextColor);
        mBuilder.positiveColor(mTextColor);
        mBuilder.positiveText(R.string.title_cancel);
        mBuilder.autoDismiss(true);
        mBuilder.typeface(mTypefaceBold, mTypefaceLight);
        mBuilder.itemsCallback(new ListCallback() {

            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (which == 0) {
                    ShareActionUtils.shareViaEmail(MainActivity.this, "YOUR_EMAIL_CONTACT", "", "");
                } else if (which == 1) {
                    Intent mIntent = new Intent(MainActivity.this, ShowUrlActivity.class);
                    mIntent.putExtra("url", "URL_YOUR_WEBSITE");
                    mIntent.putExtra("KEY_HEADER", getString(R.string.title_website));
                    startActivity(mIntent);
                }else if(which == 2) {
                	Intent mIntent = new Intent(MainActivity.this, ShowUrlActivity.class);
                    mIntent.putExtra("url", "URL_YOUR_FACE_BOOK");
                    mIntent.putExtra("KEY_HEADER", getString(R.string.title_facebook));
                    startActivity(mIntent);
                } else if (which == 3) {
                    // %1$s is the first format argument, the package name, so the URL always
                    // points at this installed app.
                    final String url = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
                    ShareActionUtils.goToUrl(MainActivity.this, url);
                }
            }
        });
        mBuilder.build().show();

    }

    /**
     * Ignores empty keywords. Otherwise it queues a callback on DBListExcuteAction that finds the
     * home list, asks goToFragment(1) to surface it if it is missing, and then runs the search on
     * it.
     */
    @Override
    public void onStartSuggestion(final String keyword) {
        if (!StringUtils.isEmptyString(keyword)) {
            DBListExcuteAction.getInstance().queueAction(new IDBCallback() {

                @Override
                public void onAction() {
                    FragmentAllMusic mFragmentMusic = getFragmentMusic();
                    if (mFragmentMusic == null) {
                        goToFragment(1);
                    }
                    // Looked up again because goToFragment may have changed what is attached. The
                    // search runs only if a home list is found now.
                    mFragmentMusic = getFragmentMusic();
                    if (mFragmentMusic != null) {
                        mFragmentMusic.startGetData(keyword);
                    }
                }
            });
        }

    }

    /**
     * The home list lives in the fragment_home container and is found by id, not by tag like the
     * section fragments.
     */
    private FragmentAllMusic getFragmentMusic() {
        return (FragmentAllMusic) getSupportFragmentManager().findFragmentById(R.id.fragment_home);
    }

    /**
     * Same flow as onStartSuggestion: empty keywords are ignored and the search is queued through
     * DBListExcuteAction.
     */
    @Override
    public void onProcessSearchData(final String keyword) {
        if (!StringUtils.isEmptyString(keyword)) {
            DBListExcuteAction.getInstance().queueAction(new IDBCallback() {

                @Override
                public void onAction() {
                    FragmentAllMusic mFragmentMusic = getFragmentMusic();
                    if (mFragmentMusic == null) {
                        goToFragment(1);
                    }
                    mFragmentMusic = getFragmentMusic();
                    if (mFragmentMusic != null) {
                        mFragmentMusic.startGetData(keyword);
                    }
                }
            });
        }
    }

    @Override
    public void onClickSearchView() {
        FragmentAllMusic mFragmentMusic = getFragmentMusic();
        if (mFragmentMusic == null) {
            goToFragment(1);
        }
        mFragmentMusic = getFragmentMusic();
        if (mFragmentMusic != null) {
            mFragmentMusic.setUpFullData();
        }
        getSupportActionBar().setTitle(MENU_RESOURCE_NAMES[0]);
    }

    @Override
    public void onCloseSearchView() {
        FragmentAllMusic mFragmentMusic = getFragmentMusic();
        if (mFragmentMusic != null) {
            mFragmentMusic.setUpFullData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The options are public fields, so clearing them here means any later reader sees null.
        mCircleTrackOptions = null;
        mImgTrackOptions = null;
    }

	@Override
	public void onPlayerUpdateState(boolean isPlay) {
		mBtnSmallPlay.setBackgroundResource(!isPlay ? R.drawable.ic_play_arrow_white_36dp
                : R.drawable.ic_pause_white_36dp);
		TrackObject mTrackObject = MusicDataMng.getInstance().getCurrentTrackObject();
        updateInfoOfPlayTrack(mTrackObject);
	}

	@Override
	public void onPlayerStop() {
		mBtnSmallPlay.setBackgroundResource(R.drawable.ic_play_arrow_white_36dp);
	}

	@Override
	public void onPlayerLoading() {
		
	}

	@Override
	public void onPlayerStopLoading() {
		
	}

	@Override
	public void onPlayerUpdatePos(int currentPos) {
		TrackObject mCurrentTrackObject = MusicDataMng.getInstance().getCurrentTrackObject();
		if(currentPos > 0 && mCurrentTrackObject != null) {
			int percent = (int)((currentPos / (float)mCurrentTrackObject.getDuration()) * 100);
			mSmallSeekBar.setProgress(percent);
		}
	}

	@Override
	public void onPlayerError() {
		
	}

	@Override
	public void onPlayerUpdateStatus() {
		
	}

    /**
     * Appends a song to the playing queue through addToPlay and reports the result with one of two
     * toast formats. If the queue was null or empty before the add, the first queued track is also
     * sent to setInfoForPlayingTrack with auto-play, so adding to an empty queue starts playback.
     * When addToPlay returns false, nothing starts and the second message is shown.
     */
    public void addToCurrentPlayList(TrackObject mCurrentSong) {
        ArrayList<TrackObject> mListCurrrent = MusicDataMng.getInstance().getListPlayingTrackObjects();
        boolean isNeedAutoPlay = false;
        // Checked before the add, because afterwards the queue is no longer empty.
        if(mListCurrrent == null || mListCurrrent.size() == 0) {
        	isNeedAutoPlay = true;
        }
        boolean isAdded = MusicDataMng.getInstance().addToPlay(mCurrentSong);
        if(isAdded) {
        	showToast(String.format(getString(R.string.format_add_song_to_play), Html.fromHtml(mCurrentSong.getTitle())));
            if(isNeedAutoPlay) {
            	// Plays element 0, not necessarily the song just added, though for a queue that
            	// was empty the two are the same.
            	setInfoForPlayingTrack(MusicDataMng.getInstance().getListPlayingTrackObjects().get(0), true, false);
            }
        }else {
        	showToast(String.format(getString(R.string.format_add_song_to_current_play), Html.fromHtml(mCurrentSong.getTitle())));
        }
    }
}
