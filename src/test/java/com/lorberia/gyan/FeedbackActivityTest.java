/*
 * A Robolectric test of FeedbackActivity's two paths. An empty send shows the error text. A real
 * send must clear the field, hide the error and show the thank-you toast. A recording
 * ProxySelector catches the one feedback.aspx request, and its query must carry the stored
 * username and mobile and the whole feedback text.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Test
    public void sendsFeedbackWithTheStoredUserAndRefusesAnEmptyOne() throws Exception {
        // commit() writes synchronously, so the values are stored before the activity reads them
        // at send time.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", "Asha Rao").putString("mobile", "9000000001").commit();
        Activity form = Host.start(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        TextView text = form.findViewById(R.id.feedbacktext), error = form.findViewById(R.id.errormsg);
        // Notes each address the app connects to, so the test sees what is sent.
        List<Uri> sent = new CopyOnWriteArrayList<>();
        // Host has already set its own selector by now, so this keeps Host's setting and restores
        // it in finally.
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only feedback addresses are recorded. Answering NO_PROXY lets the request go out
                // directly instead of through Host's selector.
                if (uri.getPath().endsWith("/feedback.aspx")) sent.add(Uri.parse(uri.toString()));
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            form.findViewById(R.id.sendfeedback).performClick();
            // This click had no text, so it must show the error and must add nothing to sent.
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals("Please Enter Your Feedback First !", error.getText().toString());

            // The & checks encoding: if it were not encoded, feedback would arrive cut to "Great
            // lessons ".
            text.setText("Great lessons & notes");
            form.findViewById(R.id.sendfeedback).performClick();
            // Waits up to 5000 ms, running the main looper, for the response callback to show the
            // toast.
            assertTrue("thanked", Host.until(() -> ShadowToast.showedToast(" Thank you for your feedback! "), 5000));
            assertEquals("", text.getText().toString());
            assertEquals(View.GONE, error.getVisibility());
            // Exactly one recorded request shows that the empty click sent nothing and the real
            // click sent once.
            assertEquals(1, sent.size());
            assertEquals("Asha Rao", sent.get(0).getQueryParameter("username"));
            assertEquals("9000000001", sent.get(0).getQueryParameter("mobile"));
            assertEquals("Great lessons & notes", sent.get(0).getQueryParameter("feedback"));
        } finally {
            ProxySelector.setDefault(network);
        }
    }
}
