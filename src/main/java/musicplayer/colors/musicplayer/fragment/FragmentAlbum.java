/*
 * Shows the album list and, inside the same fragment, one album's track list, switching between
 * them by toggling two ListViews and a no-result text. Album data comes from the mTotalMng cache
 * on MainActivity. If that cache is still null, a DBTask fills it in the background behind a
 * progress dialog. Tapping an album opens its tracks through a single SongAdapter that is reused
 * across albums, and backToAlbum switches back to the album list. Tapping a track replaces the
 * playing queue with a copy of that album's tracks. The popup menu acts on mCurrentSong, which is
 * the track whose menu button was tapped most recently.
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
import musicplayer.colors.musicplayer.adapter.AlbumAdapter;
import musicplayer.colors.musicplayer.adapter.SongAdapter;
import musicplayer.colors.musicplayer.constants.IMyMusicPlayerConstants;
import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.dataMng.TotalDataManager;
import musicplayer.colors.musicplayer.object.AlbumObject;
import musicplayer.colors.musicplayer.object.PlaylistObject;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.theme.abtractclass.fragment.DBFragment;
import musicplayer.colors.theme.task.DBTask;
import musicplayer.colors.theme.task.IDBCallback;
import musicplayer.colors.theme.task.IDBTaskListener;
import musicplayer.colors.theme.utils.ApplicationUtils;

public class FragmentAlbum extends DBFragment implements IMyMusicPlayerConstants, PopupMenu.OnMenuItemClickListener {
	public static final String TAG = FragmentAlbum.class.getSimpleName();
	private MainActivity mContext;
	private ListView mListViewAlbum;
	private TextView mTvResult;
	private DBTask mDBTask;
	private AlbumAdapter mAlbumAdapter;
	private TrackObject mCurrentSong;

	private ArrayList<AlbumObject> mListAlbumObjects;

	/**
	 * Holds the album that was last opened through onGoToDetail.
	 */
	protected AlbumObject mCurrentAlbumObject;

	private ListView mListViewDetailAlbum;
	private SongAdapter mDetailAlbumAdapter;

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_album_home, container, false);
	}

	@Override
	public void findView() {
		// The cast requires the host activity to be MainActivity, because the typefaces, image
		// options, data manager and dialogs are all taken from it.
		mContext =(MainActivity) getActivity();
		mListViewAlbum = (ListView) mRootView.findViewById(R.id.list_album);
		mListViewDetailAlbum = (ListView) mRootView.findViewById(R.id.list_detail_album);
		mTvResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
		mTvResult.setTypeface(mContext.mTypefaceNormal);
		// Album loading starts as soon as the views are bound.
		startGetAlbum();
	}

	/**
	 * Returns true only when the detail list was visible and has been hidden; false means nothing
	 * changed.
	 */
	public boolean backToAlbum() {
		boolean isDisplayed = false;
		if (mListViewDetailAlbum.getVisibility() == View.VISIBLE) {
			mListViewDetailAlbum.setVisibility(View.GONE);
			mListViewAlbum.setVisibility(View.VISIBLE);
			mTvResult.setVisibility(View.GONE);
			isDisplayed = true;
		}
		return isDisplayed;
	}

	private void showDetailAlbum(AlbumObject mAlbumObject) {
		// The activity's back button is enabled and the action bar shows the album name before the
		// track list is filled.
		mContext.lockMenuAndShowBackButton(true);
		mContext.getSupportActionBar().setTitle(mAlbumObject.getName());
		mListViewDetailAlbum.setVisibility(View.VISIBLE);
		mListViewAlbum.setVisibility(View.GONE);
		this.setUpInfoAlbumObject(mAlbumObject);
	}

	private void startGetAlbum() {
		// Without an SD card nothing is loaded, and neither a list nor the no-result text is
		// shown.
		if (ApplicationUtils.hasSDcard()) {
			ArrayList<AlbumObject> mListAlbumObject = mContext.mTotalMng.getListAlbumObjects();
			// A null list means albums have not been read yet; an empty list counts as already
			// read and just shows the no-album text.
			if (mListAlbumObject != null) {
				setUpInfoListAlbum(mListAlbumObject);
			} else {
				mDBTask = new DBTask(new IDBTaskListener() {

					@Override
					public void onPreExcute() {
						mContext.showProgressDialog();
					}

					@Override
					public void onDoInBackground() {
						// This runs off the main thread, and onPostExcute then reads the album
						// list from the same manager.
						mContext.mTotalMng.readAllArtistObjects(mContext);
					}

					@Override
					public void onPostExcute() {
						mContext.dimissProgressDialog();
						// If the list is still null at this point, setUpInfoListAlbum shows the
						// no-album text.
						setUpInfoListAlbum(mContext.mTotalMng.getListAlbumObjects());
					}
				});
				mDBTask.execute();
			}
		}
	}

	private void setUpInfoListAlbum(ArrayList<AlbumObject> mListAlbumObjects) {
		this.mListAlbumObjects = mListAlbumObjects;
		// On null or empty input no adapter is built, so any adapter set earlier stays on the
		// ListView.
		if (mListAlbumObjects == null || mListAlbumObjects.size() <= 0) {
			mTvResult.setText(R.string.info_no_album);
			mTvResult.setVisibility(View.VISIBLE);
		} else {
			mTvResult.setVisibility(View.GONE);
			// A new adapter and listener are created on every call that has albums.
			mAlbumAdapter = new AlbumAdapter(mContext, mListAlbumObjects, mContext.mTypefaceBold, mContext.mTypefaceLight, mContext.mCircleTrackOptions);
			mListViewAlbum.setAdapter(mAlbumAdapter);
			mAlbumAdapter.setOnAlbumListener(new AlbumAdapter.OnAlbumListener() {
				@Override
				public void onGoToDetail(AlbumObject mAlbumObject) {
					mCurrentAlbumObject = mAlbumObject;
					showDetailAlbum(mAlbumObject);
				}

				// Album menu taps are ignored.
				@Override
				public void onShowMenu(View v, AlbumObject mAlbumObject) {

				}
			});
		}
	}

	private void setUpInfoAlbumObject(AlbumObject mAlbumObject) {
		ArrayList<TrackObject> mListTrackObjects = mAlbumObject.getListTrackObjects();
		// The no-album string is reused here and is shown only when the album has no tracks.
		mTvResult.setText(R.string.info_no_album);
		mTvResult.setVisibility((mListTrackObjects == null || mListTrackObjects.size() <= 0) ? View.VISIBLE : View.GONE);
		if (mListTrackObjects != null) {
			// The SongAdapter is built on the first opened album only; later albums swap their
			// list into the same adapter, keeping its listener.
			if (mDetailAlbumAdapter == null) {
				mDetailAlbumAdapter = new SongAdapter(mContext, mListTrackObjects, mContext.mTypefaceBold, mContext.mTypefaceLight, mContext.mCircleTrackOptions);
				mListViewDetailAlbum.setAdapter(mDetailAlbumAdapter);
				mDetailAlbumAdapter.setOnSongListener(new SongAdapter.OnSongListener() {
					@Override
					public void onShowMenu(View v, TrackObject mTrackObject) {
						mCurrentSong = mTrackObject;
						showMenuForSong(v);
					}

					@Override
					public void onPlayTrack(TrackObject mTrackObject) {
						// ArrayList.clone gives the queue its own list of the same TrackObjects,
						// so later list swaps in the adapter do not change the queue.
						MusicDataMng.getInstance().setListPlayingTrackObjects((ArrayList<TrackObject>) mDetailAlbumAdapter.getListObjects().clone());

						// The tapped track is recorded as recently added before playback starts on
						// it.
						mContext.mTotalMng.addRecentAddTrackObject(mContext, mTrackObject);
						mContext.setInfoForPlayingTrack(mTrackObject, true, true);
					}
				});
			} else {
				mDetailAlbumAdapter.setListObjects(mListTrackObjects, false);
			}
		}

	}

	/**
	 * Asks for confirmation; on OK it removes the playlist through the TotalDataManager singleton
	 * and refreshes the album adapter if one exists.
	 */
	private void showDialogDelete(final PlaylistObject mPlaylistObject) {
		mContext.showFullDialog(R.string.title_confirm, R.string.info_delete_playlist, R.string.title_ok, R.string.title_cancel, new IDBCallback() {
			@Override
			public void onAction() {
				TotalDataManager.getInstance().removePlaylistObject(mContext, mPlaylistObject);
				if (mAlbumAdapter != null) {
					mAlbumAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Opens the activity's playlist dialog for create or edit and refreshes the album list when
	 * the dialog reports its action.
	 */
	private void createDialogPlaylist(boolean isEdit, final PlaylistObject mPlaylistObject) {
		mContext.createDialogPlaylist(isEdit, mPlaylistObject, new IDBCallback() {

			@Override
			public void onAction() {
				notifyData();
			}
		});
	}

	/**
	 * Does nothing until an album adapter has been set.
	 */
	public void notifyData() {
		if (mAlbumAdapter != null) {
			mAlbumAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The menu appears only after a track has been chosen through onShowMenu, and its item clicks
	 * come back to onMenuItemClick.
	 */
	public void showMenuForSong(View v) {
		if (mCurrentSong != null) {
			PopupMenu popup = new PopupMenu(mContext, v);
			popup.setOnMenuItemClickListener(this);
			popup.inflate(R.menu.popup_menu_songs_artist);
			popup.show();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Each action uses mCurrentSong and is skipped when it is null; sharing passes only the
		// track's file path.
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
