/*
 * Shows artists in one list and, once an artist is picked, that artist's tracks in a second list
 * in the same layout, with only one of the two visible at a time. startGetArtist binds the artist
 * list already held by TotalDataManager or, when it is null, reads it in a DBTask; with no SD card
 * it does nothing. backToArtist undoes showDetailArtist's switch of lists. The song popup offers
 * queueing, playlist, ringtone, notification and share actions on mCurrentSong, set when a track
 * row's menu opens.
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
import musicplayer.colors.musicplayer.adapter.ArtistAdapter;
import musicplayer.colors.musicplayer.adapter.SongAdapter;
import musicplayer.colors.musicplayer.constants.IMyMusicPlayerConstants;
import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.dataMng.TotalDataManager;
import musicplayer.colors.musicplayer.object.ArtistObject;
import musicplayer.colors.musicplayer.object.PlaylistObject;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.theme.abtractclass.fragment.DBFragment;
import musicplayer.colors.theme.task.DBTask;
import musicplayer.colors.theme.task.IDBCallback;
import musicplayer.colors.theme.task.IDBTaskListener;
import musicplayer.colors.theme.utils.ApplicationUtils;

public class FragmentArtist extends DBFragment implements IMyMusicPlayerConstants,
        PopupMenu.OnMenuItemClickListener {
    public static final String TAG = FragmentArtist.class.getSimpleName();

    private MainActivity mContext;
    private ListView mListViewArtist;
    private ListView mListViewDetailArtist;
    private TextView mTvResult;
    private ArrayList<ArtistObject> mListArtistObjects;
    private ArtistAdapter mArtistAdapter;
    /**
     * Created on the first artist opened and reused for later artists by swapping its list.
     */
    private SongAdapter mDetailArtistAdapter;
    private DBTask mDBTask;
    /**
     * The artist whose tracks were opened last, set just before showDetailArtist.
     */
    protected ArtistObject mCurrentArtistObject;
    /**
     * The track whose row menu was opened last; each menu action checks it for null.
     */
    private TrackObject mCurrentSong;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist_home, container, false);
    }

    @Override
    public void findView() {
        mContext = (MainActivity) getActivity();
        mListViewArtist = (ListView) mRootView.findViewById(R.id.list_artist);
        mListViewDetailArtist = (ListView) mRootView.findViewById(R.id.list_detail_artist);
        mTvResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
        mTvResult.setTypeface(mContext.mTypefaceNormal);
        startGetArtist();

    }

    /**
     * Returns true when the track list was showing and has been swapped back for the artist list,
     * and false when the artist list was already showing, so the caller can handle back itself.
     */
    public boolean backToArtist() {
        if (mListViewDetailArtist.getVisibility() == View.VISIBLE) {
            mListViewDetailArtist.setVisibility(View.GONE);
            mListViewArtist.setVisibility(View.VISIBLE);
            mTvResult.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void showDetailArtist(ArtistObject mArtistObject) {
        // The menu is locked and a back button shown before the detail list replaces the artist
        // list.
        mContext.lockMenuAndShowBackButton(true);
        mContext.getSupportActionBar().setTitle(mArtistObject.getName());
        mListViewDetailArtist.setVisibility(View.VISIBLE);
        mListViewArtist.setVisibility(View.GONE);
        setUpInfoArtistObject(mArtistObject);
    }

    private void startGetArtist() {
        // Without an SD card no list is bound and the label is left as it is.
        if (ApplicationUtils.hasSDcard()) {
            ArrayList<ArtistObject> mListArtist = TotalDataManager
                    .getInstance().getListArtistObjects();
            // Any non-null cached list, even an empty one, is bound directly; only null triggers a
            // read.
            if (mListArtist != null) {
                setUpInfoListArtist(mListArtist);
            } else {
                mDBTask = new DBTask(new IDBTaskListener() {

                    @Override
                    public void onPreExcute() {
                        mContext.showProgressDialog();
                    }

                    @Override
                    public void onDoInBackground() {
                        mContext.mTotalMng
                                .readAllArtistObjects(mContext);
                    }

                    @Override
                    public void onPostExcute() {
                        mContext.dimissProgressDialog();
                        // readAllArtistObjects fills the manager's artist list in the background
                        // step, and that list is read here after the dialog closes.
                        ArrayList<ArtistObject> mListArtist = mContext.mTotalMng
                                .getListArtistObjects();

                        setUpInfoListArtist(mListArtist);
                    }
                });
                mDBTask.execute();
            }
        }
    }

    /**
     * A null or empty list shows the no-artist message. Otherwise a new adapter is built on each
     * call, and the row menu callback is left empty, so rows only open the detail view.
     */
    private void setUpInfoListArtist(ArrayList<ArtistObject> mListArtistObjects) {
        this.mListArtistObjects = mListArtistObjects;
        if (mListArtistObjects != null && mListArtistObjects.size() > 0) {
            mTvResult.setVisibility(View.GONE);
            mArtistAdapter = new ArtistAdapter(mContext,
                    mListArtistObjects, mContext.mTypefaceBold,
                    mContext.mTypefaceLight);
            mListViewArtist.setAdapter(mArtistAdapter);
            mArtistAdapter.setOnArtistListener(new ArtistAdapter.OnArtistListener() {

                @Override
                public void onShowMenu(View v, ArtistObject mArtistObject) {
                }

                @Override
                public void onGoToDetail(ArtistObject mArtistObject) {
                    mCurrentArtistObject = mArtistObject;
                    showDetailArtist(mArtistObject);
                }
            });
        } else {
            mTvResult.setText(R.string.info_no_artist);
            mTvResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label shows when the artist has no tracks. A null track list leaves the detail adapter
     * and its rows untouched; a non-null one either builds the adapter once or hands the new list
     * to the existing adapter.
     */
    private void setUpInfoArtistObject(ArtistObject mArtistObject) {
        ArrayList<TrackObject> mListTrackObjects = mArtistObject
                .getListTrackObjects();
        mTvResult.setText(R.string.info_no_artist);
        mTvResult
                .setVisibility(mListTrackObjects != null
                        && mListTrackObjects.size() > 0 ? View.GONE
                        : View.VISIBLE);
        if (mListTrackObjects != null) {
            if (mDetailArtistAdapter == null) {
                mDetailArtistAdapter = new SongAdapter(mContext,
                        mListTrackObjects,
                        mContext.mTypefaceBold,
                        mContext.mTypefaceLight,
                        mContext.mCircleTrackOptions);
                mListViewDetailArtist.setAdapter(mDetailArtistAdapter);
                mDetailArtistAdapter.setOnSongListener(new SongAdapter.OnSongListener() {

                    @Override
                    public void onShowMenu(View v, TrackObject mTrackObject) {
                        mCurrentSong = mTrackObject;
                        showMenuForSong(v);

                    }

                    @Override
                    public void onPlayTrack(TrackObject mTrackObject) {
                        // A copy of the artist's track list becomes the playing queue, so playback
                        // continues through that artist's songs.
                        MusicDataMng
                                .getInstance()
                                .setListPlayingTrackObjects(
                                (ArrayList<TrackObject>) mDetailArtistAdapter
                                        .getListObjects().clone());
                        mContext.mTotalMng
                                .addRecentAddTrackObject(mContext,
                                        mTrackObject);
                        mContext.setInfoForPlayingTrack(mTrackObject, true,
                                true);
                    }
                });
            } else {
                mDetailArtistAdapter.setListObjects(mListTrackObjects, false);
            }
        }
    }

    /**
     * After the user confirms, the playlist is removed through TotalDataManager and the artist
     * adapter is refreshed.
     */
    private void showDialogDelete(final PlaylistObject mPlaylistObject) {
        mContext.showFullDialog(R.string.title_confirm,
                R.string.info_delete_playlist, R.string.title_ok,
                R.string.title_cancel, new IDBCallback() {

                    @Override
                    public void onAction() {
                        TotalDataManager
                                .getInstance().removePlaylistObject(
                                mContext, mPlaylistObject);
                        if (mArtistAdapter != null) {
                            mArtistAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * The activity shows the dialog; when its action completes, notifyData refreshes the artist
     * list.
     */
    private void createDialogPlaylist(boolean isEdit,
            final PlaylistObject mPlaylistObject) {
        mContext.createDialogPlaylist(isEdit, mPlaylistObject,
                new IDBCallback() {

                    @Override
                    public void onAction() {
                        notifyData();
                    }
                });
    }

    /**
     * Refreshes only the artist adapter; the detail adapter is not notified.
     */
    public void notifyData() {
        if (mArtistAdapter != null) {
            mArtistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the artist track menu only when a song is selected; it has no delete item, so
     * onMenuItemClick handles five actions.
     */
    public void showMenuForSong(View v) {
        if (mCurrentSong != null) {
            PopupMenu popup = new PopupMenu(mContext, v);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.popup_menu_songs_artist);
            popup.show();
        }
    }

    /**
     * Each action uses mCurrentSong and is skipped when it is null. The method always returns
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
