package musicplayer.colors.musicplayer.object;

import android.net.Uri;

import java.util.Locale;

import musicplayer.colors.theme.colorview.ColorGenerator;
import musicplayer.colors.theme.colorview.TextDrawable;
import musicplayer.colors.theme.utils.StringUtils;

/**
 * One song: a media store row, or an online result whose path is empty and whose link is the
 * stream URL. Tracks are matched by getId().
 */
public class TrackObject {
    private long id;
    private String title;
    private String artist;
    private String album;
    private String path;
    private String link;
    private long duration;
    private Uri uri;
    private TextDrawable textDrawable;
    private boolean isLoadImgFail;

    public TrackObject(long id, String title, String artist, String album, String path, long duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The artwork, or null when the track has none.
     */
    public Uri getURI() {
        return uri;
    }

    public void setURI(Uri uri) {
        this.uri = uri;
    }

    public TextDrawable getTextDrawable() {
        return textDrawable;
    }

    /**
     * Same rule as ArtistObject: the first letter of the title, coloured by the title.
     */
    public void createTextDrawable(ColorGenerator mColorGenerator) {
        textDrawable = null;
        if (!StringUtils.isEmptyString(title)) {
            textDrawable = TextDrawable.builder().round()
                    .build(String.valueOf(title.charAt(0)).toUpperCase(Locale.US), mColorGenerator.getColor(title));
        }
    }

    public boolean isLoadImgFail() {
        return isLoadImgFail;
    }

    public void setIsLoadImgFail(boolean isLoadImgFail) {
        this.isLoadImgFail = isLoadImgFail;
    }
}
