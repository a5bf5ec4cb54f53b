package com.gartatra.lanxietrip.guide.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs (state reset to its seeds), the app starts
 * fresh, and waitFor lets the background HTTP callbacks land on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The seeded guide account of stubs/server/data/account.json. */
    public static final String GUIDE = "0086-13800000000";

    @Before
    public void startServer() {
        StubServer.start();
        // Each test starts from the seeded server data, whatever earlier tests changed.
        StubServer.store().reset();
        MainActivity.mainActivity = null;
        // The account manager is a singleton that outlives each test, so its current user is
        // cleared here.
        UserAccountManager.getInstance().setCurrentUserName("");
    }

    /** Idles the main looper until the condition holds (at most 15 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling before the check runs callbacks already posted, so a condition that already
            // holds returns on the first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Lets pending background work land for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Unlike waitFor, always runs the whole time, even when nothing is pending.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Stores the seeded account on the device as a logged-in user, as a login does. */
    public static UserInfo logIn(String username) {
        // The user comes from the server's store, so it matches the seeded account.
        UserInfo userInfo = new Gson().fromJson(StubServer.store().user(username), UserInfo.class);
        UserAccountManager.getInstance().setUserInfo(userInfo);
        return userInfo;
    }

    /** Starts (create, start, resume, visible) the activity the intent names. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        // Each call takes the intent off Robolectric's queue, so a second call gives the start
        // after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The visible texts of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are listed.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                sb.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
