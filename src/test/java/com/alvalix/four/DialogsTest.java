/*
 * Drives the game's dialogs under Robolectric by clicking the activity's buttons and the dialogs'
 * own views, then checks the shown text, board fields and stored preferences. Before each test,
 * counts are stored under keys col_<mode>_<outcome>. The tests read mode 0 to 3 as a difficulty
 * and 5 as two players, and outcome 0 as the player's own colour, 1 as the other colour and 2 as a
 * draw. open() clicks a button, runs the main looper and returns the newest dialog.
 */
package com.alvalix.four;

import static com.alvalix.four.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvalix.four.nodes.Board;
import com.cyritro.fourinalinehd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    Connect4Activity activity;
    SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Seeds the counts that the tests read back: col_0_0 = 1, col_1_0 = 2, col_2_0 = 5,
        // col_2_1 = 7, col_3_2 = 4 draws and col_5_1 = 6 for two players; commit() writes them
        // before the activity is launched.
        prefs.edit().putInt("col_0_0", 1).putInt("col_1_0", 2).putInt("col_2_0", 5).putInt("col_2_1", 7)
                .putInt("col_3_2", 4).putInt("col_5_1", 6).commit();
        activity = StartTest.launch();
    }

    Dialog open(int button) {
        activity.findViewById(button).performClick();
        // Running the main looper to idle lets any work the click posted finish before the newest
        // dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static boolean chosen(Dialog dialog, int id) {
        ToggleButton button = dialog.findViewById(id);
        // A toggle counts as chosen only when it is also disabled, so every check also confirms
        // that a picked option cannot be clicked again.
        assertEquals(button.isChecked(), !button.isEnabled());
        return button.isChecked();
    }

    @Test
    public void settingsChooseThePlayersColourAndDifficulty() {
        Dialog dialog = open(R.id.comp_turn);
        assertTrue(dialog.isShowing());
        assertTrue(chosen(dialog, R.id.single) && chosen(dialog, R.id.red) && chosen(dialog, R.id.medium));
        // Clicking hard_assoc rather than the hard toggle itself still selects hard, as the next
        // assertion checks.
        dialog.findViewById(R.id.hard_assoc).performClick();
        dialog.findViewById(R.id.yellow).performClick();
        assertTrue(chosen(dialog, R.id.hard) && chosen(dialog, R.id.yellow));
        assertFalse(chosen(dialog, R.id.medium) || chosen(dialog, R.id.red) || chosen(dialog, R.id.easy));
        // Close hides the dialog without applying the choices, so the button still reads Medium.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Medium ", text(activity, R.id.comp_turn));

        // Opening settings returns the same dialog object, with the choices made before Close
        // still set, so Set now applies hard and yellow.
        assertEquals(dialog, open(R.id.settings));
        dialog.findViewById(R.id.set).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Hard ", text(activity, R.id.comp_turn));
        // With the player on yellow the scores change sides: red shows col_2_1 = 7 and yellow
        // shows col_2_0 = 5.
        assertEquals("7", text(activity, R.id.red_score));
        assertEquals("5", text(activity, R.id.yellow_score));
        Board board = activity.board;
        // The computer takes red, the colour the player left, and the turn goes to yellow.
        assertEquals(Board.PLAYER_RED, board.COMP_PLAYER);
        assertEquals(R.drawable.redsettings,
                shadowOf(((Button) activity.findViewById(R.id.comp_turn)).getCompoundDrawables()[0])
                        .getCreatedFromResId());
        assertEquals(Board.PLAYER_YELLOW, board.CURRENT_PLAYER);

        // Picks two players in the reused dialog and sets it; red then shows col_5_1 = 6 because
        // the player is still yellow, and COMP_PLAYER is -1 with no computer playing.
        open(R.id.settings).findViewById(R.id.multy_assoc).performClick();
        dialog.findViewById(R.id.set).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.multy_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.single_layout).getVisibility());
        assertEquals(-1, activity.board.COMP_PLAYER);
        assertEquals("6", text(activity, R.id.red_score));
    }

    static String cell(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void statsShowTheStoredCountsAndResetTheModeShown() {
        Dialog stats = open(R.id.stats1);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.stats_single).getVisibility());
        assertEquals(View.GONE, stats.findViewById(R.id.stats_multy).getVisibility());
        // Rows are difficulties and columns outcomes, so textView11 is col_0_0 = 1, textView31 is
        // col_2_0 = 5 and textView43 is col_3_2 = 4, while the fifth row sums each column: 1 + 2 +
        // 5 = 8 for outcome 0 and 7 for outcome 1.
        assertEquals("1", cell(stats, R.id.textView11));
        assertEquals("5", cell(stats, R.id.textView31));
        assertEquals("4", cell(stats, R.id.textView43));
        assertEquals("8", cell(stats, R.id.textView51));
        assertEquals("7", cell(stats, R.id.textView52));
        // Reset clears the single-player counts, so col_2_0 is removed and the shown medium score
        // drops to 0, while the two-player col_5_1 keeps its 6.
        stats.findViewById(R.id.reset).performClick();
        assertEquals("0", cell(stats, R.id.textView31));
        assertEquals("0", text(activity, R.id.red_score));
        assertFalse(prefs.contains("col_2_0"));
        assertEquals(6, prefs.getInt("col_5_1", 0));
        stats.findViewById(R.id.close_stats).performClick();
        assertFalse(stats.isShowing());
    }

    /** Robolectric prepares a managed dialog only when it first builds it: one opening a mode. */
    @Test
    public void twoPlayerStatsShowAndResetTheirOwnCounts() {
        Dialog settings = open(R.id.settings);
        // Switching to two players first makes stats2 open the two-player table, where textView62
        // is col_5_1 = 6; its reset removes only that mode's keys and leaves col_1_0 = 2.
        settings.findViewById(R.id.multy).performClick();
        settings.findViewById(R.id.set).performClick();
        Dialog stats = open(R.id.stats2);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.stats_multy).getVisibility());
        assertEquals(View.GONE, stats.findViewById(R.id.stats_single).getVisibility());
        assertEquals("6", cell(stats, R.id.textView62));
        stats.findViewById(R.id.reset).performClick();
        assertEquals("0", cell(stats, R.id.textView62));
        assertEquals("0", text(activity, R.id.yellow_score));
        assertFalse(prefs.contains("col_5_1"));
        assertEquals(2, prefs.getInt("col_1_0", 0));
    }

    @Test
    public void aboutOpensInItsOwnActivityAndCloses() throws Exception {
        // A second activity is launched and finished first; the about dialog's views must still
        // belong to the activity from start() that opened it.
        StartTest.launch().finish();
        Dialog about = open(R.id.about1);
        assertTrue(about.isShowing());
        assertSame(activity, about.findViewById(R.id.close_about).getContext());
        about.findViewById(R.id.close_about).performClick();
        assertFalse(about.isShowing());
    }

    /**
     * Back shows an AlertDialog, and the newest dialog is returned so its buttons can be pressed.
     */
    AlertDialog back() {
        activity.onBackPressed();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksToRateOnceThenWhetherToExit() {
        // The first back offers rating and raises show_rate_counter to 1; declining it leads to a
        // separate exit dialog, and declining that keeps the activity running.
        AlertDialog rate = back();
        assertEquals(1, prefs.getInt("show_rate_counter", 0));
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(rate, exit);
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // A second back skips rating, with the counter still at 1, and goes straight to exit,
        // whose positive button finishes the activity.
        exit = back();
        assertNotSame(rate, exit);
        assertEquals(1, prefs.getInt("show_rate_counter", 0));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressShowsAndHidesFromAnotherThread() throws Exception {
        // showDialog and hideDialog are called off the main thread; after each join the main
        // looper is idled so that any work they posted runs before the check.
        Thread show = new Thread(activity::showDialog);
        show.start();
        show.join();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Please Wait...", shadowOf(progress).getTitle());
        Thread hide = new Thread(activity::hideDialog);
        hide.start();
        hide.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }
}
