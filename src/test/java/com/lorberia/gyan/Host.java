package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/** The host's part under Robolectric: the device's sound decoder, and a screen started as Android starts it. */
public class Host {
    /** Tells Robolectric's MediaPlayer of the app's raw sounds, as a device's decoder knows them. */
    public static void sounds() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (int id : new int[]{R.raw.clicksound, R.raw.notificationsclick}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
    }

    /** Starts the activity the intent names and shows it. */
    public static Activity start(Intent intent) throws Exception {
        sounds();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper while Volley and Picasso answer on their threads, for up to ms milliseconds. */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            step();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets 50 ms pass, on the wall and on the looper clock, so delayed posts (Picasso's batches) come due too. */
    private static void step() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds (true) or ms milliseconds pass (false). */
    public static boolean until(BooleanSupplier done, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            if (done.getAsBoolean()) return true;
            step();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    static final ProxySelector NETWORK = ProxySelector.getDefault();

    static {
        online();
    }

    /** A network on which each connection of the given scheme (every one, for null) must pass a proxy whose name resolves nowhere. */
    private static ProxySelector refusing(String scheme) {
        return new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return scheme == null || scheme.equalsIgnoreCase(uri.getScheme())
                        ? List.of(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("offline.invalid", 8080)))
                        : NETWORK.select(uri);
            }
            public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
        };
    }

    /** The device goes offline: every connection fails. */
    public static void offline() {
        ProxySelector.setDefault(refusing(null));
    }

    /** The device is online; like Android for an app that targets API 28 or later and allows no cleartext, it refuses plain http. */
    public static void online() {
        ProxySelector.setDefault(refusing("http"));
    }
}
