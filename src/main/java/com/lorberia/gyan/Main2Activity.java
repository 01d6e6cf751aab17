/*
 * Shows a splash screen, replacing its background with a remote image whenever Picasso loads it.
 * After 2.5 seconds it opens SuperCategoryActivity if a non-empty "mobile" preference is stored,
 * or LoginActivity otherwise, and closes itself. sendNotification posts a big-picture notification
 * that opens MainActivity. getBitmapfromUrl downloads a bitmap synchronously, returning null on
 * any failure.
 */
package com.lorberia.gyan;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Main2Activity extends AppCompatActivity {

private static final String TAG = "MyFirebaseMsgService";

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_main2);
        final CoordinatorLayout splashscr = findViewById(R.id.splash);

        // The ImageView is never added to the layout. It serves only as Picasso's load target, and
        // its drawable is copied into the background on success.
        final ImageView img = new ImageView(this);
        Picasso.with(img.getContext()).load("https://admin.learnportal.example/admin/banner/splash.png").into(img, new Callback() {
        @Override
        public void onSuccess() {
                splashscr.setBackgroundDrawable(img.getDrawable());
        }

        @Override
        public void onError() {
        }
        });
// The delay is fixed and does not wait for the image, so a slow download may finish after this
// screen has closed.
final Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
@Override
public void run() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The contains check guarantees a stored value exists before its length is read. A stored
        // but empty mobile still goes to login.
        if(sp.contains("mobile")) {
        if (sp.getString("mobile", null).length()>0 ) {
        startActivity(new Intent(Main2Activity.this, SuperCategoryActivity.class));
        }
        else
        {
        startActivity(new Intent(Main2Activity.this, LoginActivity.class));
        }
        }
        else
        {
        startActivity(new Intent(Main2Activity.this, LoginActivity.class));
        }
        // finish removes the splash from the back stack, so Back from the next screen does not
        // show it again.
        finish();
        }
        }, 2500);
        }
//notification code
public void sendNotification(String messageBody, Bitmap image) {

    // CLEAR_TOP makes a tap on the notification bring an existing MainActivity to the top and drop
    // the activities above it.
    Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // FLAG_ONE_SHOT lets the PendingIntent be sent only once. An explicit mutability flag is
    // required on Android 12 and later.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
    PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_MUTABLE);

    String channelId = getString(R.string.default_notification_channel_id);
    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder =
    new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.mglogo)



            .setContentTitle(getString(R.string.fcm_message))
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)


            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image)

            .bigLargeIcon(image))

            .setContentIntent(pendingIntent);


NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel channel = new NotificationChannel(channelId,
        "Channel human readable title",
        NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        }



/**
 * Blocks until the image is fully downloaded, so it must run off the main thread. Android throws
 * on network access from the main thread, and this catch turns that into null.
 */
public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
        URL url = new URL(imageUrl);
        Bitmap bitmap = null;

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.connect();
        InputStream inputStream = connection.getInputStream();
        bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        connection.disconnect();
        return bitmap;
        } catch (Exception e) {
        e.printStackTrace();
        // Any failure, whether a bad URL, a connection error or an undecodable stream, yields
        // null, so callers must handle a missing bitmap.
        return null;

        }

        }

/**
 * Declares the two outcomes of a bitmap load: failure with its exception, or success with the
 * decoded bitmap.
 */
public interface BitmapCallback

{

    void onBitmapFailed(Exception ex);
    void onBitmapLoaded(Bitmap bitmap);

}


        }
