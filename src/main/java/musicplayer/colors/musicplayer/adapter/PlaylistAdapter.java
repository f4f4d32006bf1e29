/*
 * Turns each playlist into a list row with its name, a plural song count and a menu button,
 * reusing recycled rows through a view holder. Every bind rewrites the texts and both click
 * listeners, so a reused row reports the playlist at its current position. The row and the button
 * lead to different methods of the one listener set through setOnPlaylistListener. Both do nothing
 * while that listener is null.
 */
package musicplayer.colors.musicplayer.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.object.PlaylistObject;
import musicplayer.colors.theme.abtractclass.DBBaseAdapter;

/**
 * Binds PlaylistObject rows: name, number of songs and a menu button. A row tap goes to
 * OnPlaylistListener.onGoToDetail, the button to onShowMenu.
 */
public class PlaylistAdapter extends DBBaseAdapter {
	private Typeface mTypefaceBold;
	private Typeface mTypefaceLight;
	/**
	 * Null until setOnPlaylistListener; both the row and the menu button check it before calling.
	 */
	private OnPlaylistListener mOnPlaylistListener;

	public PlaylistAdapter(Activity mContext, ArrayList<PlaylistObject> listPlaylistObjects, Typeface mTypefaceBold, Typeface mTypefaceLight) {
		super(mContext, listPlaylistObjects);
		this.mTypefaceBold = mTypefaceBold;
		this.mTypefaceLight = mTypefaceLight;
	}

	@Override
	public View getAnimatedView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getNormalView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_playlist, null);
			convertView.setTag(mHolder);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mTvNumberSong = (TextView) convertView.findViewById(R.id.tv_number_song);
			// Kept in the holder with the texts, so each bind can attach its listener without
			// another lookup.
			mHolder.mBtnMenu = (Button) convertView.findViewById(R.id.btn_menu);
			mHolder.mTvName.setTypeface(mTypefaceBold);
			mHolder.mTvNumberSong.setTypeface(mTypefaceLight);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final PlaylistObject mPlaylistObject = (PlaylistObject) mListObjects.get(position);
		int size = mPlaylistObject.getListTrackObjects().size();
		mHolder.mTvName.setText(mPlaylistObject.getName());
		// The song count picks the plural form and fills in the number; an empty playlist gives 0.
		mHolder.mTvNumberSong.setText(mContext.getResources().getQuantityString(R.plurals.number_songs, size, size));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnPlaylistListener != null) {
					mOnPlaylistListener.onGoToDetail(mPlaylistObject);
				}
			}
		});
		// The button handles its own taps, so they reach onShowMenu and not the row's
		// onGoToDetail; the view passed on is the button itself.
		mHolder.mBtnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnPlaylistListener != null) {
					mOnPlaylistListener.onShowMenu(v, mPlaylistObject);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public TextView mTvName;
		public TextView mTvNumberSong;
		public Button mBtnMenu;
	}

	public void setOnPlaylistListener(OnPlaylistListener mOnPlaylistListener) {
		this.mOnPlaylistListener = mOnPlaylistListener;
	}

	public interface OnPlaylistListener {
		void onGoToDetail(PlaylistObject mPlaylistObject);

		void onShowMenu(View v, PlaylistObject mPlaylistObject);
	}
}
