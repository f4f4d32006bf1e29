/*
 * Turns each folder group into a list row with its name and a plural song count; the adapter binds
 * no image. Rows are recycled through a view holder made on first inflation. Every bind rewrites
 * both texts and the click listener, so a reused row shows and reports the folder at its new
 * position. Taps reach the listener set through setOnFolderListener, and do nothing when none is
 * set.
 */
package musicplayer.colors.musicplayer.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.object.FolderObject;
import musicplayer.colors.theme.abtractclass.DBBaseAdapter;

/**
 * Binds FolderObject rows: the folder icon (fixed in the layout), name and number of songs. A row
 * tap goes to OnFolderListener.onGoToDetail.
 */
public class FolderAdapter extends DBBaseAdapter {
	private Typeface mTypefaceBold;
	private Typeface mTypefaceLight;
	/**
	 * Null until setOnFolderListener is called; until then row taps are ignored.
	 */
	private OnFolderListener mOnFolderListener;

	public FolderAdapter(Activity mContext, ArrayList<FolderObject> listFolderObjects, Typeface mTypefaceBold, Typeface mTypefaceLight) {
		super(mContext, listFolderObjects);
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
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_folder, null);
			convertView.setTag(mHolder);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mTvNumberSong = (TextView) convertView.findViewById(R.id.tv_number_song);
			// Done once per inflated row; recycled rows keep their typefaces.
			mHolder.mTvName.setTypeface(mTypefaceBold);
			mHolder.mTvNumberSong.setTypeface(mTypefaceLight);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final FolderObject mFolderObject = (FolderObject) mListObjects.get(position);
		// The count of tracks grouped under this folder's directory; it picks the plural form and
		// is the number shown.
		int size = mFolderObject.getListTrackObjects().size();
		mHolder.mTvName.setText(mFolderObject.getName());
		mHolder.mTvNumberSong.setText(mContext.getResources().getQuantityString(R.plurals.number_songs, size, size));
		// A fresh listener on each bind keeps a recycled row tied to the folder it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnFolderListener != null) {
					mOnFolderListener.onGoToDetail(mFolderObject);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public TextView mTvName;
		public TextView mTvNumberSong;
	}

	public void setOnFolderListener(OnFolderListener mOnFolderListener) {
		this.mOnFolderListener = mOnFolderListener;
	}

	public interface OnFolderListener {
		void onGoToDetail(FolderObject mFolderObject);
	}
}
