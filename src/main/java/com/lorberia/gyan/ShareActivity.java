/*
 * Share screen: the back icon returns to the previous screen, and the share button counts the tap
 * in SharedPreferences, then offers a plain-text invitation message through the system chooser.
 */
package com.lorberia.gyan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorberia.gyan.ui.notifications.NotificationsViewModel;

public class ShareActivity extends AppCompatActivity {
    private NotificationsViewModel notificationsViewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView backbutton = findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Button btnshare = (Button) findViewById(R.id.btnshare);
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    try {
                        // The counter starts from 0 when absent; if the key holds another type,
                        // getInt throws ClassCastException and the count restarts at 1.
                        sharedPreferences.edit().putInt("sharecount",sharedPreferences.getInt("sharecount",0)+1).apply();
                    } catch(Exception e) {
                        sharedPreferences.edit().putInt("sharecount",1).apply();
                    }
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Mission Gyan (Let's Learn Together). Start learning free from India's best faculties, Click here to Download Mission Gyan https://play.google.com/store/apps/details?id=com.lorberia.gyan");
                    sendIntent.setType("text/plain");
                    // The chooser lists the apps that accept text/plain sends; any exception in
                    // this handler is swallowed, so a failed share does nothing.
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                } catch(Exception e) {
                }
            }
        });
    }
}
