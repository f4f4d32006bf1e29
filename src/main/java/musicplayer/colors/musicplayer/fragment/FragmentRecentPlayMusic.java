/*
 * Shows the recently played tracks as a list. findView takes the list already held by the
 * activity's mTotalMng, or, when that list is null, runs a DBTask that fills it and then displays
 * it. setUpInfo builds a new SongAdapter and wires its callbacks. Tapping a row hands a copy of
 * the adapter's list to MusicDataMng as the play queue and starts the track. The row's menu button
 * stores the track in mCurrentSong, and the popup's actions in onMenuItemClick all act on that
 * stored track.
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
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.musicplayer.playerservice.IMusicConstant;
import musicplayer.colors.theme.abtractclass.fragment.DBFragment;
import musicplayer.colors.theme.task.DBTask;
import musicplayer.colors.theme.task.IDBTaskListener;

public class FragmentRecentPlayMusic extends DBFragment implements IMyMusicPlayerConstants,
		PopupMenu.OnMenuItemClickListener,IMusicConstant {
	public static final String TAG = FragmentRecentPlayMusic.class.getSimpleName();

	private ListView mListView;
	private SongAdapter mAdapter;
	private MainActivity mContext;
	private TextView mTvNoResult;
	private ArrayList<TrackObject> mListTrackObjects;
	private TrackObject mCurrentSong;

	private DBTask mDBTask;

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recent_music, container, false);
	}

	@Override
	public void findView() {
		// The host must be a MainActivity, or this cast throws ClassCastException.
		mContext = (MainActivity) getActivity();
		mListView = (ListView) mRootView.findViewById(R.id.list_tracks);
		mTvNoResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
		mTvNoResult.setTypeface(mContext.mTypefaceNormal);

		ArrayList<TrackObject> mListDownloaded = mContext.mTotalMng
				.getListRecentPlayTrackObjects();

		// Only a null list triggers a database read; a non-null list, even an empty one, is shown
		// directly and setUpInfo reveals the no-result text for it.
		if (mListDownloaded == null) {
			startLoadFromRecent();
		} else {
			setUpInfo(mListDownloaded);
		}
	}

	public void startLoadFromRecent() {
		mDBTask = new DBTask(new IDBTaskListener() {

			@Override
			public void onPreExcute() {
				mContext.showProgressDialog();
			}

			@Override
			public void onDoInBackground() {
				mContext.mTotalMng.readAllRecentPlay(mContext);
			}

			@Override
			public void onPostExcute() {
				mContext.dimissProgressDialog();
				// The list is read again from mTotalMng after readAllRecentPlay has run, so
				// setUpInfo gets whatever that read stored rather than the earlier null.
				ArrayList<TrackObject> mListDownloaded = mContext.mTotalMng
						.getListRecentPlayTrackObjects();
				setUpInfo(mListDownloaded);
			}
		});
		mDBTask.execute();
	}

	/**
	 * Each call replaces the stored list and builds a fresh adapter. With a null list only the
	 * no-result text is shown, and the list view keeps its previous visibility.
	 */
	private void setUpInfo(ArrayList<TrackObject> mListNewTrackObjects) {
		mListTrackObjects = mListNewTrackObjects;
		if (mListNewTrackObjects != null) {
			mTvNoResult.setVisibility(mListNewTrackObjects.size() > 0 ? View.GONE : View.VISIBLE);
			// The list view is made visible even for an empty list, so an empty list shows the
			// no-result text over a blank list.
			mListView.setVisibility(View.VISIBLE);
			mAdapter = new SongAdapter(mContext, mListNewTrackObjects, mContext.mTypefaceBold,
					mContext.mTypefaceLight,
					mContext.mCircleTrackOptions);
			mListView.setAdapter(mAdapter);
			mAdapter.setOnSongListener(new SongAdapter.OnSongListener() {

				@Override
				public void onPlayTrack(TrackObject mTrackObject) {
					// ArrayList.clone makes a shallow copy, so adding or removing rows in the
					// adapter later does not change the play queue. The unchecked cast needs
					// getListObjects to return an ArrayList.
					MusicDataMng.getInstance().setListPlayingTrackObjects(
							(ArrayList<TrackObject>) mAdapter.getListObjects().clone());
					mContext.setInfoForPlayingTrack(mTrackObject, true, true);
				}

				@Override
				public void onShowMenu(View v, TrackObject mTrackObject) {
					// The track is kept because onMenuItemClick receives only the MenuItem and
					// must know which track to act on.
					mCurrentSong = mTrackObject;
					showMenuForSong(v);
				}

			});

		} else {
			mTvNoResult.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Redraws the rows from the current list without rebuilding the adapter; before setUpInfo has
	 * created an adapter it does nothing.
	 */
	public void notifyData() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void showMenuForSong(View v) {
		if (mCurrentSong != null) {
			PopupMenu popup = new PopupMenu(mContext, v);
			popup.setOnMenuItemClickListener(this);
			popup.inflate(R.menu.popup_menu_songs_recent_listen);
			popup.show();
		}
	}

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
