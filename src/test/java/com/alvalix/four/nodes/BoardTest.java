/*
 * Plays whole games on the real board by sending touch events to the game view and running the
 * main looper, then checks tokens, turns, scores and stored counts. Some tests instead set a
 * position directly and call the board's own methods. settings() applies options through the
 * settings dialog, tap() and play() make moves, until() waits for a condition while the computer's
 * thread runs, and filled() counts occupied slots.
 */
package com.alvalix.four.nodes;

import static com.alvalix.four.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.alvalix.four.Connect4Activity;
import com.alvalix.four.StartTest;
import com.cyritro.fourinalinehd.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.TextureManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    Connect4Activity activity;

    @Before
    public void start() throws Exception {
        activity = StartTest.launch();
    }

    Board board() {
        return ReflectionHelpers.getField(activity, "board");
    }

    /** Picks the settings through the dialog's own views, then Set. */
    void settings(int... ids) {
        activity.findViewById(R.id.settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.set).performClick();
    }

    void tap(int col) {
        TokenSlot slot = board().board[0][col];
        // x is the middle of the column's row-0 slot and y is 10 past the y of the background's
        // bounding-box origin; a down and an up at the same time and place make one tap.
        float x = slot.x + slot.width / 2;
        float y = board().background.getBoundingBox().origin.y + 10;
        View view = activity.findViewById(R.id.ccglview);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main loop, and gives the computer's thread time, until done holds. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 50 ms of looper time, 50 seconds of game time in all, each with a
        // 5 ms real sleep that gives the computer's thread room to work; the final assert fails if
        // done still does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            frames(50);
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    int filled() {
        int n = 0;
        for (TokenSlot[] row : board().board) {
            for (TokenSlot slot : row) {
                // A slot counts as filled once it is no longer available.
                n += slot.available ? 0 : 1;
            }
        }
        return n;
    }

    /** Taps each column in turn, waiting for each token to land. */
    void play(String cols) throws InterruptedException {
        for (char c : cols.toCharArray()) {
            final int before = filled();
            tap(c - '0');
            // A move is over once one more slot is filled and the board either accepts taps again
            // or has ended the game.
            until(() -> filled() == before + 1 && (board().CAN_MOVE || board().GAME_ENDED));
        }
    }

    int stored(String key) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt(key, 0);
    }

    int overlays() {
        return board().getChild(Board.kTagSpriteManagerWin).getChildren().size();
    }

    @Test
    public void twoPlayersDropTokensInTurnUntilTheColumnIsFull() throws Exception {
        settings(R.id.multy);
        play("3");
        // Red moves first; after its drop both the turn and the right-hand drawable of
        // current_turn show yellow.
        assertEquals(Board.PLAYER_RED, board().board[0][3].player);
        assertEquals(Board.PLAYER_YELLOW, board().CURRENT_PLAYER);
        Drawable token = ((Button) activity.findViewById(R.id.current_turn)).getCompoundDrawables()[2];
        assertEquals(R.drawable.yellowsettings, shadowOf(token).getCreatedFromResId());

        // Five more drops fill column 3 with six tokens, alternating from red, so the top one, row
        // 5, is yellow; a seventh tap on the full column adds nothing and leaves red to move.
        play("33333");
        assertEquals(Board.PLAYER_YELLOW, board().board[5][3].player);
        tap(3);
        frames(1000);
        assertEquals(6, filled());
        assertEquals(Board.PLAYER_RED, board().CURRENT_PLAYER);
    }

    @Test
    public void computerAnswersTheUsersMove() throws Exception {
        final Board board = board();
        final int[] tokensWhenTapsOpen = {-1};
        // The watcher starts after the tap, so it waits for the CAN_MOVE that comes back after the
        // move, not the one that held before it. It then records the token count, and 2 shows that
        // taps reopen only once both the user's and the computer's tokens have landed.
        Thread watch = new Thread(() -> {
            while (!(Boolean) ReflectionHelpers.getField(board, "CAN_MOVE")) {
                Thread.yield();
            }
            tokensWhenTapsOpen[0] = filled();
        });
        tap(3);
        watch.start();
        until(() -> filled() == 2 && board.CAN_MOVE);
        watch.join();
        assertEquals(2, tokensWhenTapsOpen[0]);
        assertEquals(Board.PLAYER_RED, board().board[0][3].player);
        assertEquals(Board.PLAYER_RED, board().CURRENT_PLAYER);
    }

    @Test
    public void everyDifficultyPlaysLegalMovesThroughAGame() throws Exception {
        int[] labels = {R.id.easy_assoc, R.id.medium_assoc, R.id.hard_assoc, R.id.expert_assoc};
        for (int level = 0; level < 4; level++) {
            settings(labels[level]);
            final Board board = board();
            // The four labels select difficulties 0 to 3 in order, as Difficulty reports.
            assertEquals(level, board.Difficulty);
            while (!board.GAME_ENDED) {
                // Taps the leftmost column that is not full (a board_state of 6), then waits for
                // two more tokens, the user's and the computer's, unless the game ends first.
                int col = 0;
                while (board.board_state[col] == 6) {
                    col++;
                }
                final int expected = filled() + 2;
                tap(col);
                until(() -> board.GAME_ENDED || (filled() == expected && board.CAN_MOVE));
            }
            for (int col = 0; col < 7; col++) {
                for (int row = 0; row < 6; row++) {
                    // After the game, each column's board_state count matches its filled slots
                    // counted up from row 0.
                    assertEquals(row < board.board_state[col], !board.board[row][col].available);
                }
            }
            // Exactly one outcome count for this difficulty is 1, because the finished game was
            // stored once as outcome 0, 1 or 2.
            assertEquals(1, stored("col_" + level + "_0") + stored("col_" + level + "_1") + stored("col_" + level + "_2"));
        }
    }

    @Test
    public void fourInARowWinsAndTheWinnerStartsTheNextGame() throws Exception {
        settings(R.id.multy);
        // Red plays 0 and yellow 1 three times each, then red plays 2. The next tap puts yellow's
        // fourth token in column 1, a vertical win that shows four overlays and is stored as
        // col_5_1, the colour other than the player's red.
        play("0101012");
        tap(1);
        until(() -> board().GAME_ENDED && overlays() == 4);
        assertEquals("1", text(activity, R.id.yellow_score));
        assertEquals(1, stored("col_5_1"));

        // A tap after the win starts a new game without dropping a token, and yellow, the winner,
        // moves first.
        tap(4);
        assertEquals(0, filled());
        assertEquals(Board.PLAYER_YELLOW, board().CURRENT_PLAYER);

        // Yellow plays 1, 1, 2, 2 while red plays 0 four times, giving red four in column 0; after
        // 3.1 s the board clears by itself and red, the winner, starts.
        play("10102020");
        assertTrue(board().GAME_ENDED);
        assertEquals("1", text(activity, R.id.red_score));
        frames(3100);
        assertEquals(0, filled());
        assertFalse(board().GAME_ENDED);
        assertEquals(Board.PLAYER_RED, board().CURRENT_PLAYER);
    }

    @Test
    public void aFullBoardWithoutFourIsADrawAndWithFourAWin() throws Exception {
        settings(R.id.multy);
        // 42 drops fill the board without four in a line: a draw, stored in col_5_2 and shown with
        // no win overlays.
        play("000000111111422222233333344444555556666665");
        assertTrue(board().IS_DRAW);
        assertEquals("1", text(activity, R.id.draw_score));
        assertEquals(1, stored("col_5_2"));
        assertEquals(0, overlays());

        // This tap starts the next game. A tap after an ended game would empty the board and stall
        // play, so the fourth in line comes with the 42nd drop: a full board then counts as
        // yellow's win, and the draw count stays at 1.
        tap(0);
        play("460265125234114035562430131501302624304665");
        until(() -> overlays() == 4);
        assertFalse(board().IS_DRAW);
        assertEquals("1", text(activity, R.id.yellow_score));
        assertEquals("1", text(activity, R.id.draw_score));
    }

    @Test
    public void pauseHoldsTheFallingTokenAndResumeGoesOn() throws Exception {
        ActivityController<Connect4Activity> controller = ReflectionHelpers.getField(
                shadowOf(activity), "controller");
        settings(R.id.multy);
        tap(2);
        frames(40);
        // 40 ms in, the token is falling; while paused, a second of looper time lands nothing, and
        // after resume the token lands.
        controller.pause();
        frames(1000);
        assertEquals(0, filled());
        controller.resume();
        frames(1000);
        assertEquals(1, filled());
        // Tearing the activity down must leave the shared texture manager empty.
        controller.pause().stop().destroy();
        assertEquals(0, TextureManager.sharedTextureManager().size());
    }

    /**
     * Sets the board from its picture, top row first ('R', 'Y' or '.'), with player to move; col
     * names the column of the latest drop, as checkForWinner expects it, or is -1.
     */
    Board position(int player, int col, String... rows) {
        Board board = board();
        for (int c = 0; c < 7; c++) {
            board.board_state[c] = 0;
            for (int row = 0; row < 6; row++) {
                // rows[rows.length - 1 - row] maps row 0, the bottom, to the last string, and rows
                // not given stay empty; for position(0, 2, "RRRR...") board_state becomes 1 in
                // columns 0 to 3, and the decrement below leaves column 2 at 0, the row its latest
                // token sits in.
                char cell = row < rows.length ? rows[rows.length - 1 - row].charAt(c) : '.';
                board.board[row][c].clearSlot();
                if (cell != '.') {
                    board.board[row][c].fillSlot(cell == 'R' ? Board.PLAYER_RED : Board.PLAYER_YELLOW);
                    board.board_state[c] = row + 1;
                }
            }
        }
        if (col >= 0) {
            board.COL = col;
            board.board_state[col]--;
        }
        board.CURRENT_PLAYER = player;
        return board;
    }

    @Test
    public void checkForWinnerFindsFourInEachDirection() {
        // Horizontal, vertical, rising and falling lines each win. In the falling line the fourth
        // stacked cell is in column 3, and RRRYR has no four because yellow breaks the red run.
        assertTrue(position(0, 2, "RRRR...").checkForWinner());
        assertTrue(position(1, 4, "....Y..", "....Y..", "....Y..", "....Y..").checkForWinner());
        assertTrue(position(0, 2, "...R...", "..RY...", ".RYY...", "RYYY...").checkForWinner());
        assertTrue(position(0, 1, "R......", "YR.....", "YYR....", "YYYR...").checkForWinner());
        assertEquals(3, board().winnerStack[3].getInt("col"));
        assertFalse(position(0, 4, "RRRYR..").checkForWinner());
    }

    @Test
    public void hardComputerTakesItsWinAndBlocksTheUsers() {
        // The computer, yellow, holds three on the bottom row and takes column 3 for four; then,
        // with red holding those three, it blocks at 3.
        Board board = position(1, -1, "RR.....", "YYY....");
        board.setDifficulty(Board.HARD);
        board.AComputersTurn(1);
        assertEquals(3, board.COL);

        position(1, -1, "YY.....", "RRR....").AComputersTurn(1);
        assertEquals(3, board.COL);

        // In the bottom row, columns 3 to 6 read Y Y . Y, so column 5 is the winning gap.
        position(1, -1, "R......", "Y...Y..", "YRR.R..", "YYR.R..", "RRRYY.Y").AComputersTurn(1);
        assertEquals(5, board.COL);
    }
    @Test
    public void strengthAndBoardValueFollowTheirExamples() {
        Board board = board();
        for (int[] row : board.comp_board) {
            // Every comp_board cell starts at -1 before single values are placed.
            Arrays.fill(row, -1);
        }
        board.comp_board[0][0] = 0;
        // With one 0 at the corner, the board value is 4 for player 0 and -4 for player 1; the
        // Strength call gives 47 with three 0s and a 1, the same negated for player 1, and WINVAL
        // with four 0s.
        assertEquals(4, board.GetBoardVal(0));
        assertEquals(-4, board.GetBoardVal(1));
        board.comp_board[0][1] = 0;
        board.comp_board[0][2] = 0;
        board.comp_board[0][3] = 1;
        assertEquals(47, board.Strength(0, 0, 0, 0, 1));
        assertEquals(-47, board.Strength(1, 0, 0, 0, 1));
        board.comp_board[0][3] = 0;
        assertEquals(board.WINVAL, board.Strength(0, 0, 0, 0, 1));
    }
}
