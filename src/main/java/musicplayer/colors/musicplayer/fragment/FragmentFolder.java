/*
 * Shows the music folders in one list and, once a folder is picked, that folder's tracks in a
 * second list in the same layout, switching which ListView is visible. Folder data comes from the
 * activity's mTotalMng cache and is built through a DBTask only when that cache is null and an SD
 * card is present. Picking a folder stores it in mCurrentFolder, puts the activity into its
 * back-button state, sets the action bar title and fills the shared detail adapter, and
 * backToFolder swaps the lists back. Tapping a track copies the detail list into MusicDataMng as
 * the playing queue, records the track with the manager and starts it. The popup menu acts through
 * the activity on mCurrentSong, which is set just before the menu opens.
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
import musicplayer.colors.musicplayer.adapter.FolderAdapter;
import musicplayer.colors.musicplayer.adapter.SongAdapter;
import musicplayer.colors.musicplayer.constants.IMyMusicPlayerConstants;
import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.dataMng.TotalDataManager;
import musicplayer.colors.musicplayer.object.FolderObject;
import musicplayer.colors.musicplayer.object.PlaylistObject;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.theme.abtractclass.fragment.DBFragment;
import musicplayer.colors.theme.task.DBTask;
import musicplayer.colors.theme.task.IDBCallback;
import musicplayer.colors.theme.task.IDBTaskListener;
import musicplayer.colors.theme.utils.ApplicationUtils;

public class FragmentFolder extends DBFragment implements
        IMyMusicPlayerConstants, PopupMenu.OnMenuItemClickListener {
    public static final String TAG = FragmentFolder.class.getSimpleName();
    /**
     * Host activity, cast in findView; every helper below reads typefaces, managers and dialogs
     * from it, so it must be a MainActivity and set before any other method runs.
     */
    private MainActivity mContext;
    private FolderAdapter mFolderAdapter;
    private ArrayList<FolderObject> mListFolderObjects;
    /**
     * Folder picked last in the folder list, set by the adapter callback just before its detail
     * list is shown.
     */
    protected FolderObject mCurrentFolder;
    private ListView mListViewFolder, mListViewDetailFolder;
    private TextView mTvResult;
    private SongAdapter mDetailFolderAdapter;
    /**
     * Track whose menu was opened last; the popup callback only receives the MenuItem, so the menu
     * actions read the track from here.
     */
    private TrackObject mCurrentSong;
    private DBTask mDBTask;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_folder_home, container,
                false);
    }

    @Override
    public void findView() {
        // Cast first because startGetFolder at the end of this method needs mTotalMng and the
        // typefaces from the activity.
        mContext = (MainActivity) getActivity();
        mListViewFolder = (ListView) mRootView
                .findViewById(R.id.list_folder);
        mListViewDetailFolder = (ListView) mRootView
                .findViewById(R.id.list_detail_folder);
        mTvResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
        mTvResult.setTypeface(mContext.mTypefaceNormal);
        startGetFolder();


    }

    /**
     * Returns true when it handled the back step by hiding the detail list and showing the folder
     * list again, and false when the folder list is already showing.
     */
    public boolean backToFolder() {
        if (mListViewDetailFolder.getVisibility() == View.VISIBLE) {
            mListViewDetailFolder.setVisibility(View.GONE);
            mListViewFolder.setVisibility(View.VISIBLE);
            // Hides the no-result message that setUpInfoFolderObject shows for a folder with no
            // tracks.
            mTvResult.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void showDetailFolder(FolderObject mFolderObject) {
        mContext.lockMenuAndShowBackButton(true);
        mContext.getSupportActionBar().setTitle(mFolderObject.getName());
        mListViewDetailFolder.setVisibility(View.VISIBLE);
        mListViewFolder.setVisibility(View.GONE);
        setUpInfoFolderObject(mFolderObject);
    }

    private void startGetFolder() {
        // Without an SD card nothing is loaded, and neither the list nor the message is changed.
        if (ApplicationUtils.hasSDcard()) {
            // A null list means the cache has not been built yet; only then is the DBTask started,
            // otherwise the cached list is shown at once.
            ArrayList<FolderObject> mListFolder = mContext.mTotalMng
                    .getListFolderObjects();
            if (mListFolder != null) {
                setUpInfoListFolder(mListFolder);

            } else {
                // The task's three callbacks run in order: a progress dialog is shown,
                // filterListFolders fills the manager's folder list, then the dialog is dismissed
                // and the list is read again.
                mDBTask = new DBTask(new IDBTaskListener() {

                    @Override
                    public void onPreExcute() {
                        mContext.showProgressDialog();
                    }

                    @Override
                    public void onPostExcute() {
                        mContext.dimissProgressDialog();
                        // If filterListFolders left the list null or empty, setUpInfoListFolder
                        // shows the no-folder message instead of an adapter.
                        setUpInfoListFolder(mContext.mTotalMng
                                .getListFolderObjects());
                    }

                    @Override
                    public void onDoInBackground() {
                        mContext.mTotalMng
                                .filterListFolders(mContext);
                    }
                });
                mDBTask.execute();
            }
        }
    }

    /**
     * Builds a new FolderAdapter on every call with a non-empty list; for a null or empty list it
     * only shows the message and leaves any earlier adapter on the ListView.
     */
    private void setUpInfoListFolder(
            ArrayList<FolderObject> mListFolderObjects) {
        this.mListFolderObjects = mListFolderObjects;
        if (this.mListFolderObjects != null
                && this.mListFolderObjects.size() > 0) {
            mTvResult.setVisibility(View.GONE);
            mFolderAdapter = new FolderAdapter(mContext,
                    mListFolderObjects,
                    mContext.mTypefaceBold,
                    mContext.mTypefaceLight);
            mListViewFolder.setAdapter(mFolderAdapter);
            mFolderAdapter
                    .setOnFolderListener(new FolderAdapter.OnFolderListener() {
                        @Override
                        public void onGoToDetail(
                                FolderObject mFolderObject) {
                            mCurrentFolder = mFolderObject;
                            showDetailFolder(mFolderObject);
                        }
                    });
        } else {
            mTvResult.setText(R.string.info_no_folder);
            mTvResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A single SongAdapter is shared by all folders. It is created on first use and fed the new
     * list afterwards. When the folder has no track list, the message shows and the adapter is
     * emptied, so the previous folder's tracks do not stay.
     */
    private void setUpInfoFolderObject(FolderObject mFolderObject) {
        ArrayList<TrackObject> mListTrackObjects = mFolderObject
                .getListTrackObjects();
        mTvResult.setText(R.string.info_no_artist);
        // The message is visible when the list is null or has size 0; a folder with 0 tracks shows
        // it while the adapter is still given that empty list below.
        mTvResult.setVisibility((mListTrackObjects != null && mListTrackObjects
                .size() > 0) ? View.GONE : View.VISIBLE);
        if (mListTrackObjects != null) {

            // The first folder opened creates the adapter and attaches the listener; later folders
            // only swap the list through setListObjects, so the listener is set once.
            if (mDetailFolderAdapter == null) {
                mDetailFolderAdapter = new SongAdapter(mContext,
                        mListTrackObjects,
                        mContext.mTypefaceBold,
                        mContext.mTypefaceLight, mContext.mCircleTrackOptions);
                mListViewDetailFolder.setAdapter(mDetailFolderAdapter);

                mDetailFolderAdapter
                        .setOnSongListener(new SongAdapter.OnSongListener() {

                            @Override
                            public void onShowMenu(View v,
                                                   TrackObject mTrackObject) {
                                mCurrentSong = mTrackObject;
                                showMenuForSong(v);
                            }

                            @Override
                            public void onPlayTrack(
                                    TrackObject mTrackObject) {
                                // ArrayList.clone makes a shallow copy, so the playing queue is
                                // its own list holding the same TrackObjects, and adding to or
                                // removing from the adapter's list later does not change the
                                // queue.
                                MusicDataMng
                                        .getInstance()
                                        .setListPlayingTrackObjects(
                                                (ArrayList<TrackObject>) mDetailFolderAdapter
                                                        .getListObjects()
                                                        .clone());
                                mContext.mTotalMng
                                        .addRecentAddTrackObject(
                                                mContext,
                                                mTrackObject);
                                mContext.setInfoForPlayingTrack(
                                        mTrackObject, true, true);
                            }
                        });
            } else {
                mDetailFolderAdapter.setListObjects(
                        mListTrackObjects, false);
            }
        } else if (mDetailFolderAdapter != null) {
            // A folder without a track list gets an empty list rather than null, so the previous
            // folder's rows are cleared.
            mDetailFolderAdapter.setListObjects(new ArrayList<TrackObject>(), false);
        }
    }

    /**
     * Removes the playlist through the TotalDataManager singleton only when the confirm dialog's
     * OK action fires, then redraws the folder list if its adapter exists.
     */
    private void showDialogDelete(
            final PlaylistObject mPlaylistObject) {
        mContext.showFullDialog(R.string.title_confirm,
                R.string.info_delete_playlist, R.string.title_ok,
                R.string.title_cancel, new IDBCallback() {

                    @Override
                    public void onAction() {
                        TotalDataManager.getInstance()
                                .removePlaylistObject(
                                        mContext,
                                        mPlaylistObject);
                        if (mFolderAdapter != null) {
                            mFolderAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * Opens the activity's create-or-edit playlist dialog and redraws the folder list once its
     * action fires.
     */
    private void createDialogPlaylist(boolean isEdit,
                                      PlaylistObject mPlaylistObject) {
        mContext.createDialogPlaylist(isEdit, mPlaylistObject,
                new IDBCallback() {

                    @Override
                    public void onAction() {
                        notifyData();
                    }
                });
    }

    /**
     * Only redraws the existing adapter; before the folders are loaded it does nothing.
     */
    public void notifyData() {
        if (mFolderAdapter != null) {
            mFolderAdapter.notifyDataSetChanged();
        }
    }

    public void showMenuForSong(View v) {
        // Nothing opens unless a track was chosen through the adapter's onShowMenu.
        if (mCurrentSong != null) {
            PopupMenu popup = new PopupMenu(mContext, v);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.popup_menu_songs_artist);
            popup.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each action checks mCurrentSong again; item ids not listed here do nothing.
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
                    mContext.shareFile(mCurrentSong.getPath());
                }
                break;
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

}
