/*
 * Plain holder for a track's title, thumbnail URL, duration and mp3 URL, all kept as strings with
 * no parsing or checks.
 */
package musicplayer.colors.musicplayer.dataMng;

public class MusicModel {

    private String title;
    private String thumbnailUrl;
    private String duration;
    private String urlmp3;

    public MusicModel() {
    }

    /**
     * The name argument is stored as the title, which getTitle and setTitle read and write.
     */
    public MusicModel(String name, String thumbnailUrl, String duration, String urlmp3) {
        this.title = name;
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
        this.urlmp3 = urlmp3;
    }

    public String getUrlmp3() {
        return urlmp3;
    }

    public void setUrlmp3(String urlmp3) {
        this.urlmp3 = urlmp3;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
};
