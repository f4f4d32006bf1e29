package musicplayer.colors.musicplayer.constants;

import zensatix.mp3player.R;

/**
 * Drawer items 1..7 in order: all music, artist, album, playlist, folder, recent play, recently
 * added. Index 0 names the home list.
 */
public interface IMyMusicPlayerConstants {
    int[] MENU_LEFT_RESOURCE_ICONS = {R.drawable.ic_music_default, R.drawable.ic_artist_default,
            R.drawable.ic_album_default, R.drawable.ic_playlist_default, R.drawable.ic_folder_default,
            R.drawable.ic_recent_play_default, R.drawable.ic_recent_add_default};

    int[] MENU_RESOURCE_NAMES = {R.string.title_all_music, R.string.title_artist, R.string.title_album,
            R.string.title_playlist, R.string.title_folder, R.string.title_recent_play, R.string.title_recently_add};
}
