/*
 * Turns an incoming push message into a notification that opens the app when tapped.
 * onMessageReceived copies the title, message, newAppName and newAppImage data entries into
 * instance fields and starts an AsyncTask. The task's background step downloads the picture at
 * newAppImage into bitmapNewAppImage. Its main-thread completion then calls
 * bigPictureNotification, which reads those same fields to build and post the notification. The
 * fields are the only channel between these steps, so they must be set before the task is started.
 */
package com.raltedex.histoatome.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.raltedex.histoatome.R;
import com.raltedex.histoatome.activities.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * 消息服务处理类
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Written by onMessageReceived and read later by the task and by bigPictureNotification; a
     * message with no data leaves the values of an earlier message, or null.
     */
    String title, message, newAppName, newAppImage;
    Context mContext;
    Bitmap bitmapNewAppImage;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        mContext = getApplicationContext();
        //检查消息是否有数据
        if (remoteMessage.getData().size() > 0) {
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("message");
            newAppName = remoteMessage.getData().get("newAppName");
            newAppImage = remoteMessage.getData().get("newAppImage");
            Log.e(TAG, "Data: " + remoteMessage.getData());
        }
        //发送大图片通知
        sendBigPictureNotification();
    }

    /**
     * Create and show a big picture notification
     */
    private void sendBigPictureNotification() {
        new generatePictureStyleNotification().execute();
    }

    /**
     * 通过Notification.Builder生成大图片推送通知
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bigPictureNotification() {
        // Seconds since the epoch, reduced modulo Integer.MAX_VALUE to fit an int: 5,000,000,000 s
        // would give 5,000,000,000 - 2 x 2,147,483,647 = 705,032,706. Two notifications posted
        // within the same second get the same id, so the later one replaces the earlier.
        int randomNotificationId = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);
        Log.e("Notificaiton", "PostExecute");
        Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
        resultIntent.putExtra("newAppName", newAppName);
        // The notification id as request code gives each notification its own PendingIntent, so
        // its newAppName extra stays the one of its own message.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), randomNotificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts with a big-text layout so a long message shows in full when expanded; the
        // vibration array alternates pause and vibrate durations in milliseconds.
        Notification.Builder notifyBuilder = new Notification.Builder(mContext)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_MAX)
                .setSound(defaultSoundUri)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                .setWhen(System.currentTimeMillis());

        /*使用BigPictureStyle()以大图片显示newAppImage*/
        if (newAppImage != null && !newAppImage.equals("")) {
            // The picture style replaces the text style set above; if the download failed,
            // bitmapNewAppImage is null at this point.
            notifyBuilder.setStyle(new Notification.BigPictureStyle()
                    .bigPicture(bitmapNewAppImage)
                    .setSummaryText(message));
        }

        /*点击后自动取消通知*/
        Notification notif = notifyBuilder.build();
        notif.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(randomNotificationId, notif);
    }

    /**
     * 生成大图片Notification的AsyncTask
     */
    class generatePictureStyleNotification extends AsyncTask<String, Void, String> {

        public generatePictureStyleNotification() {

        }

        /**
         * Runs off the main thread so the network fetch does not block the UI; params are not read
         * and the result is always null.
         */
        @Override
        protected String doInBackground(String... params) {

            InputStream inputStream;
            try {
                // An absent or empty URL skips the download. bitmapNewAppImage is cleared first, so
                // a failed download leaves no earlier message's picture.
                bitmapNewAppImage = null;
                if (newAppImage != null && !newAppImage.equals("")) {
                    URL productImageUrl = new URL(newAppImage);
                    HttpURLConnection productPicConnection = (HttpURLConnection) productImageUrl.openConnection();
                    productPicConnection.setDoInput(true);
                    productPicConnection.connect();
                    inputStream = productPicConnection.getInputStream();
                    bitmapNewAppImage = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    productPicConnection.disconnect();
                }
                Log.e("Notificaiton", "Doinbackground complete");
            } catch (MalformedURLException e) {
                // Errors are only logged, and the task still completes, so the notification is
                // posted without a picture.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread after the download, which is what makes bitmapNewAppImage ready
         * before the notification is built.
         */
        @Override
        protected void onPostExecute(String response) {
            bigPictureNotification();
        }
    }
}
