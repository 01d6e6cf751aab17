/*
 * Plays one YouTube video in an embedded WebView and offers to share its watch link through
 * WhatsApp. onCreate loads the embed page with autoplay only when the "chapterid" extra is above
 * 0, taking the id from "youtubeid" and the heading from "crheader/chaptercnt". The pause, resume
 * and destroy callbacks pass the activity's lifecycle on to the WebView, with mIsPaused making
 * onResume resume it only after a pause of its own.
 */
package com.lorberia.gyan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Youtube extends AppCompatActivity {
    String myVideoYoutubeId;

    private WebView youtubeWebView;
    private ImageView sharewa;
    /**
     * Set when onPause pauses the WebView, cleared when onResume resumes it.
     */
    private boolean mIsPaused = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        sharewa = (ImageView) findViewById(R.id.sharewa);
        LinearLayout headinglayout = (LinearLayout) findViewById(R.id.headinglayout);
        Bundle b = getIntent().getExtras();

        int i = b.getInt("chapterid");

        if (i > 0) {
            String crheader = b.getString("crheader");
            String chaptercnt = b.getString("chaptercnt");
            String youtubeid = b.getString("youtubeid");
            ((TextView) findViewById(R.id.heading)).setText(crheader + "/" + chaptercnt);

            final WebView wv = ((WebView) findViewById(R.id.webview));
            // Stored in a field so the lifecycle callbacks can reach the WebView.
            youtubeWebView = wv;
            myVideoYoutubeId = youtubeid;

            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps every link inside this WebView instead of handing it
                    // to another app.
                    return false;
                }

            });


            WebSettings ws = wv.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setLoadWithOverviewMode(true);

            ws.setUseWideViewPort(true);

            ws.setMediaPlaybackRequiresUserGesture(true);

            ws.setBuiltInZoomControls(true);
            ws.setUseWideViewPort(true);
            ws.setAllowContentAccess(true);
            // The later setting wins, letting the autoplay=1 parameter start playback without a
            // tap.
            ws.setMediaPlaybackRequiresUserGesture(false);


            wv.loadUrl("https://www.youtube.com/embed/" +myVideoYoutubeId + "?autoplay=1&controls=1");
        }



        sharewa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("text/plain");
                // Restricting the share to the com.whatsapp package makes startActivity throw when
                // it is not installed, which the catch turns into a toast.
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Learn Portal (Let's Learn Together) https://www.youtube.com/watch?v=" + myVideoYoutubeId);
                try {
                    startActivity(whatsappIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Whatsapp have not been installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /** The video pauses with the screen and plays on when it comes back; the WebView goes with the screen. */
    @Override
    protected void onPause() {
        super.onPause();
        if (youtubeWebView != null) {
            youtubeWebView.onPause();
            mIsPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (youtubeWebView != null && mIsPaused) {
            youtubeWebView.onResume();
            mIsPaused = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, releasing its page and
        // player.
        if (youtubeWebView != null) {
            youtubeWebView.destroy();
        }
        super.onDestroy();
    }
}
