package com.gartatra.lanxietrip.guide;

import com.gartatra.lanxietrip.guide.support.AppTestCase;
import com.gartatra.lanxietrip.guide.ui.activity.LoginActivity;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.splash.ActivitySplash;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The launcher opens the login page on a fresh install and the main page for a stored user. */
public class StartTest extends AppTestCase {

    @Test
    public void freshInstallOpensLogin() {
        launch(ActivitySplash.class, null);
        // Null, and so a NullPointerException, if the splash started nothing.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedUserOpensMain() {
        // Stored before the splash is built, since the check follows launch with no wait.
        logIn(GUIDE);
        launch(ActivitySplash.class, null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
