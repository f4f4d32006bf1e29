package musicplayer.colors.musicplayer;

import android.app.Application;

import com.parse.Parse;

import zensatix.mp3player.R;

/**
 * Sets up Parse (push messages) with the app id and server of the strings; no request is sent
 * here.
 */
public class MusicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
