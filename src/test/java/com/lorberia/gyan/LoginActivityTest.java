/*
 * Drives the login screen through sign-up by one-time code, a resend after a countdown, guest
 * login, the terms link and its error messages. codes() reads back every code sent to a mobile
 * from an outbox log file. Each helper counts codes before a tap, so it only picks up the new one.
 * Time moves only when the main looper is idled: after() advances the clock and then returns the
 * next activity started. A successful login is checked through the default shared preferences,
 * where username and mobile are stored.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /** The stand-in's SMS outbox, where the one-time codes go (relative to the project root). */
    private static final Path OUTBOX = Path.of("stubs/server/outbox.log");

    /**
     * Gives the codes for one mobile in file order. A missing outbox gives an empty list, so a
     * count taken before the first send is zero.
     */
    private static List<String> codes(String mobile) {
        List<String> found = new ArrayList<>();
        try {
            if (!Files.exists(OUTBOX)) return found;
            // The whole file is reread on each call. The pattern fixes the number and exactly six
            // digits, so codes sent to other mobiles are skipped.
            Matcher m = Pattern.compile("SMS to " + mobile + ": your one-time code is (\\d{6})").matcher(Files.readString(OUTBOX));
            while (m.find()) found.add(m.group(1));
        } catch (IOException e) {
            // An outbox that exists but cannot be read fails the test instead of returning a
            // partial list.
            throw new RuntimeException(e);
        }
        return found;
    }

    /**
     * The activity under test, set by open(). view() and after() read it, so open() must run
     * before them.
     */
    private Activity login;

    private TextView view(int id) {
        return login.findViewById(id);
    }

    private void open() throws Exception {
        login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Enters name and mobile, taps Login, and returns the one-time code the stand-in sends. */
    private String signUp(String name, String mobile) throws Exception {
        // Counting first lets the wait below tell a fresh code from ones that earlier tests sent
        // to the same number.
        int sent = codes(mobile).size();
        view(R.id.txtusername).setText(name);
        view(R.id.txtmobile).setText(mobile);
        view(R.id.loginbtn).performClick();
        // Both must hold: a new code in the outbox, and the resend button disabled, which marks
        // the start of the countdown.
        assertTrue("code sent", Host.until(() -> codes(mobile).size() > sent && !view(R.id.resendotp).isEnabled(), 5000));
        assertEquals(View.GONE, login.findViewById(R.id.loginpanel).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.otppanel).getVisibility());
        List<String> all = codes(mobile);
        // The last match in the file is the newest code sent to this mobile.
        return all.get(all.size() - 1);
    }

    private Intent after(long ms) {
        // idleFor runs every main-looper task due within ms, such as countdown ticks and delayed
        // screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Robolectric removes the intent it returns, so a second call gives null until something
        // else is started.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void signUpWithOneTimeCode() throws Exception {
        open();
        String mobile = "9123400001";
        signUp("Meera", mobile);
        // a 60 s countdown, then the code can be sent again
        assertNull(after(1000));
        assertEquals("Resend OTP  00:59", view(R.id.resendotp).getText().toString());
        // 1000 + 59000 ms makes the full 60 s. The text then drops its timer and the button is
        // enabled again.
        assertNull(after(59000));
        assertEquals("Resend OTP", view(R.id.resendotp).getText().toString());
        assertTrue(view(R.id.resendotp).isEnabled());
        int sent = codes(mobile).size();
        view(R.id.resendotp).performClick();
        assertTrue("code sent again", Host.until(() -> codes(mobile).size() > sent, 5000));
        List<String> all = codes(mobile);
        // Enters the newest code, the one the resend produced, rather than the first.
        view(R.id.otptext).setText(all.get(all.size() - 1));
        view(R.id.loginauth).performClick();
        assertTrue(Host.until(() -> login.findViewById(R.id.loginsuccessanimation).getVisibility() == View.VISIBLE, 5000));
        assertEquals("Meera", prefs().getString("username", null));
        assertEquals(mobile, prefs().getString("mobile", null));
        // The home screen is started within 2.5 s of the success animation showing.
        assertEquals(SuperCategoryActivity.class.getName(), after(2500).getComponent().getClassName());
    }

    @Test
    public void guestLoginAndTerms() throws Exception {
        open();
        view(R.id.termsconditions).performClick();
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(Uri.parse("https://learnportal.example/terms-and-conditions/"), terms.getData());
        login.findViewById(R.id.guestlogin).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginsuccessanimation).getVisibility());
        // Guest login stores fixed values with no code exchange. The animation is visible at once,
        // without any wait.
        assertEquals("Demo_Academy", prefs().getString("username", null));
        assertEquals("9999999999", prefs().getString("mobile", null));
        assertEquals(SuperCategoryActivity.class.getName(), after(2500).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsBadMobileAndWrongCodeShowTheirMessages() throws Exception {
        open();
        TextView error = view(R.id.errormsg);
        // With both fields empty, the prompt appears at once. It appears again with only the name
        // filled, so the check needs both fields.
        view(R.id.loginbtn).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Please Enter Name and Mobile No. First !", error.getText().toString());
        error.setText("");
        view(R.id.txtusername).setText("Kiran");
        view(R.id.loginbtn).performClick();
        assertEquals("Please Enter Name and Mobile No. First !", error.getText().toString());

        view(R.id.txtmobile).setText("91234");
        view(R.id.loginbtn).performClick();
        // A five-digit mobile passes the empty check but fails validation. That message only
        // arrives later, so the test waits for it.
        assertTrue(Host.until(() -> error.getText().toString().equals("Please Enter Valid Values !"), 5000));
        assertEquals(View.GONE, login.findViewById(R.id.otppanel).getVisibility());

        String code = signUp("Kiran", "9123400002");
        assertEquals(View.GONE, error.getVisibility());
        // Makes a wrong code by raising the first digit by one, mod 10. For example, 482913
        // becomes 582913 and 982913 becomes 082913, so it always differs from the real code.
        view(R.id.otptext).setText((char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
        view(R.id.loginauth).performClick();
        TextView wrong = view(R.id.errormsgotp);
        assertTrue(Host.until(() -> wrong.getVisibility() == View.VISIBLE, 5000));
        assertEquals("Please Enter Valid OTP !", wrong.getText().toString());
        // A rejected code leaves mobile unset. After 2.5 s, nothing has been started and the
        // success animation stays hidden.
        assertFalse(prefs().contains("mobile"));
        assertNull(after(2500));
        assertEquals(View.GONE, login.findViewById(R.id.loginsuccessanimation).getVisibility());
    }
}
