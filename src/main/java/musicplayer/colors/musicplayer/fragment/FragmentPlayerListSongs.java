/*
 * Lists the current playing queue from MusicDataMng inside MusicPlayerActivity, scrolls to the
 * track that is playing and gives each row a popup menu. findView reads the queue once and passes
 * it to setUpInfo, which builds the adapter and its listener. Tapping a row hands the track to the
 * activity's playSong, while the menu actions act on mCurrentSong, which the listener sets just
 * before the menu opens.
 */
package musicplayer.colors.musicplayer.fragment;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.MusicPlayerActivity;
import musicplayer.colors.musicplayer.adapter.SongAdapter;
import musicplayer.colors.musicplayer.constants.IMyMusicPlayerConstants;
import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.theme.abtractclass.fragment.DBFragment;

public class FragmentPlayerListSongs extends DBFragment implements
        IMyMusicPlayerConstants, PopupMenu.OnMenuItemClickListener {
    /**
     * Host activity, cast in findView; its typefaces, track options and song actions are used by
     * every method below.
     */
    private MusicPlayerActivity mContext;
    private ListView mListView;
    public static final String TAG = FragmentPlayerListSongs.class
            .getSimpleName();
    /**
     * Track whose menu was opened last, read by onMenuItemClick because that callback only
     * receives the MenuItem.
     */
    protected TrackObject mCurrentSong;
    private SongAdapter mSongAdapter;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_list_songs, container,
                false);
    }

    @Override
    public void findView() {
        mContext = (MusicPlayerActivity) getActivity();
        mListView = (ListView) mRootView.findViewById(R.id.list_song);
        ArrayList<TrackObject> mListMusicObject = MusicDataMng.getInstance()
                .getListPlayingTrackObjects();
        setUpInfo(mListMusicObject);

    }

    public void setUpInfo(ArrayList<TrackObject> mListMusicObject) {
        // A null or empty queue leaves the ListView without an adapter, so notifyData afterwards
        // does nothing.
        if (mListMusicObject != null && mListMusicObject.size() > 0) {
            mSongAdapter = new SongAdapter(mContext, mListMusicObject,
                    mContext.mTypefaceBold,
                    mContext.mTypefaceNormal, mContext.mCircleTrackOptions);
            mListView.setAdapter(mSongAdapter);
            mSongAdapter.setOnSongListener(new SongAdapter.OnSongListener() {

                @Override
                public void onShowMenu(View v, TrackObject mTrackObject) {
                    mCurrentSong = mTrackObject;
                    showMenu(v);
                }

                @Override
                public void onPlayTrack(TrackObject mTrackObject) {
                    mContext.playSong(mTrackObject);
                }
            });
            // Called right after the adapter is set so the list moves to the current track.
            notifyData();
        }
    }

    public void notifyData() {
        if (mSongAdapter != null) {
            mSongAdapter.notifyDataSetChanged();
            final int currentIndex = MusicDataMng.getInstance()
                    .getCurrentIndex();
            // A negative index skips the scroll; otherwise an index of 4, for example, selects the
            // fifth row.
            if (currentIndex >= 0) {
                // scroll to the playing track once the list is laid out
                mListView.post(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setSelection(currentIndex);

                    }
                });

            }
        }
    }

    /**
     * Called only from onShowMenu after mCurrentSong is set, so it needs no null check of its own.
     */
    public void showMenu(View v) {
        PopupMenu popup = new PopupMenu(mContext, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popup_menu_songs_listen);
        popup.getMenu().findItem(R.id.action_share);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every action checks mCurrentSong first; item ids not listed here do nothing, and false
        // is returned for all of them.
        switch (item.getItemId()) {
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
        return false;
    }
}
