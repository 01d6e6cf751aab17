/*
 * Walks the app from its launcher intent through up to ten screens under Robolectric with native
 * graphics. It follows whichever activity each screen starts by itself. For each screen it lets
 * timers run, collects the visible text, draws the decor view to a PNG under target/screens and
 * prints one line. The walk ends after ten screens or when a screen starts nothing.
 */
package com.lorberia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app from the manifest's launcher intent under Robolectric (the app's host here),
 * lets the splash timer run, follows each activity the app starts, and reports and screenshots each screen.
 * Run by the README's start command; excluded from the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // The limit of ten bounds the walk if screens keep starting one another; a null intent
        // ends it sooner.
        for (int n = 1; intent != null && n <= 10; n++) {
            Activity activity = Host.start(intent);
            Host.settle(2000);
            // Advances the main looper clock by 2.5 s so delayed posts such as the splash timer
            // fire, with settle before and after it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            Host.settle(1000);
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collect(root, texts);
            File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            // createBitmap rejects a zero width or height, so each size is at least 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + n + ": " + activity.getClass().getSimpleName() + " -> " + png + "\n  shows:" + texts);
            // The next screen is whatever this one started; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Views that are not visible are skipped together with their children, so only what is
        // visible is reported.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
