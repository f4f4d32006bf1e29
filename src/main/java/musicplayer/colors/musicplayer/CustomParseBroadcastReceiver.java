/*
 * Handles Parse push broadcasts. A received push whose JSON carries an "http" image URL becomes a
 * custom notification or a direct launch. onReceive holds the broadcast open with goAsync, and
 * startDownloadBitmap fetches the image through getBitmap in a DBTask background step. The
 * IDBCallbackNoti callback then runs Parse's default handling, followed by sendNotification, which
 * copies the push fields into instance fields and acts on the "tipo" value. Pushes without such an
 * image, or whose data fails to parse, get only Parse's default handling.
 */
package musicplayer.colors.musicplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.parse.ParsePushBroadcastReceiver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import zensatix.mp3player.R;

import musicplayer.colors.theme.task.DBTask;
import musicplayer.colors.theme.task.IDBTaskListener;
import musicplayer.colors.theme.utils.DBLog;
import musicplayer.colors.theme.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CustomParseBroadcastReceiver extends
        ParsePushBroadcastReceiver {

    public static final String TAG = "GCM Demo";
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    /**
     * Static, so the counter is shared by all receiver instances in the process. Each
     * sendNotification call adds one before building intents and one more per posted notification.
     * For example, starting from 1, the request code is 2 and the notification id is 3.
     */
    public static int NOTIFICATION_ID = 1;
    String mTitle;
    /**
     * The fields from tipo to pacote are overwritten from the push JSON at the start of each
     * sendNotification call and are read only within that call.
     */
    String tipo;
    String titulo;
    String imagem;
    String mensagem;
    String link;
    String btn;
    String pacote;
    TaskStackBuilder stackBuilder;

    // Shared Preferences
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    /**
     * Set per push by sendNotification. It is true when the package named in "pacote" is
     * installed, which suppresses the plain notification.
     */
    boolean is_noty = false;

    /**
     * Holds the downloaded image. It is written in the background step and handed to the callback
     * in the post-execute step; the previous image is recycled when the next broadcast reaches
     * this instance.
     */
    protected Bitmap mBitmapTrack;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Frees the last downloaded image before this broadcast may start another download on the
        // same instance.
        if (mBitmapTrack != null) {
            mBitmapTrack.recycle();

            mBitmapTrack = null;
        }

        // The raw JSON payload that Parse attached to the broadcast.
        String data = intent.getStringExtra(KEY_PUSH_DATA);

        DBLog.d(TAG, "===========>getLargeIcon=" + data);
        // Only a received push is shown; opening or dismissing Parse's notification goes to Parse.
        if (!StringUtils.isEmptyString(data) && ACTION_PUSH_RECEIVE.equals(intent.getAction())) {
            try {
                final JSONObject mJsonObject = new JSONObject(data);
                // Only a push with an "imagem" value beginning with "http" takes the custom path.
                // Anything else falls through to the default handling at the end.
                if (mJsonObject.opt("imagem") != null) {
                    String img = mJsonObject.getString("imagem");
                    if (StringUtils.isEmptyString(img) == false
                            && img.startsWith("http")) {
                        // Keeps the broadcast alive until the download's callback has run.
                        final PendingResult mPendingResult = goAsync();
                        // The download runs off the main thread. onShow runs afterwards with the
                        // image, or with the bundled fallback drawable when fetching throws.
                        startDownloadBitmap(context, img, new IDBCallbackNoti() {
                            @Override
                            public void onShow(Bitmap mBitmap) {

                                // Parse's default handling runs first, then the custom
                                // notification or launch for the same push is built on top of it.
                                CustomParseBroadcastReceiver.super.onReceive(
                                        context, intent);

                                String data = intent
                                        .getStringExtra(KEY_PUSH_DATA);

                                JSONObject json = null;

                                // A parse failure here skips sendNotification but still reaches
                                // the finish call below, so the broadcast is always released.
                                try {
                                    json = new JSONObject(data);
                                    sendNotification(context, json, intent,
                                            mBitmap);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                DBLog.d(TAG, "Chegou aqui agora");
                                // Ends the goAsync window; it must be called after all work for
                                // this broadcast is done.
                                mPendingResult.finish();
                            }
                        });
                        // Returning here keeps super.onReceive from running twice, since the
                        // callback already calls it.
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached for other actions, empty data, a missing or non-http image, or a JSON error.
        // Parse alone handles these cases.
        super.onReceive(context, intent);

    }

    /**
     * Callback for startDownloadBitmap, called once with the downloaded or fallback bitmap.
     */
    public interface IDBCallbackNoti {

        public void onShow(Bitmap mBitmap);

    }

    /**
     * Runs getBitmap in DBTask's background step, stores the result in mBitmapTrack and passes it
     * to the callback in the post-execute step. The pre-execute step does nothing.
     */
    private void startDownloadBitmap(final Context mContext,
                                     final String artwork, final IDBCallbackNoti mCallback) {
        DBTask mDBTask = new DBTask(new IDBTaskListener() {

            @Override
            public void onPreExcute() {

            }

            @Override
            public void onDoInBackground() {

                mBitmapTrack = getBitmap(mContext, artwork);
            }

            @Override
            public void onPostExcute() {

                if (mCallback != null) {
                    mCallback.onShow(mBitmapTrack);
                }

            }

        });
        mDBTask.execute();
    }

    /**
     * Fetches the image over HTTP and decodes it. Any exception, such as a malformed URL or a
     * failed connection, yields the notification1 drawable instead; a response that decodes to
     * null is returned as null.
     */
    private Bitmap getBitmap(Context mContext, String artwork) {
        Bitmap mBitmap = null;
        try {
            InputStream in;
            URL url = new URL(artwork);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            if (urlConnection != null) {
                urlConnection.setDoInput(true);
                urlConnection.connect();
                in = urlConnection.getInputStream();
                // Decode Bitmap

                mBitmap = BitmapFactory.decodeStream(in);
                in.close();
                urlConnection.disconnect();

                return mBitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.notification1);
    }

    @SuppressLint("NewApi")
    private void sendNotification(Context context, JSONObject data,
                                  Intent intentReceiver, Bitmap myBitmap) {

        // Advanced once per push, so the PendingIntent request codes below differ between pushes.
        // With FLAG_UPDATE_CURRENT, a repeated code would update the earlier pending intent's
        // extras.
        NOTIFICATION_ID++;

        // A missing key reads as empty, so a push without a type is a plain one.
        tipo = data.optString("tipo");
        titulo = data.optString("titulo");
        imagem = data.optString("imagem");
        mensagem = data.optString("mensagem");
        link = data.optString("link");
        btn = data.optString("btn");
        pacote = data.optString("pacote");

        // Not empty on this path, because the intent carries the push data extra read in
        // onReceive.
        Bundle extras = intentReceiver.getExtras();

        PendingIntent viewPendingIntent = null;

        Intent fragmentsIntent = new Intent(context, MainActivity.class);

        fragmentsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A true result only suppresses the plain notification at the end; the launches and the
        // custom layouts ignore it.
        is_noty = isPackageInstalled(pacote, context);

        if (!extras.isEmpty()) {

            // An empty type and type "0" build the same tap action: MainActivity carrying all push
            // extras, placed on a back stack by TaskStackBuilder.
            if (tipo.isEmpty()) {
                Intent appIntent = new Intent(context, MainActivity.class);
                appIntent.putExtras(extras);
                stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(appIntent);
                viewPendingIntent = stackBuilder.getPendingIntent(
                        NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);

            }

            if (tipo.equals("0")) {
                Intent appIntent = new Intent(context, MainActivity.class);
                appIntent.putExtras(extras);
                stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(appIntent);
                viewPendingIntent = stackBuilder.getPendingIntent(
                        NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Type 1 makes a tap on the plain notification open a view of the link.
            if (tipo.equals("1")) {

                Intent appIntent = new Intent(android.content.Intent.ACTION_VIEW);
                appIntent.setData(Uri.parse(link));
                stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(appIntent);
                viewPendingIntent = stackBuilder.getPendingIntent(
                        NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Type 2 sets the same tap action as type 1 and also opens DailogeNotice at once with
            // the push fields.
            if (tipo.equals("2")) {

                Intent appIntent = new Intent(android.content.Intent.ACTION_VIEW);
                appIntent.setData(Uri.parse(link));
                stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(appIntent);
                viewPendingIntent = stackBuilder.getPendingIntent(
                        NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);

                Log.d("PushService", "Chegou aqui ");

                Intent ActivityIntent = new Intent(context, DailogeNotice.class);
                ActivityIntent.putExtra("titulo", titulo);
                ActivityIntent.putExtra("mensagem", mensagem);
                ActivityIntent.putExtra("link", link);
                ActivityIntent.putExtra("imagem", imagem);
                ActivityIntent.putExtra("btn", btn);
                ActivityIntent.putExtra("pacote", pacote);
                // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
                ActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(ActivityIntent);

            }

            // Types 3 and 4 launch immediately and post nothing, since the check near the end
            // excludes them.
            if (tipo.equals("3")) {
                Intent appIntent = new Intent(android.content.Intent.ACTION_VIEW);
                appIntent.setData(Uri.parse(link));
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appIntent);
            }

            if (tipo.equals("4")) {
                Intent ActivityIntent = new Intent(context, adCore.class);
                ActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(ActivityIntent);
            }

            // Builds a custom notification with the cnotification layout as its expanded view. It
            // is posted whether or not the "pacote" package is installed.
            if (tipo.equals("5")) { // Notificacao grande

                NotificationManager mNotification = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                Intent resultIntent = new Intent(
                        android.content.Intent.ACTION_VIEW);
                resultIntent.setData(Uri.parse(link));

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(resultIntent);

                PendingIntent pIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews expandedView = new RemoteViews(
                        context.getPackageName(), R.layout.cnotification);

                expandedView.setTextViewText(R.id.text_view, mensagem);
                expandedView.setImageViewBitmap(R.id.icon, myBitmap);

                Notification notification = new NotificationCompat.Builder(
                        context).setSmallIcon(R.drawable.notification1)
                        .setLargeIcon(myBitmap).setContentText(mensagem)
                        .setAutoCancel(true).setContentIntent(pIntent)
                        .setContentTitle(titulo).build();

                // The expanded view shows the message beside the downloaded bitmap, while the
                // collapsed view uses the title and text.
                notification.bigContentView = expandedView;
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_SOUND;
                // FLAG_ONLY_ALERT_ONCE keeps sound and vibration from repeating if this id is
                // notified again.
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

                // The pre-increment gives this notification an id one above this push's counter
                // value; for example, counter 2 gives id 3.
                mNotification.notify(++NOTIFICATION_ID, notification);

            }

            // Same as type 5 but with the insnotification layout, whose button also opens the
            // link.
            if (tipo.equals("6")) { // Notificacao intersticial

                NotificationManager mNotification = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                Intent resultIntent = new Intent(
                        android.content.Intent.ACTION_VIEW);
                resultIntent.setData(Uri.parse(link));

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(resultIntent);

                PendingIntent pIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews expandedView = new RemoteViews(
                        context.getPackageName(), R.layout.insnotification);

                expandedView.setTextViewText(R.id.Titulo, titulo);
                expandedView.setTextViewText(R.id.Desc, mensagem);
                expandedView.setTextViewText(R.id.btn, btn);
                expandedView.setImageViewBitmap(R.id.Icon, myBitmap);
                expandedView.setOnClickPendingIntent(R.id.btn, pIntent);

                Notification notification = new NotificationCompat.Builder(
                        context).setSmallIcon(R.drawable.notification1)
                        .setLargeIcon(myBitmap).setContentText(mensagem)
                        .setAutoCancel(true).setContentIntent(pIntent)
                        .setContentTitle(titulo).build();

                notification.bigContentView = expandedView;
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

                mNotification.notify(++NOTIFICATION_ID, notification);

            }

            // Type 7 does nothing here and is excluded from the plain notification, so such a push
            // shows only what Parse's default handling shows.
            if (tipo.equals("7")) {
            }

            // The plain notification is posted only when the "pacote" package is not installed and
            // the type is not 3 to 7. An unlisted type such as "8" still gets it, with no content
            // intent because viewPendingIntent stays null.
            if (is_noty == false) {

                if ((tipo.equals("3") || tipo.equals("4") || tipo.equals("5")
                        || tipo.equals("6") || tipo.equals("7")) == false) {

                    mNotificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                            context);

                    mBuilder.setSmallIcon(R.drawable.notification1)
                            .setLargeIcon(myBitmap)
                            .setContentTitle(titulo)
                            .setStyle(
                                    new NotificationCompat.BigTextStyle()
                                            .bigText(mensagem))
                            .setAutoCancel(true).setContentText(mensagem);
                    mBuilder.setContentIntent(viewPendingIntent);
                    // DEFAULT_ALL adds the default sound, vibration and lights.
                    mBuilder.setDefaults(Notification.DEFAULT_ALL);

                    mNotificationManager.notify(++NOTIFICATION_ID,
                            mBuilder.build());
                }
            }
        }
    }
    /**
     * Returns true unless the package manager reports the name as not found.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
