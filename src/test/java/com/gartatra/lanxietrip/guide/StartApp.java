package com.gartatra.lanxietrip.guide;

import android.app.Activity;
import android.content.Intent;

import com.gartatra.lanxietrip.guide.support.AppTestCase;
import com.gartatra.lanxietrip.guide.ui.splash.ActivitySplash;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): runs the app from its launcher against the stand-in server, follows
 * each screen that opens and prints the activity and its visible texts.
 */
public class StartApp extends AppTestCase {

    @Test
    public void run() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Class<? extends Activity> type = ActivitySplash.class;
        // At most five screens, so two screens that keep starting each other cannot loop forever;
        // the walk ends early once nothing new starts.
        for (int screen = 0; screen < 5 && type != null; screen++) {
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets the server's replies land on the main looper before the texts are read.
            settle(1500);
            System.out.println("== " + type.getSimpleName());
            System.out.print(texts(activity.getWindow().getDecorView()));
            intent = nextStarted();
            type = intent == null ? null : classOf(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
