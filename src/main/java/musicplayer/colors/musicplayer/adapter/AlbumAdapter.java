/*
 * Turns each album into a list row: a row is inflated once and its views are cached in a holder,
 * then every bind refills it with the album's name, a plural song count and a picture taken from
 * its first track. The picture comes through the shared image loader. A failed load is recorded on
 * that track, so later binds go straight to its letter drawable instead of trying again. The only
 * way out of the adapter is the listener the screen sets through setOnAlbumListener.
 */
package musicplayer.colors.musicplayer.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.object.AlbumObject;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.theme.abtractclass.DBBaseAdapter;

/**
 * Binds AlbumObject rows: the artwork of the album's first track, name and number of songs. A row
 * tap goes to OnAlbumListener.onGoToDetail; rows have no menu button.
 */
public class AlbumAdapter extends DBBaseAdapter {
	private Typeface mTypefaceBold;
	private Typeface mTypefaceLight;
	/**
	 * Display options from the caller, passed unchanged to every artwork load.
	 */
	private DisplayImageOptions mCircleTrackOptions;
	/**
	 * Stays null until setOnAlbumListener is called; a tap before that does nothing.
	 */
	private OnAlbumListener mOnAlbumListener;

	public AlbumAdapter(Activity mContext, ArrayList<AlbumObject> listAlbumObjects, Typeface mTypefaceBold, Typeface mTypefaceLight, DisplayImageOptions mCircleTrackOptions) {
		super(mContext, listAlbumObjects);
		this.mTypefaceBold = mTypefaceBold;
		this.mTypefaceLight = mTypefaceLight;
		this.mCircleTrackOptions = mCircleTrackOptions;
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
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_album, null);
			convertView.setTag(mHolder);
			mHolder.mImgAlbum = (ImageView) convertView.findViewById(R.id.img_album);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mTvNumberSong = (TextView) convertView.findViewById(R.id.tv_number_song);
			// Typefaces are set only when a row is first inflated; a recycled row keeps them, so a
			// bind need not set them again.
			mHolder.mTvName.setTypeface(mTypefaceBold);
			mHolder.mTvNumberSong.setTypeface(mTypefaceLight);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A final copy of the holder, so the failure callback below can reach this row's image
		// view.
		final ViewHolder holder = mHolder;
		final AlbumObject mAlbumObject = (AlbumObject) mListObjects.get(position);
		ArrayList<TrackObject> mListTrackObjects = mAlbumObject.getListTrackObjects();
		int size = mListTrackObjects.size();
		mHolder.mTvName.setText(mAlbumObject.getName());
		// The first size picks the plural form by the locale's rules and the second fills in the
		// number; for example, 1 takes the singular form and 3 takes the plural one.
		mHolder.mTvNumberSong.setText(mContext.getResources().getQuantityString(R.plurals.number_songs, size, size));

		// The first track stands for the album: its artwork, or its letter drawable when it has
		// none or the artwork failed once (the flag is kept on the track, as in SongAdapter).
		if (size > 0) {
			final TrackObject mTrackObject = mListTrackObjects.get(0);
			Uri mUri = mTrackObject.getURI();
			if (mUri != null && !mTrackObject.isLoadImgFail()) {
				ImageLoader.getInstance().displayImage(mUri.toString(), mHolder.mImgAlbum, mCircleTrackOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Set before the drawable is shown, so the next bind of this album takes
						// the else branch and starts no new load.
						mTrackObject.setIsLoadImgFail(true);
						holder.mImgAlbum.setImageDrawable(mTrackObject.getTextDrawable());
					}
				});
			} else {
				// As in SongAdapter, a load still pending for this recycled row is dropped.
				ImageLoader.getInstance().cancelDisplayTask(mHolder.mImgAlbum);
				mHolder.mImgAlbum.setImageDrawable(mTrackObject.getTextDrawable());
			}
		} else {
			// An album with no tracks has no first track to borrow from, so the fixed album icon
			// is shown.
			mHolder.mImgAlbum.setImageResource(R.drawable.ic_album_default);
		}

		// A new listener is attached on each bind, so a recycled row reports the album it now
		// shows, not the one it was first inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnAlbumListener != null) {
					mOnAlbumListener.onGoToDetail(mAlbumObject);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mImgAlbum;
		public TextView mTvName;
		public TextView mTvNumberSong;
	}

	public void setOnAlbumListener(OnAlbumListener mOnAlbumListener) {
		this.mOnAlbumListener = mOnAlbumListener;
	}

	public interface OnAlbumListener {
		void onGoToDetail(AlbumObject mAlbumObject);

		void onShowMenu(View v, AlbumObject mAlbumObject);
	}
}
