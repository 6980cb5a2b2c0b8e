/*
 * Starts the launcher activity the way the host would and checks its first state. launch() resets
 * the activity's static settings, finds the launcher class from the package's launch intent and
 * takes it through setup. text() reads a TextView's text. The other test classes share both
 * helpers.
 */
package com.alvalix.four;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alvalix.four.nodes.Board;
import com.cyritro.fourinalinehd.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Starts the activity that the manifest names as the launcher, as the host does, in what
     * stands for a new process: the static settings are at their defaults.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch() throws Exception {
        // Static fields last as long as the JVM, so without this reset a launch would start in the
        // mode, colour or difficulty left by an earlier test.
        Connect4Activity.SINGLE_PLAYER = true;
        Connect4Activity.MY_COLOR = Board.PLAYER_RED;
        Connect4Activity.DIFFICULTY = Board.MEDIUM;
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views and board exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsWithStoredScoresAndRunsTheBoard() throws Exception {
        // Medium is difficulty 1 and the player starts on red, so the stored counts 3, 2 and 1
        // appear as the red, yellow and draw scores.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("col_1_0", 3).putInt("col_1_1", 2).putInt("col_1_2", 1).commit();
        Connect4Activity activity = launch();
        assertEquals("3", text(activity, R.id.red_score));
        assertEquals("2", text(activity, R.id.yellow_score));
        assertEquals("1", text(activity, R.id.draw_score));
        assertEquals("Medium ", text(activity, R.id.comp_turn));

        final int[] ticks = {0};
        Board board = ReflectionHelpers.getField(activity, "board");
        // Replaces the board's physics world with one whose Step only counts calls; one second of
        // main-looper time must bring more than 30 steps, which shows the board keeps stepping on
        // its own.
        ReflectionHelpers.setField(board, "world", new org.box2d.dynamics.BBWorld(new org.box2d.common.BBVec2(0, -10), true) {
            @Override
            public void Step(float dt, int velocityIterations, int positionIterations) {
                ticks[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("ticks: " + ticks[0], ticks[0] > 30);
    }
}
