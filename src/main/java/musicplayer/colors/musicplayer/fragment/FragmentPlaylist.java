package musicplayer.colors.musicplayer.fragment;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.MainActivity;
import musicplayer.colors.musicplayer.adapter.PlaylistAdapter;
import musicplayer.colors.musicplayer.adapter.SongAdapter;
import musicplayer.colors.musicplayer.constants.IMyMusicPlayerConstants;
import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.dataMng.TotalDataManager;
import musicplayer.colors.musicplayer.object.PlaylistObject;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.theme.abtractclass.fragment.DBFragment;
import musicplayer.colors.theme.task.DBTask;
import musicplayer.colors.theme.task.IDBCallback;
import musicplayer.colors.theme.task.IDBTaskListener;

/**
 * Playlist tab with two lists in one layout, like FragmentArtist: the playlists (with a button to
 * make a new one) and the songs of one playlist. Only one of them is visible at a time.
 */
public class FragmentPlaylist extends DBFragment implements IMyMusicPlayerConstants,
        PopupMenu.OnMenuItemClickListener {
    public static final String TAG = FragmentPlaylist.class.getSimpleName();

    private MainActivity mContext;
    private ListView mListViewPlaylist;
    private ListView mListViewDetailPlaylist;
    private TextView mTvResult;
    private Button mBtnAddPlaylist;
    private PlaylistAdapter mPlaylistAdapter;
    private SongAdapter mDetailPlaylistAdapter;
    private DBTask mDBTask;
    private PlaylistObject mCurrentPlaylistObject;
    private TrackObject mCurrentSong;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    @Override
    public void findView() {
        mContext = (MainActivity) getActivity();
        mListViewPlaylist = (ListView) mRootView.findViewById(R.id.list_playlist);
        mListViewDetailPlaylist = (ListView) mRootView.findViewById(R.id.list_detail_playlist);
        mTvResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
        mTvResult.setTypeface(mContext.mTypefaceNormal);
        mBtnAddPlaylist = (Button) mRootView.findViewById(R.id.btn_add_playlist);
        mBtnAddPlaylist.setTypeface(mContext.mTypefaceNormal);
        mBtnAddPlaylist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createDialogPlaylist(false, null);
            }
        });
        startGetPlaylist();
    }

    /**
     * Returns true when it consumed a back press by leaving the song list; the playlist list is
     * refreshed then, since songs or playlists may have been added meanwhile. Returns false when
     * the playlist list was already showing.
     */
    public boolean backToPlaylist() {
        if (mListViewDetailPlaylist.getVisibility() == View.VISIBLE) {
            mListViewDetailPlaylist.setVisibility(View.GONE);
            mListViewPlaylist.setVisibility(View.VISIBLE);
            mBtnAddPlaylist.setVisibility(View.VISIBLE);
            notifyData();
            return true;
        }
        return false;
    }

    /**
     * Locks the menu, shows the back button and puts the playlist name in the action bar before
     * switching lists.
     */
    private void showDetailPlaylist(PlaylistObject mPlaylistObject) {
        mContext.lockMenuAndShowBackButton(true);
        mContext.getSupportActionBar().setTitle(mPlaylistObject.getName());
        mListViewDetailPlaylist.setVisibility(View.VISIBLE);
        mListViewPlaylist.setVisibility(View.GONE);
        mBtnAddPlaylist.setVisibility(View.GONE);
        setUpInfoPlaylistObject(mPlaylistObject);
    }

    /**
     * Playlists already read are bound directly; otherwise they are read in the background
     * behind a progress dialog.
     */
    private void startGetPlaylist() {
        if (mContext.mTotalMng.getListPlaylistObjects() != null) {
            notifyData();
        } else {
            mDBTask = new DBTask(new IDBTaskListener() {

                @Override
                public void onPreExcute() {
                    mContext.showProgressDialog();
                }

                @Override
                public void onDoInBackground() {
                    mContext.mTotalMng.readPlaylistObjects(mContext);
                }

                @Override
                public void onPostExcute() {
                    mContext.dimissProgressDialog();
                    notifyData();
                }
            });
            mDBTask.execute();
        }
    }

    /**
     * Shows the data manager's playlists as they are now: the adapter is created once and given
     * the list again afterwards, and an empty list shows the no-playlist text.
     */
    public void notifyData() {
        ArrayList<PlaylistObject> mListPlaylistObjects = mContext.mTotalMng.getListPlaylistObjects();
        mTvResult.setText(R.string.info_no_playlist);
        mTvResult.setVisibility(mListPlaylistObjects.size() > 0 ? View.GONE : View.VISIBLE);
        if (mPlaylistAdapter == null) {
            mPlaylistAdapter = new PlaylistAdapter(mContext, mListPlaylistObjects,
                    mContext.mTypefaceBold, mContext.mTypefaceLight);
            mListViewPlaylist.setAdapter(mPlaylistAdapter);
            mPlaylistAdapter.setOnPlaylistListener(new PlaylistAdapter.OnPlaylistListener() {

                @Override
                public void onGoToDetail(PlaylistObject mPlaylistObject) {
                    mCurrentPlaylistObject = mPlaylistObject;
                    showDetailPlaylist(mPlaylistObject);
                }

                @Override
                public void onShowMenu(View v, PlaylistObject mPlaylistObject) {
                    mCurrentPlaylistObject = mPlaylistObject;
                    showMenu(v, R.menu.popup_menu_playlist);
                }
            });
        } else {
            mPlaylistAdapter.setListObjects(mListPlaylistObjects, false);
        }
    }

    /**
     * The song adapter is created once and reused for later playlists through setListObjects.
     */
    private void setUpInfoPlaylistObject(PlaylistObject mPlaylistObject) {
        ArrayList<TrackObject> mListTrackObjects = mPlaylistObject.getListTrackObjects();
        mTvResult.setText(R.string.info_no_song);
        mTvResult.setVisibility(mListTrackObjects.size() > 0 ? View.GONE : View.VISIBLE);
        if (mDetailPlaylistAdapter == null) {
            mDetailPlaylistAdapter = new SongAdapter(mContext, mListTrackObjects,
                    mContext.mTypefaceBold, mContext.mTypefaceLight, mContext.mCircleTrackOptions);
            mListViewDetailPlaylist.setAdapter(mDetailPlaylistAdapter);
            mDetailPlaylistAdapter.setOnSongListener(new SongAdapter.OnSongListener() {

                @Override
                public void onShowMenu(View v, TrackObject mTrackObject) {
                    mCurrentSong = mTrackObject;
                    showMenu(v, R.menu.popup_menu_songs_artist);
                }

                @Override
                public void onPlayTrack(TrackObject mTrackObject) {
                    // A shallow copy, so later changes to the playlist leave the queue as it is.
                    MusicDataMng.getInstance().setListPlayingTrackObjects(
                            (ArrayList<TrackObject>) mDetailPlaylistAdapter.getListObjects().clone());
                    mContext.mTotalMng.addRecentAddTrackObject(mContext, mTrackObject);
                    mContext.setInfoForPlayingTrack(mTrackObject, true, true);
                }
            });
        } else {
            mDetailPlaylistAdapter.setListObjects(mListTrackObjects, false);
        }
    }

    /**
     * Removes the playlist after confirmation, then refreshes the list.
     */
    private void showDialogDelete(final PlaylistObject mPlaylistObject) {
        mContext.showFullDialog(R.string.title_confirm,
                R.string.info_delete_playlist, R.string.title_ok,
                R.string.title_cancel, new IDBCallback() {

                    @Override
                    public void onAction() {
                        TotalDataManager.getInstance().removePlaylistObject(mContext, mPlaylistObject);
                        notifyData();
                    }
                });
    }

    /**
     * Makes a new playlist, or renames the given one when isEdit, then refreshes the list.
     */
    private void createDialogPlaylist(boolean isEdit, PlaylistObject mPlaylistObject) {
        mContext.createDialogPlaylist(isEdit, mPlaylistObject, new IDBCallback() {

            @Override
            public void onAction() {
                notifyData();
            }
        });
    }

    /**
     * Both popups (a playlist's and a song's) report to onMenuItemClick.
     */
    private void showMenu(View v, int menuRes) {
        PopupMenu popup = new PopupMenu(mContext, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(menuRes);
        popup.show();
    }

    /**
     * Playlist actions use the playlist whose menu was opened, song actions the song whose menu
     * was opened.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_rename_playlist:
            createDialogPlaylist(true, mCurrentPlaylistObject);
            break;
        case R.id.action_delete_playlist:
            showDialogDelete(mCurrentPlaylistObject);
            break;
        case R.id.action_add_to_play:
            mContext.addToCurrentPlayList(mCurrentSong);
            break;
        case R.id.action_add_to_playlist:
            mContext.showDialogPlaylist(mCurrentSong);
            break;
        case R.id.action_set_ringtone:
            mContext.saveAsRingtone(mCurrentSong);
            break;
        case R.id.action_set_notification:
            mContext.saveAsNotification(mCurrentSong);
            break;
        case R.id.action_share:
            mContext.shareFile(mCurrentSong.getPath());
            break;
        default:
            break;
        }
        return false;
    }
}
