/*
 * Shows a notice built from the launching intent's extras: a title, a message, a button whose
 * label and target link also come from extras, and an image fetched from a URL. onCreate fills the
 * text views and wires the button, then starts the download last. The background step stores the
 * decoded picture in a field, and the post-execute step reads that field to show it.
 */
package musicplayer.colors.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import zensatix.mp3player.R;

import musicplayer.colors.theme.task.DBTask;
import musicplayer.colors.theme.task.IDBTaskListener;

/**
 * Opened by a push of type 2: shows the extras titulo, mensagem and the image of imagem, and a
 * button (text btn) that opens link and closes the notice.
 */
public class DailogeNotice extends Activity {
    private ImageView mImgNotice;
    /**
     * Written by the background step and read by onPostExcute; it stays null when the download or
     * decode fails, so the view keeps no image.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dailoge_notice);
        final Intent mIntent = getIntent();
        ((TextView) findViewById(R.id.tv_title)).setText(mIntent.getStringExtra("titulo"));
        ((TextView) findViewById(R.id.tv_message)).setText(mIntent.getStringExtra("mensagem"));
        mImgNotice = (ImageView) findViewById(R.id.img_notice);

        Button mBtnAction = (Button) findViewById(R.id.btn_action);
        mBtnAction.setText(mIntent.getStringExtra("btn"));
        mBtnAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mIntent.getStringExtra("link"))));
                // Closing right after handing the link to a viewer means back does not return to
                // the notice.
                finish();
            }
        });
        startDownloadImage(mIntent.getStringExtra("imagem"));
    }

    /**
     * Downloads the image in the background; when that fails the image stays empty.
     */
    private void startDownloadImage(final String url) {
        new DBTask(new IDBTaskListener() {

            @Override
            public void onPreExcute() {
            }

            @Override
            public void onDoInBackground() {
                try {
                    HttpURLConnection mConnection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = mConnection.getInputStream();
                    // decodeStream gives null for data that is not an image; any exception, such
                    // as from a null or malformed url, is only printed and leaves mBitmap null.
                    mBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExcute() {
                if (mBitmap != null) {
                    mImgNotice.setImageBitmap(mBitmap);
                }
            }
        }).execute();
    }
}
