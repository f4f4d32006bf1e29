package musicplayer.colors.musicplayer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.DBFragmentActivity;
import musicplayer.colors.musicplayer.MusicPlay;
import musicplayer.colors.musicplayer.MusicPlayerActivity;
import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.dataMng.MusicModel;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.musicplayer.playerservice.IMusicConstant;
import musicplayer.colors.theme.colorview.ColorGenerator;
import musicplayer.colors.theme.utils.DirectionUtils;
import musicplayer.colors.theme.utils.StringUtils;

/**
 * Rows of MusicPlay's online search results: thumbnail, title and duration. A tap makes the
 * results the play queue, plays the tapped one and shows MusicPlay's small player bar, which
 * opens the player screen.
 */
public class MusicAdpater extends BaseAdapter {
	private Activity mContext;
	private List<MusicModel> mListMusic;
	private DisplayImageOptions mOptions;

	public MusicAdpater(Activity mContext, List<MusicModel> listMusic) {
		this.mContext = mContext;
		this.mListMusic = listMusic;
		// MusicPlay does not set up the image loader the way MainActivity does.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
		}
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return mListMusic.size();
	}

	@Override
	public Object getItem(int position) {
		return mListMusic.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_music, null);
		}
		MusicModel mMusicModel = mListMusic.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(Html.fromHtml(mMusicModel.getTitle()));
		((TextView) convertView.findViewById(R.id.tv_duration)).setText(mMusicModel.getDuration());
		ImageLoader.getInstance().displayImage(mMusicModel.getThumbnailUrl(), (ImageView) convertView.findViewById(R.id.img_music), mOptions);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic(position);
			}
		});
		return convertView;
	}

	/**
	 * Queues every result as an online TrackObject and plays the one at position.
	 */
	private void playMusic(int position) {
		ArrayList<TrackObject> mListTrackObjects = new ArrayList<TrackObject>();
		for (MusicModel mMusicModel : mListMusic) {
			mListTrackObjects.add(createTrackObject(mMusicModel));
		}
		MusicDataMng.getInstance().setListPlayingTrackObjects(mListTrackObjects);
		MusicDataMng.getInstance().setCurrentIndex(mListTrackObjects.get(position));
		((DBFragmentActivity) mContext).startService(IMusicConstant.ACTION_PLAY);
		MusicPlay.callSmallPlayer();
		MusicPlay.playSmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, MusicPlayerActivity.class);
				mIntent.putExtra("type", true);
				DirectionUtils.changeActivity(mContext, R.anim.slide_in_from_bottom, R.anim.nothing, false, mIntent);
			}
		});
	}

	/**
	 * An online track: no path, the stream URL as link. Its id is negative, from the URL's hash,
	 * so the same URL always gets the same id and never clashes with a media store id.
	 */
	private TrackObject createTrackObject(MusicModel mMusicModel) {
		String mUrl = mMusicModel.getUrlmp3();
		TrackObject mTrackObject = new TrackObject(-1 - (mUrl.hashCode() & 0x7fffffffL), mMusicModel.getTitle(), null, null, "",
				parseDuration(mMusicModel.getDuration()));
		mTrackObject.setLink(mUrl);
		if (!StringUtils.isEmptyString(mMusicModel.getThumbnailUrl())) {
			mTrackObject.setURI(Uri.parse(mMusicModel.getThumbnailUrl()));
		}
		mTrackObject.createTextDrawable(ColorGenerator.DEFAULT);
		return mTrackObject;
	}

	/**
	 * "03:25" gives 205000 ms ("1:02:03" works too); a duration that is not of that form gives 0.
	 */
	private long parseDuration(String duration) {
		long seconds = 0;
		try {
			for (String mPart : duration.trim().split(":")) {
				seconds = seconds * 60 + Integer.parseInt(mPart.trim());
			}
		} catch (Exception e) {
			return 0;
		}
		return seconds * 1000;
	}
}
