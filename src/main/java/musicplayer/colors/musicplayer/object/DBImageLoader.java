package musicplayer.colors.musicplayer.object;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image loader's downloader: web, file and content URIs (the media store's album art) as
 * BaseImageDownloader reads them.
 */
public class DBImageLoader extends BaseImageDownloader {

    public DBImageLoader(Context context) {
        super(context);
    }
}
