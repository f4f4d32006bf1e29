package musicplayer.colors.musicplayer.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.MusicPlayerActivity;
import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.theme.abtractclass.fragment.DBFragment;
import musicplayer.colors.theme.utils.StringUtils;

/**
 * MusicPlayerActivity's song tab: the artwork, title and artist of MusicDataMng's current track.
 * The host must be a MusicPlayerActivity, because findView casts to it.
 */
public class FragmentPlayerListenMusic extends DBFragment {
    public static final String TAG = FragmentPlayerListenMusic.class.getSimpleName();
    private MusicPlayerActivity mContext;
    private ImageView mImgTrack;
    private TextView mTvSong, mTvArtist;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_listen_music, container, false);
    }

    @Override
    public void findView() {
        mContext = (MusicPlayerActivity) getActivity();
        mImgTrack = (ImageView) mRootView.findViewById(R.id.img_track);
        mTvSong = (TextView) mRootView.findViewById(R.id.tv_song);
        mTvArtist = (TextView) mRootView.findViewById(R.id.tv_artist);
        mTvSong.setTypeface(mContext.mTypefaceBold);
        mTvSong.setTextColor(mContext.mTextColor);
        mTvArtist.setTypeface(mContext.mTypefaceLight);
        mTvArtist.setTextColor(mContext.mTextColor);
        setUpInfo();
    }

    /**
     * Shows the current track. Does nothing while the view is not built yet, or without a track.
     */
    public void setUpInfo() {
        final TrackObject mTrackObject = MusicDataMng.getInstance().getCurrentTrackObject();
        if (mRootView == null || mTrackObject == null) {
            return;
        }
        mTvSong.setText(Html.fromHtml(mTrackObject.getTitle()));
        mTvArtist.setText(StringUtils.isEmptyString(mTrackObject.getArtist()) ? mContext.getString(R.string.title_unknown) : mTrackObject.getArtist());

        Uri mUri = mTrackObject.getURI();
        // Same as SongAdapter: an artwork that failed once is not asked for again.
        if (mUri != null && !mTrackObject.isLoadImgFail()) {
            ImageLoader.getInstance().displayImage(mUri.toString(), mImgTrack, mContext.mCircleTrackOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    mTrackObject.setIsLoadImgFail(true);
                    mImgTrack.setImageDrawable(mTrackObject.getTextDrawable());
                }
            });
        } else {
            // As in SongAdapter, a load still pending for the previous track is dropped.
            ImageLoader.getInstance().cancelDisplayTask(mImgTrack);
            mImgTrack.setImageDrawable(mTrackObject.getTextDrawable());
        }
    }
}
