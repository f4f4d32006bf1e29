/*
 * Binds each TrackObject in the adapter's list to a song row showing the title, the artist, and a
 * circular artwork image. The artwork is loaded through Universal Image Loader, with the track's
 * text drawable used as a fallback. Row views are inflated once and cached in a ViewHolder stored
 * as the view's tag, so recycled rows skip the findViewById lookups. A failed image load is
 * recorded on the TrackObject itself, so later binds of that track go straight to the text
 * drawable. Taps on the row and on its menu button are forwarded to an optional OnSongListener,
 * which is looked up at click time.
 */
package musicplayer.colors.musicplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.constants.IMyMusicPlayerConstants;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.theme.abtractclass.DBBaseAdapter;
import musicplayer.colors.theme.utils.StringUtils;

public class SongAdapter extends DBBaseAdapter implements IMyMusicPlayerConstants {
	public static final String TAG = SongAdapter.class.getSimpleName();
	private Typeface mTypefaceBold;
	private Typeface mTypefaceLight;
	private DisplayImageOptions mCircleTrackOptions;

	private OnSongListener mOnSongListener;

	@Override
	public View getAnimatedView(int position, View convertView, ViewGroup parent) {
		// Always returns null; in this adapter only getNormalView builds rows.
		return null;
	}

	/**
	 * The list goes to the base class, and getNormalView reads it back as mListObjects; the
	 * typefaces and display options are kept for every row bind.
	 */
	public SongAdapter(Activity mContext, ArrayList<TrackObject> listTrackObjects, Typeface mTypefaceBold, Typeface mTypefaceLight, DisplayImageOptions mCircleTrackOptions) {
		super(mContext, listTrackObjects);
		this.mTypefaceBold = mTypefaceBold;
		this.mTypefaceLight = mTypefaceLight;
		this.mCircleTrackOptions = mCircleTrackOptions;
	}

	@Override
	public View getNormalView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the root layout's layout_* attributes are not
			// applied.
			convertView = mLayoutInflater.inflate(R.layout.item_song, null);
			convertView.setTag(mHolder);
			mHolder.mTvSongName = (TextView) convertView.findViewById(R.id.tv_song);
			mHolder.mTvArtist = (TextView) convertView.findViewById(R.id.tv_artist);
			mHolder.mImgMenu = (Button) convertView.findViewById(R.id.img_menu);
			mHolder.mImgTrack = (ImageView) convertView.findViewById(R.id.img_track);
			mHolder.mLayoutRoot = (RelativeLayout) convertView.findViewById(R.id.layout_root);

			// Typefaces are set only when the row is created, because a recycled row keeps them.
			mHolder.mTvSongName.setTypeface(mTypefaceBold);
			mHolder.mTvArtist.setTypeface(mTypefaceLight);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final TrackObject mTrackObject = (TrackObject) mListObjects.get(position);
		// A separate final copy is needed so the failure callback can capture it, since mHolder is
		// assigned in two branches.
		final ViewHolder holder = mHolder;
		// The title is parsed as HTML, so entities and tags in it are rendered rather than shown
		// raw.
		mHolder.mTvSongName.setText(Html.fromHtml(mTrackObject.getTitle()));
		if (!StringUtils.isEmptyString(mTrackObject.getArtist())) {
			// Tracks without a local path carry HTML-formatted artist text
			if (StringUtils.isEmptyString(mTrackObject.getPath())) {
				mHolder.mTvArtist.setText(Html.fromHtml(mTrackObject.getArtist()));
			} else {
				mHolder.mTvArtist.setText(mTrackObject.getArtist());
			}

		} else {
			// An empty or missing artist falls back to the unknown-title string resource.
			mHolder.mTvArtist.setText(R.string.title_unknown);
		}

		Uri mUri = mTrackObject.getURI();
		// Loading is skipped when there is no URI or when an earlier load for this same track
		// already failed.
		if (mUri != null && !mTrackObject.isLoadImgFail()) {
			ImageLoader.getInstance().displayImage(mUri.toString(), mHolder.mImgTrack, mCircleTrackOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					// Flagging the failure on the track makes the next bind take the else branch
					// and avoid retrying the load.
					mTrackObject.setIsLoadImgFail(true);
					holder.mImgTrack.setImageDrawable(mTrackObject.getTextDrawable());
				}

			});
		} else {
			// Drops a load still pending for the track this row showed before, so its callback
			// cannot put that track's image here.
			ImageLoader.getInstance().cancelDisplayTask(mHolder.mImgTrack);
			mHolder.mImgTrack.setImageDrawable(mTrackObject.getTextDrawable());
		}

		// Both listeners are replaced on every bind so that a recycled row acts on the track it
		// now shows, not on the one it showed before.
		mHolder.mLayoutRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until setOnSongListener has been called.
				if (mOnSongListener != null) {
					mOnSongListener.onPlayTrack(mTrackObject);
				}
			}
		});

		mHolder.mImgMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnSongListener != null) {
					mOnSongListener.onShowMenu(v, mTrackObject);
				}

			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views so that a recycled convertView can be rebound without any
	 * lookups.
	 */
	private static class ViewHolder {
		public TextView mTvSongName;
		public TextView mTvArtist;
		public Button mImgMenu;
		public ImageView mImgTrack;
		public RelativeLayout mLayoutRoot;
	}

	/**
	 * Because the field is read at click time, setting or replacing the listener also affects rows
	 * that are already on screen.
	 */
	public void setOnSongListener(OnSongListener mOnSongListener) {
		this.mOnSongListener = mOnSongListener;
	}

	/**
	 * onPlayTrack fires on a tap anywhere on the row root; onShowMenu also passes the tapped menu
	 * button, for example as a popup anchor.
	 */
	public interface OnSongListener {
		void onPlayTrack(TrackObject mTrackObject);

		void onShowMenu(View v, TrackObject mTrackObject);
	}
}
