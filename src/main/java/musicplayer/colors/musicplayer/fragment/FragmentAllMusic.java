/*
 * Shows the song library in a list, with a no-result label, a floating button that plays a random
 * track, and a popup menu for each song. findView binds the library list already held by
 * TotalDataManager or, when that is null, reads it in a DBTask and binds it afterwards.
 * startGetData swaps in search results, and setUpFullData rebinds the library. setUpInfo builds a
 * new SongAdapter for each list and keeps the list in mListTrackObjects, which the delete action
 * edits before notifyData refreshes the view. mCurrentSong is set when a row's menu opens and is
 * read by onMenuItemClick.
 */
package musicplayer.colors.musicplayer.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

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
import musicplayer.colors.theme.task.IDBCallback;
import musicplayer.colors.theme.task.IDBTaskListener;
import musicplayer.colors.theme.utils.DBListExcuteAction;
import musicplayer.colors.theme.utils.DBLog;
import musicplayer.colors.theme.utils.StringUtils;

public class FragmentAllMusic extends DBFragment implements IMyMusicPlayerConstants, PopupMenu.OnMenuItemClickListener, IMusicConstant{
    public static final String TAG = FragmentAllMusic.class.getSimpleName();

    /**
     * Set in findView; the other methods dereference it, so findView has to run before any of
     * them.
     */
    private MainActivity mContext;
    private ListView mListView;
    private TextView mTvNoResult;
    /**
     * The list last passed to setUpInfo, possibly null; notifyData tests it for the label and the
     * delete action removes songs from it.
     */
    private ArrayList<TrackObject> mListTrackObjects;
    private SongAdapter mAdapter;
    /**
     * The song whose row menu was opened last; each menu action checks it for null before use.
     */
    private TrackObject mCurrentSong;
    private DBTask mDBTask;
    /**
     * Created at the end of findView and used only by randomMusic.
     */
    private Random mRandom;
    private FloatingActionButton mFloatingButton;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_music, container, false);
    }

    @Override
    public void findView() {
        mContext = (MainActivity) getActivity();
        mListView = (ListView) mRootView.findViewById(R.id.list_tracks);
        mTvNoResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
        mTvNoResult.setTypeface(mContext.mTypefaceNormal);
        mFloatingButton = (FloatingActionButton) mRootView.findViewById(R.id.btn_random);
        mFloatingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                randomMusic();
            }
        });
        // A single-entry color state list, so the button is tinted with the activity's accent
        // color.
        mFloatingButton.setBackgroundTintList(new ColorStateList(new int[][] {{0}}, new int[]{mContext.mAccentColor}));
        // A null list means the library has not been read yet, so it is loaded; any non-null list,
        // even an empty one, is bound straight away.
        ArrayList<TrackObject> mListDownloaded = TotalDataManager.getInstance().getListLibraryTrackObjects();
        if (mListDownloaded == null) {
            startLoadFromLibrary();
        } else {
            setUpInfo(mListDownloaded);
        }
        mRandom = new Random();
    }

    /**
     * Picks a track from the current playing queue rather than from the list on screen. If no
     * queue exists yet and an adapter is bound, a copy of the adapter's list becomes the queue
     * first. With five tracks, nextInt(5) yields an index from 0 to 4. An empty list, or no queue
     * and no adapter, plays nothing.
     */
    private void randomMusic() {
        ArrayList<TrackObject> mListTrackObjects = MusicDataMng.getInstance().getListPlayingTrackObjects();
        if (mListTrackObjects == null && mAdapter != null) {
            // ArrayList.clone is a shallow copy, so later changes to the shown list do not resize
            // the queue.
            mListTrackObjects =(ArrayList<TrackObject>) mAdapter.getListObjects().clone();
            MusicDataMng.getInstance().setListPlayingTrackObjects(mListTrackObjects);
        }
        if (mListTrackObjects != null && mListTrackObjects.size() > 0) {
            int index = mRandom.nextInt(mListTrackObjects.size());
            // The pick is recorded as recent before playback starts, the same order onPlayTrack
            // uses.
            mContext.mTotalMng.addRecentAddTrackObject(mContext, mListTrackObjects.get(index));
            mContext.setInfoForPlayingTrack(mListTrackObjects.get(index), true, false);
        }
    }

    /**
     * The progress dialog is shown before the read. readLibraryTrack fills the manager's library
     * list, which onPostExcute then reads and binds after closing the dialog.
     */
    public void startLoadFromLibrary() {
        mDBTask = new DBTask(new IDBTaskListener() {

            @Override
            public void onPreExcute() {
                mContext.showProgressDialog();
            }

            @Override
            public void onDoInBackground() {
                mContext.mTotalMng.readLibraryTrack(mContext);
            }

            @Override
            public void onPostExcute() {
                mContext.dimissProgressDialog();
                ArrayList<TrackObject> mListDownloaded = mContext.mTotalMng.getListLibraryTrackObjects();
                setUpInfo(mListDownloaded);
            }
        });
        mDBTask.execute();
    }

    /**
     * An empty keyword shows an empty list, so the no-result label becomes visible. A non-empty
     * keyword searches on the calling thread. Either way the list is bound through runOnUiThread,
     * so this may be called off the UI thread.
     */
    public void startGetData(final String keyword) {
        if (StringUtils.isEmptyString(keyword)) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setUpInfo(new ArrayList<TrackObject>());
                }
            });
        } else {
            final ArrayList<TrackObject> mSearchListTrack = mContext.mTotalMng.searchTrackObjects(keyword);
            // A null search result is logged as a count of 0.
            DBLog.d(TAG,"================>startGetData=" + ( mSearchListTrack != null ? mSearchListTrack.size() : 0));
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // setUpInfo recomputes the label for a non-null list; for a null result it
                    // makes the label visible again.
                    mTvNoResult.setVisibility(View.GONE);
                    setUpInfo(mSearchListTrack);
                }
            });


        }
    }

    /**
     * Rebinds the full library list, for example after a search. If the library was never read,
     * the list is null and only the no-result label changes.
     */
    public void setUpFullData() {
        ArrayList<TrackObject> mListDownloaded = mContext.mTotalMng.getListLibraryTrackObjects();
        setUpInfo(mListDownloaded);
    }

    /**
     * A null list only makes the label visible and leaves the list view and its old adapter in
     * place, yet mListTrackObjects still becomes null. A non-null list gets a new adapter and
     * listener on every call, and the label shows only when the list is empty.
     */
    private void setUpInfo(ArrayList<TrackObject> mListNewTrackObjects) {
        mListTrackObjects = mListNewTrackObjects;
        if (mListNewTrackObjects != null) {
            mTvNoResult.setVisibility(mListNewTrackObjects.size() > 0 ? View.GONE : View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter = new SongAdapter(mContext, mListNewTrackObjects, mContext.mTypefaceBold, mContext.mTypefaceLight, mContext.mCircleTrackOptions);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnSongListener(new SongAdapter.OnSongListener() {

                @Override
                public void onShowMenu(View v, TrackObject mTrackObject) {
                    mCurrentSong = mTrackObject;
                    showMenuForSong(v);

                }

                @Override
                public void onPlayTrack(TrackObject mTrackObject) {
                    // A copy of the list now on screen becomes the playing queue, so playing a
                    // song from search results queues just those results.
                    MusicDataMng.getInstance().setListPlayingTrackObjects((ArrayList<TrackObject>) mAdapter.getListObjects().clone());
                    mContext.mTotalMng.addRecentAddTrackObject(mContext, mTrackObject);
                    mContext.setInfoForPlayingTrack(mTrackObject, true, true);
                }
            });
        } else {
            mTvNoResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the bound adapter after its list has been edited, then recomputes the label: a
     * null or empty list shows it.
     */
    public void notifyData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mTvNoResult.setVisibility(mListTrackObjects != null && mListTrackObjects.size() >0 ?View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing until a row has chosen a song.
     */
    public void showMenuForSong(View v) {
        if (mCurrentSong != null) {
            PopupMenu popup = new PopupMenu(mContext, v);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.popup_menu_songs);
            popup.show();
        }
    }

    /**
     * Every action works on mCurrentSong and is skipped when it is null. The method always returns
     * false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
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
            case R.id.action_delete_song:
                if (mCurrentSong != null) {
                    mContext.showFullDialog(R.string.title_confirm, R.string.info_delete_songs, R.string.title_ok, R.string.title_cancel, new IDBCallback() {
                        @Override
                        public void onAction() {
                            // The song and its path are taken when the user confirms, so a menu
                            // opened before the queued removal runs does not change them.
                            final TrackObject mDeleteSong = mCurrentSong;
                            final File mOutPutFile = new File(mDeleteSong.getPath());

                            // The file, playlist and media-store work is queued through
                            // DBListExcuteAction instead of running in the dialog callback; only
                            // the view refresh is posted back to the UI thread.
                            DBListExcuteAction.getInstance().queueAction(new IDBCallback() {
                                @Override
                                public void onAction() {

                                    // Only an existing regular file at the song's path is deleted;
                                    // the playlist, media-store and list removals below run either
                                    // way.
                                    if (mOutPutFile.exists() && mOutPutFile.isFile()) {
                                        mOutPutFile.delete();
                                    }
                                    mContext.mTotalMng.removeTrackToAllPlaylist(mContext, mDeleteSong);
                                    mContext.deleteSongFromMediaStore(mDeleteSong.getId());
                                    mListTrackObjects.remove(mDeleteSong);
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyData();
                                            TrackObject mCurrentPlay = MusicDataMng.getInstance().getCurrentTrackObject();
                                            // Tracks are compared by id, and playback is stopped
                                            // only when the deleted song is the one now playing.
                                            if (mCurrentPlay != null && mCurrentPlay.getId() == mDeleteSong.getId()) {
                                                mContext.startService(ACTION_STOP);
                                            }

                                        }
                                    });
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.action_share:
                if (mCurrentSong != null) {
                    mContext.shareFile(mCurrentSong.getPath());
                }
                break;
            default:
                break;
        }
        return false;
    }



}
