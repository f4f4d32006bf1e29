/*
 * Turns each artist into a list row, reusing recycled rows through a cached view holder and
 * refilling them on every bind with the artist's letter drawable, name and plural song count.
 * Nothing loads in the background, because the drawable is one the artist object already holds. A
 * tap is passed to the listener set through setOnArtistListener, if there is one.
 */
package musicplayer.colors.musicplayer.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.object.ArtistObject;
import musicplayer.colors.theme.abtractclass.DBBaseAdapter;

/**
 * Binds ArtistObject rows: the artist's letter drawable, name and number of songs. A row tap goes
 * to OnArtistListener.onGoToDetail; rows have no menu button.
 */
public class ArtistAdapter extends DBBaseAdapter {
	private Typeface mTypefaceBold;
	private Typeface mTypefaceLight;
	/**
	 * Null until setOnArtistListener is called; a tap before then is dropped.
	 */
	private OnArtistListener mOnArtistListener;

	public ArtistAdapter(Activity mContext, ArrayList<ArtistObject> listArtistObjects, Typeface mTypefaceBold, Typeface mTypefaceLight) {
		super(mContext, listArtistObjects);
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
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_artist, null);
			convertView.setTag(mHolder);
			mHolder.mImgArtist = (ImageView) convertView.findViewById(R.id.img_artist);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mTvNumberSong = (TextView) convertView.findViewById(R.id.tv_number_song);
			// Set once when the row is inflated; reused rows keep these typefaces.
			mHolder.mTvName.setTypeface(mTypefaceBold);
			mHolder.mTvNumberSong.setTypeface(mTypefaceLight);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final ArtistObject mArtistObject = (ArtistObject) mListObjects.get(position);
		int size = mArtistObject.getListTrackObjects().size();
		// The drawable must already exist on the artist object; TotalDataManager builds it when it
		// groups the artists, and this adapter never creates one.
		mHolder.mImgArtist.setImageDrawable(mArtistObject.getTextDrawable());
		mHolder.mTvName.setText(mArtistObject.getName());
		// The count is the artist's track list size and is also the number shown; 0 and 2 take the
		// same plural form in English.
		mHolder.mTvNumberSong.setText(mContext.getResources().getQuantityString(R.plurals.number_songs, size, size));
		// Replaced on every bind, so a recycled row reports the artist at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnArtistListener != null) {
					mOnArtistListener.onGoToDetail(mArtistObject);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mImgArtist;
		public TextView mTvName;
		public TextView mTvNumberSong;
	}

	public void setOnArtistListener(OnArtistListener mOnArtistListener) {
		this.mOnArtistListener = mOnArtistListener;
	}

	public interface OnArtistListener {
		void onShowMenu(View v, ArtistObject mArtistObject);

		void onGoToDetail(ArtistObject mArtistObject);
	}
}
