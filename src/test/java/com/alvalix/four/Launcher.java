/*
 * main runs this class through JUnit, so the Robolectric runner builds the Android environment the
 * same way it does for the tests. It prints the trace of each failure and exits with 0 only when
 * every test passed, and with 1 otherwise. The single test launches the activity as
 * StartTest.launch does, then prints the three scores and the computer button's text.
 */
package com.alvalix.four;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyritro.fourinalinehd.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host's part: starts the manifest's launcher activity under Robolectric, runs its main
 * loop for some seconds and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Connect4Activity activity = StartTest.launch();
        // idleFor moves the looper's clock on by five seconds, running every task that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("Red " + StartTest.text(activity, R.id.red_score)
                + " | Yellow " + StartTest.text(activity, R.id.yellow_score)
                + " | Draw " + StartTest.text(activity, R.id.draw_score));
        System.out.println("Computer: " + StartTest.text(activity, R.id.comp_turn));
    }
}
