/*
 * Shows the recently added tracks in a list, in a fragment that must be hosted by MainActivity. On
 * view setup it takes the cached list from TotalDataManager if one exists. Otherwise it runs a
 * background DBTask that fills the activity's data manager behind a progress dialog. Either path
 * ends in setUpInfo, which builds a SongAdapter. Tapping a track plays it within a copy of the
 * list, and the row menu stores the chosen track so the popup's item clicks can pass it to
 * MainActivity actions.
 */
package musicplayer.colors.musicplayer.fragment;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.MainActivity;
import musicplayer.colors.musicplayer.adapter.SongAdapter;
import musicplayer.colors.musicplayer.constants.IMyMusicPlayerConstants;
import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.dataMng.TotalDataManager;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.musicplayer.playerservice.IMusicConstant;
import musicplayer.colors.theme.abtractclass.fragment.DBFragment;
import musicplayer.colors.theme.task.DBTask;
import musicplayer.colors.theme.task.IDBTaskListener;

/*this class use to show recently added music*/
public class FragmentRecentAddMusic extends DBFragment implements IMyMusicPlayerConstants, PopupMenu.OnMenuItemClickListener, IMusicConstant {
    public static final String TAG = FragmentRecentAddMusic.class.getSimpleName();
    private ListView mListView;
    private TextView mTvNoResult;
    private SongAdapter mAdapter;
    private ArrayList<TrackObject> mListTrackObjects;
    private MainActivity mContext;
    private DBTask mDBTask;
    /**
     * Track whose row menu was opened last; it stays set after the popup closes until another
     * row's menu replaces it.
     */
    private TrackObject mCurrentSong;

    public FragmentRecentAddMusic() {
    }

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_music, container, false);
    }

    @Override
    public void findView() {
        // The cast throws if the host is not a MainActivity. It must come before the typeface call
        // and before any listener below touches mContext.
        mContext = (MainActivity) getActivity();
        mListView = (ListView) mRootView.findViewById(R.id.list_tracks);
        mTvNoResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
        mTvNoResult.setTypeface(mContext.mTypefaceNormal);
        // A null list means nothing has been loaded yet and triggers the background load, while a
        // non-null list, even an empty one, is shown at once.
        ArrayList<TrackObject> mListDownloaded = TotalDataManager.getInstance().getListRecentAddTrackObjects();
        if (mListDownloaded == null) {
            startLoadFromRecent();
        } else {
            setUpInfo(mListDownloaded);
        }
    }

    /**
     * Every callback uses mContext, so this must only be called after findView has set it. The
     * dialog is shown before the read and dismissed once it finishes.
     */
    public void startLoadFromRecent() {
        mDBTask = new DBTask(new IDBTaskListener() {

            @Override
            public void onPreExcute() {
                mContext.showProgressDialog();
            }

            @Override
            public void onDoInBackground() {

                mContext.mTotalMng.readAllRecentAdd(mContext);

            }

            @Override
            public void onPostExcute() {
                mContext.dimissProgressDialog();
                // The result may still be null here, in which case setUpInfo only shows the
                // no-result text.
                ArrayList<TrackObject> mListDownloaded = mContext.mTotalMng.getListRecentAddTrackObjects();
                setUpInfo(mListDownloaded);
            }
        });
        mDBTask.execute();
    }

    // set up the list view with the given tracks
    private void setUpInfo(ArrayList<TrackObject> mListNewTrackObjects) {
        // Stored even when null, so the field always mirrors the last list passed in.
        mListTrackObjects = mListNewTrackObjects;
        if (mListNewTrackObjects != null) {
            // An empty list shows the no-result text above an empty but visible list, and a list
            // of three tracks hides that text.
            mTvNoResult.setVisibility(mListNewTrackObjects.size() > 0 ? View.GONE : View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            // A fresh adapter and listener are built on every call, replacing any earlier ones.
            mAdapter = new SongAdapter(mContext, mListNewTrackObjects, //list track objects
                    mContext.mTypefaceBold, //typeface bold
                    mContext.mTypefaceLight, //typeface light
                    mContext.mCircleTrackOptions);
            mListView.setAdapter(mAdapter);

            /*
             * for handle actions in one of tracks inside the list
             * view after click from user
             */
            mAdapter.setOnSongListener(new SongAdapter.OnSongListener() {

                /*
                 * this method to play music from selected track object
                 */
                @Override
                public void onPlayTrack(TrackObject mTrackObject) {
                    /*
                     * get list track objects form adapter and set to list
                     * playing track objects
                     */
                    MusicDataMng.getInstance().setListPlayingTrackObjects((ArrayList<TrackObject>) mAdapter.getListObjects().clone());
                    /*
                     * start to play music from the selected track object
                     */
                    mContext.setInfoForPlayingTrack(mTrackObject, true, true);
                }

                /*
                 * this method is used to open a popup menu for option in the
                 * list view that list of track object
                 */
                @Override
                public void onShowMenu(View v, TrackObject mTrackObject) {
                    // Saved because onMenuItemClick receives only the MenuItem and reads the
                    // target track from this field.
                    mCurrentSong = mTrackObject;
                    showMenuForSong(v);
                }
            });
        } else {
            mTvNoResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show menu options for one selected track object in the list view
     *
     * @param v anchor view for the popup menu
     */
    public void showMenuForSong(View v) {
        if (mCurrentSong != null) {
            PopupMenu popup = new PopupMenu(mContext, v);
            // The fragment itself receives the item clicks through onMenuItemClick.
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.popup_menu_songs_recent_listen);
            popup.show();

        }
    }

    /**
     * @param item selected item from menu view
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each branch rechecks mCurrentSong, and item ids not listed here fall through with no
        // action.
        switch (item.getItemId()) {
            case R.id.action_add_to_play:
                if (mCurrentSong != null) {
                    mContext.addToCurrentPlayList(mCurrentSong);
                }
                break;
            case R.id.action_add_to_playlist:
                if (mCurrentSong != null) {
                    mContext.showDialogPlaylist(mCurrentSong);
                }
                break;
            case R.id.action_set_ringtone:
                if (mCurrentSong != null) {
                    mContext.saveAsRingtone(mCurrentSong);
                }
                break;

            case R.id.action_set_notification:
                if (mCurrentSong != null) {
                    mContext.saveAsNotification(mCurrentSong);
                }
                break;
            case R.id.action_share:
                if (mCurrentSong != null) {
                    // Sharing passes only the track's file path, not the track object.
                    mContext.shareFile(mCurrentSong.getPath());
                }
                break;
        }
        // Returns false for every item, including handled ones, so the click is reported as not
        // consumed.
        return false;
    }

    public void notifyData() {
        // The adapter is null until setUpInfo has run with a non-null list, for example while the
        // load is still running, so the call does nothing then.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
