package musicplayer.colors.musicplayer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.constants.IMyMusicPlayerConstants;
import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.dataMng.TotalDataManager;
import musicplayer.colors.musicplayer.object.PlaylistObject;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.musicplayer.playerservice.IMusicConstant;
import musicplayer.colors.musicplayer.playerservice.MusicService;
import musicplayer.colors.musicplayer.setting.SettingManager;
import musicplayer.colors.theme.listener.IDBMusicPlayerListener;
import musicplayer.colors.theme.listener.IDBSearchViewInterface;
import musicplayer.colors.theme.task.IDBCallback;
import musicplayer.colors.theme.utils.StringUtils;

/**
 * Base of every screen: applies the saved theme and colours, loads the fonts, and offers the
 * shared helpers (player service, dialogs, toasts, child fragments, song actions).
 */
public class DBFragmentActivity extends AppCompatActivity implements IMyMusicPlayerConstants, IMusicConstant {

    /** Time in ms within which a second back press leaves the app. */
    private static final long TIME_PRESS_TO_EXIT = 2000;

    public int mTextColor, mAccentColor, mPrimaryColor, mBgColor;
    public Typeface mTypefaceNormal, mTypefaceLight, mTypefaceBold;
    public TotalDataManager mTotalMng;
    public ArrayList<Fragment> mListFragments;
    public SearchView searchView;

    private ProgressDialog mProgressDialog;
    private BroadcastReceiver mPlayerReceiver;
    private boolean isAllowPressMoreToExit;
    private long mLastPressBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = SettingManager.getCurrentTheme(this);
        if (theme == 1) {
            setTheme(R.style.AppCompatDark);
        } else if (theme == 2) {
            setTheme(R.style.AppCompatLight);
        }
        mTypefaceNormal = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        mTypefaceLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        mTypefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        // Saved colours win; 0 means none was picked, so the theme's own colour is used.
        mTextColor = getColorFromAttr(android.R.attr.textColor);
        int color = SettingManager.getCurrentAccentColor(this);
        mAccentColor = color != 0 ? color : getColorFromAttr(R.attr.colorAccent);
        color = SettingManager.getCurrentMainColor(this);
        mPrimaryColor = color != 0 ? color : getColorFromAttr(R.attr.colorPrimary);
        mBgColor = getColorFromAttr(android.R.attr.windowBackground);

        mTotalMng = TotalDataManager.getInstance();
        setColorForActionBar();
    }

    /**
     * The theme's value of the attribute, or 0 when the theme does not define it.
     */
    private int getColorFromAttr(int attId) {
        TypedValue mTypedValue = new TypedValue();
        if (getTheme().resolveAttribute(attId, mTypedValue, true)) {
            return mTypedValue.data;
        }
        return 0;
    }

    /**
     * Paints the action bar with the saved main colour; without one the theme's colour stays.
     */
    public void setColorForActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        int color = SettingManager.getCurrentMainColor(this);
        if (mActionBar != null && color != 0) {
            mActionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /**
     * Sends the player service packageName + action (IMusicConstant.ACTION_*).
     */
    public void startService(String action) {
        startService(new Intent(this, MusicService.class).setAction(getPackageName() + action));
    }

    /**
     * Same as startService(action), with the value in extra KEY_VALUE (shuffle, repeat on/off).
     */
    public void startService(String action, boolean value) {
        startService(new Intent(this, MusicService.class).setAction(getPackageName() + action)
                .putExtra(KEY_VALUE, value));
    }

    /**
     * Passes the player service's broadcasts to the listener on the UI thread until this screen
     * is destroyed.
     */
    public void registerPlayerBroadCastReceiver(final IDBMusicPlayerListener mListener) {
        mPlayerReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra(KEY_ACTION);
                if (ACTION_LOADING.equals(action)) {
                    mListener.onPlayerLoading();
                } else if (ACTION_STOP_LOADING.equals(action)) {
                    mListener.onPlayerStopLoading();
                } else if (ACTION_UPDATE_STATE.equals(action)) {
                    mListener.onPlayerUpdateState(intent.getBooleanExtra(KEY_IS_PLAY, false));
                } else if (ACTION_UPDATE_POS.equals(action)) {
                    mListener.onPlayerUpdatePos(intent.getIntExtra(KEY_POSITION, 0));
                } else if (ACTION_PLAYER_STOP.equals(action)) {
                    mListener.onPlayerStop();
                } else if (ACTION_ERROR.equals(action)) {
                    mListener.onPlayerError();
                } else if (ACTION_UPDATE_STATUS.equals(action)) {
                    mListener.onPlayerUpdateStatus();
                }
            }
        };
        registerReceiver(mPlayerReceiver, new IntentFilter(getPackageName() + ACTION_BROADCAST_PLAYER));
    }

    /**
     * Shows the drawable on the view, tinted with the colour, or untinted when isReset. An
     * ImageView gets it as its image, any other view (a Button) as its background. The drawable
     * shares its state with the other copies of the resource, so the tint shows on them too.
     */
    public void setUpImageViewBaseOnColor(int viewId, int color, int drawableRes, boolean isReset) {
        Drawable mDrawable = getResources().getDrawable(drawableRes);
        if (isReset) {
            mDrawable.clearColorFilter();
        } else {
            mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        View mView = findViewById(viewId);
        if (mView instanceof ImageView) {
            ((ImageView) mView).setImageDrawable(mDrawable);
        } else {
            mView.setBackgroundDrawable(mDrawable);
        }
    }

    public void createArrayFragment() {
        mListFragments = new ArrayList<Fragment>();
    }

    public void addFragment(Fragment mFragment) {
        mListFragments.add(mFragment);
    }

    /**
     * Removes the child fragments laid over the home list and shows the home list again. Returns
     * false when there was none; the callback runs only after a removal.
     */
    public boolean backStack(IDBCallback mCallback) {
        if (mListFragments.size() == 0) {
            return false;
        }
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        for (Fragment mFragment : mListFragments) {
            mTransaction.remove(mFragment);
        }
        Fragment mFragmentHome = getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        if (mFragmentHome != null) {
            mTransaction.show(mFragmentHome);
        }
        mTransaction.commit();
        mListFragments.clear();
        if (mCallback != null) {
            mCallback.onAction();
        }
        return true;
    }

    /**
     * Wires the menu item's SearchView: typing asks for suggestions, submitting searches, opening
     * and closing are reported.
     */
    public void initSetupForSearchView(Menu menu, int itemId, final IDBSearchViewInterface mListener) {
        searchView = (SearchView) menu.findItem(itemId).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                mListener.onProcessSearchData(query);
                // false lets the view hide the keyboard.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mListener.onStartSuggestion(newText);
                return true;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickSearchView();
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                mListener.onCloseSearchView();
                // false lets the view clear the text and collapse.
                return false;
            }
        });
    }

    /**
     * When allowed, back (not consumed by the subclass) asks for a second press within two
     * seconds, then calls onDestroyData and leaves.
     */
    public void setAllowPressMoreToExit(boolean isAllow) {
        isAllowPressMoreToExit = isAllow;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isAllowPressMoreToExit) {
            long now = System.currentTimeMillis();
            if (now - mLastPressBack <= TIME_PRESS_TO_EXIT) {
                onDestroyData();
                finish();
            } else {
                mLastPressBack = now;
                showToast(R.string.info_press_again_to_exit);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called before the app is left with a double back press; subclasses release their data here.
     */
    public void onDestroyData() {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Shows the one loading dialog of this screen; it cannot be cancelled by the user.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.info_loading));
            mProgressDialog.setCancelable(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dimissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A confirm dialog: the positive button runs the callback, the negative one only closes.
     */
    public void showFullDialog(int title, int message, int positive, int negative, final IDBCallback mCallback) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onAction();
                        }
                    }
                }).setNegativeButton(negative, null).show();
    }

    /**
     * Asks for a playlist name, then creates a playlist (or renames the given one when isEdit)
     * and runs the callback. An empty name only shows a toast.
     */
    public void createDialogPlaylist(final boolean isEdit, final PlaylistObject mPlaylistObject,
            final IDBCallback mCallback) {
        final EditText mEdtName = new EditText(this);
        mEdtName.setSingleLine(true);
        mEdtName.setHint(R.string.title_playlist_name);
        if (isEdit) {
            mEdtName.setText(mPlaylistObject.getName());
        }
        new AlertDialog.Builder(this).setTitle(isEdit ? R.string.title_rename_playlist : R.string.title_new_playlist)
                .setView(mEdtName).setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = mEdtName.getText().toString().trim();
                        if (StringUtils.isEmptyString(name)) {
                            showToast(R.string.info_playlist_name_empty);
                            return;
                        }
                        if (isEdit) {
                            TotalDataManager.getInstance().editPlaylistObject(DBFragmentActivity.this, mPlaylistObject, name);
                        } else {
                            TotalDataManager.getInstance().addPlaylistObject(DBFragmentActivity.this, name);
                        }
                        if (mCallback != null) {
                            mCallback.onAction();
                        }
                    }
                }).setNegativeButton(R.string.title_cancel, null).show();
    }

    /**
     * Lists the playlists and a last "new playlist" item; the song goes to the picked playlist,
     * or to the one just created.
     */
    public void showDialogPlaylist(final TrackObject mTrackObject) {
        final TotalDataManager mDataMng = TotalDataManager.getInstance();
        if (mDataMng.getListPlaylistObjects() == null) {
            mDataMng.readPlaylistObjects(this);
        }
        final ArrayList<PlaylistObject> mListPlaylist = mDataMng.getListPlaylistObjects();
        final int size = mListPlaylist.size();
        String[] mNames = new String[size + 1];
        for (int i = 0; i < size; i++) {
            mNames[i] = mListPlaylist.get(i).getName();
        }
        mNames[size] = getString(R.string.title_new_playlist);
        new AlertDialog.Builder(this).setTitle(R.string.title_add_to_playlist)
                .setItems(mNames, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < size) {
                            addTrackToPlaylist(mTrackObject, mListPlaylist.get(which));
                            return;
                        }
                        createDialogPlaylist(false, null, new IDBCallback() {

                            @Override
                            public void onAction() {
                                ArrayList<PlaylistObject> mList = mDataMng.getListPlaylistObjects();
                                addTrackToPlaylist(mTrackObject, mList.get(mList.size() - 1));
                            }
                        });
                    }
                }).setNegativeButton(R.string.title_cancel, null).show();
    }

    private void addTrackToPlaylist(TrackObject mTrackObject, PlaylistObject mPlaylistObject) {
        boolean isAdded = TotalDataManager.getInstance().addTrackToPlaylist(this, mTrackObject, mPlaylistObject);
        showToast(getString(isAdded ? R.string.format_added_to_playlist : R.string.format_already_in_playlist,
                mPlaylistObject.getName()));
    }

    public void saveAsRingtone(TrackObject mTrackObject) {
        setAsDefaultSound(mTrackObject, MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
        showToast(R.string.info_set_ringtone);
    }

    public void saveAsNotification(TrackObject mTrackObject) {
        setAsDefaultSound(mTrackObject, MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);
        showToast(R.string.info_set_notification);
    }

    /**
     * Flags the song in the media store with the column and makes it the default sound of the type.
     */
    private void setAsDefaultSound(TrackObject mTrackObject, String column, int type) {
        Uri mUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mTrackObject.getId());
        ContentValues mValues = new ContentValues();
        mValues.put(column, true);
        getContentResolver().update(mUri, mValues, null, null);
        RingtoneManager.setActualDefaultRingtoneUri(this, type, mUri);
    }

    /**
     * Offers the audio file to the apps that can send it.
     */
    public void shareFile(String path) {
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("audio/*");
        mIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startActivity(Intent.createChooser(mIntent, getString(R.string.title_share)));
    }

    public void deleteSongFromMediaStore(long id) {
        getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id),
                null, null);
    }

    /**
     * Moves the player service's song to the position in ms; nothing while no song is loaded.
     */
    public void onProcessSeekAudio(int currentPos) {
        MediaPlayer mMediaPlayer = MusicDataMng.getInstance().getPlayer();
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(currentPos);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dimissProgressDialog();
        if (mPlayerReceiver != null) {
            unregisterReceiver(mPlayerReceiver);
            mPlayerReceiver = null;
        }
    }
}
