/*
 * Runs a Connect Four game on a 6-row, 7-column grid as a cocos2d layer. Box2D bodies animate each
 * dropped token, and a minimax search picks the computer's column. A tap or the computer sets COL,
 * and addNewToken creates a sprite and a body in the top row; tick then steps the world and asks
 * canMove each frame whether the token has reached its slot. On landing the slot is filled, the
 * win and draw checks run, the turn passes and the body is destroyed. board, board_state, COL and
 * the game flags are shared by the touch handler, the tick loop and the computer's search, which
 * borrows board_state while it searches; a finished game resets on a tap or when the three-second
 * EndTimer runs out.
 */
package com.alvalix.four.nodes;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.alvalix.four.Connect4Activity;
import com.alvalix.four.Utils;

import org.box2d.collision.shapes.BBPolygonShape;
import org.box2d.common.BBVec2;
import org.box2d.dynamics.BBBody;
import org.box2d.dynamics.BBFixture;
import org.box2d.dynamics.BBWorld;
import org.cocos2d.box2d.GLESDebugDraw;
import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.AtlasSprite;
import org.cocos2d.nodes.AtlasSpriteManager;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCMacros;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;
import org.cocos2d.types.CCSize;

public class Board extends Layer {

	public boolean GAME_ENDED;
	public boolean ADDED_OVERLAYS;

	BBWorld world;
	GLESDebugDraw m_debugDraw;
	/**
	 * Pixels per physics meter: positions are divided by it going into the world and multiplied by
	 * it coming back, so a 1 m box is 16 px.
	 */
	static int PTM_RATIO = 16;
	static final long SECOND = 1000L;
	/**
	 * Indexed [row][col]; row 0 is the bottom row, since the constructor places row i at i slot
	 * heights above the grid's bottom edge.
	 */
	TokenSlot board[][] = new TokenSlot[6][7];
	/**
	 * Per column, the number of filled slots, which is also the row the next token lands in; a
	 * value of ROWS (6) means the column is full.
	 */
	int board_state[] = new int[7];
	/**
	 * Column of the move in progress, set by a tap or by AComputersTurn and read by canMove,
	 * checkForWinner and tick until the next move replaces it.
	 */
	int COL;

	int COLS = 7;
	int ROWS = 6;
	public boolean IS_DRAW;
	/**
	 * Four row/col bundles for the winning line, filled by checkForWinner and read by tick to
	 * place the win overlays.
	 */
	Bundle winnerStack[] = null;
	float scaleRatio = 1.f;
	/**
	 * Pixel size of one frame in the token and win-overlay atlases; the constructor replaces both
	 * values per screen density.
	 */
	float tokenDimension = 57.f;
	float tokenWinDimension = 90.f;
	float tokenScale = tokenDimension;
	float tokenWinScale = 0;
	float tokenPadding = 0;
	/**
	 * Extra width added to the grid image when fitting it to the screen, and to each slot when
	 * sizing a win overlay.
	 */
	float size = 32;
	public int Difficulty = MEDIUM;
	public final static int EASY = 0;
	public final static int MEDIUM = 1;
	public final static int HARD = 2;
	public final static int EXPERT = 3;

	/**
	 * Score for a full line of four; Strength returns plus or minus this value, and the search
	 * stops early when a result equals it exactly.
	 */
	public int WINVAL = 100000;
	/**
	 * Scratch copy of the slot owners for the search; -1 is written back as the empty marker after
	 * each trial move.
	 */
	public int[][] comp_board = new int[6][7];
	/**
	 * Computer moves made this game, compared with StartStupid in AComputersTurn; reset sets it
	 * back to zero.
	 */
	int moves = 0;

	static final int kTagTileMap = 1;
	static final int kTagAnimation1 = 1;

	public static final int kTagSpriteManagerRed = 0;
	public static final int kTagSpriteManagerYellow = 1;
	public static final int kTagSpriteManagerWin = 2;
	int linecount = 0;
	/**
	 * One row per possible line of four: start row, start col, row step, col step and weight.
	 * fill_lines finds 24 horizontal, 21 vertical and 24 diagonal lines, 69 in all, so 70 rows
	 * suffice.
	 */
	int[][] linecoords = new int[70][5];
	public String dpiDir = "";
	Sprite background;
	public float slotWidth = 0;
	public float slotHeight = 0;

	public final static int PLAYER_RED = 0;
	public final static int PLAYER_YELLOW = 1;

	/**
	 * Player who moves first after reset; canMove sets it to the winner, so the winner opens the
	 * next game.
	 */
	public int FIRST_PLAYER = PLAYER_RED;
	public int CURRENT_PLAYER = PLAYER_RED;
	/**
	 * -1 means no computer player; CURRENT_PLAYER only takes 0 or 1 here, so the computer then
	 * never moves, and the activity is told whose turn it is instead.
	 */
	public int COMP_PLAYER = PLAYER_YELLOW;
	public int USER_PLAYER = PLAYER_RED;
	/**
	 * Gate for taps: cleared when a token is dropped and while the computer moves, and set again
	 * by canMove only when the landed token leaves the turn with the user.
	 */
	Boolean CAN_MOVE = true;
	/**
	 * Three-second countdown started when a game ends; its onFinish resets the board, and reset
	 * cancels it so a manual restart does not trigger a second reset.
	 */
	EndTimer endTimer;

	public Board() {

		GAME_ENDED = false;
		ADDED_OVERLAYS = false;
		IS_DRAW = false;
		moves = 0;
		fill_lines();

		float valueIL = 2.2f, valueJL = 2.2f, valueIR = 2.2f, valueJR = 2.2f;

		CCSize winSize = Director.sharedDirector().winSize();
		DisplayMetrics metrics = Director.me.getResources().getDisplayMetrics();

		// Tablets get the extra-high-density assets and sizes whatever their real density.
		if (Utils.isTabletDevice(Director.me)) {
			metrics.densityDpi = DisplayMetrics.DENSITY_XHIGH;
		}

		// Density picks the asset folder, the atlas frame sizes, the margins and the four factors
		// that nudge slot positions toward the grid's middle row and column.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			tokenDimension = 28.f;
			tokenWinDimension = 45.f;
			dpiDir = "drawable-ldpi/";
			size = Utils.getSizeDp(32.f, Director.me);
			tokenPadding = Utils.getSizeDp(2.f, Director.me);
			valueIL = 0.8f;
			valueJL = 0.8f;
			valueIR = 0.8f;
			valueJR = 0.8f;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			dpiDir = "drawable-mdpi/";
			tokenDimension = 38.f;
			tokenWinDimension = 60.f;
			size = Utils.getSizeDp(14.f, Director.me);
			tokenPadding = Utils.getSizeDp(6.f, Director.me);
			valueIL = 1.2f;
			valueJL = 0.6f;
			valueIR = 1.2f;
			valueJR = 1.6f;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			dpiDir = "drawable-hdpi/";
			tokenDimension = 57.f;
			tokenWinDimension = 90.f;
			size = Utils.getSizeDp(14.f, Director.me);
			tokenPadding = Utils.getSizeDp(8.f, Director.me);
			valueIL = 1.2f;
			valueJL = 1.2f;
			valueJR = 2.6f;
			valueIR = 2.2f;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			dpiDir = "drawable-xhdpi/";
			tokenDimension = 95.f;
			tokenWinDimension = 150.f;
			size = Utils.getSizeDp(14.f, Director.me);
			tokenPadding = Utils.getSizeDp(14.f, Director.me);
			valueIL = 3;
			valueJL = 3;
			valueIR = 3;
			valueJR = 3;
			break;
		// Any other density keeps the field initializers and the 2.2 factors.
		default:
			break;
		}

		background = Sprite.sprite(dpiDir + "connect_grid.png");
		// Scale so that the grid image plus the margin size spans the screen width; e.g. a 480-px
		// screen, a 450-px image and size 30 give a scale of 1.0.
		scaleRatio = winSize.getWidth()
				/ (background.getWidth() + size);

		background.setScale(scaleRatio);
		background.setPosition(winSize.width / 2, winSize.height / 2);
		addChild(background, 2);

		CCRect rect = background.getBoundingBox();

		// The bounding box is cut to whole pixels before dividing, and the int division truncates
		// again; e.g. a width of 706.4 gives 706 / 7 = 100.
		slotWidth = ((int) rect.size.width) / COLS;
		slotHeight = ((int) rect.size.height) / ROWS;

		for (int i = 0; i < ROWS; i++) {

			// Rows below the middle row 3 shift up by (3 - i) * valueIR and rows above it shift
			// down by (3 - i) * valueIL, truncated toward zero; at hdpi, row 0 moves up int(6.6) =
			// 6 px and row 5 moves down int(-2.4) = -2 px.
			int iPadding = 0;
			if (i != 3) {
				if ((3 - i) < 0)
					iPadding = (int) ((3 - i) * valueIL);
				else
					iPadding = (int) ((3 - i) * valueIR);
			}

			for (int j = 0; j < COLS; j++) {
				int jPadding = 0;

				// Columns do the same: 0 to 2 use valueJR and 4 to 6 use valueJL, so at hdpi
				// column 0 moves right int(7.8) = 7 px and column 6 moves left int(-3.6) = -3 px.
				if (j != 3) {
					if ((3 - j) < 0)
						jPadding = (int) ((3 - j) * valueJL);
					else
						jPadding = (int) ((3 - j) * valueJR);
				}

				// Each slot gets its lower-left corner and size in screen pixels; ccTouchesEnded,
				// addNewToken and tick use these to find columns and slot centers.
				board[i][j] = new TokenSlot(slotWidth, slotHeight, rect.origin.x
						+ jPadding + j * slotWidth, rect.origin.y + iPadding + i
						* slotHeight);

				board[i][j].setijPadding(iPadding, jPadding);
			}
		}

		for (int j = 0; j < COLS; j++) {
			board_state[j] = 0;
		}

		// setupWorld needs dpiDir for the atlas files, so it must run after the density switch.
		setupWorld();
		endTimer = new EndTimer(3 * SECOND, SECOND);
	}

	/**
	 * Lists every four-cell line once. It walks from each cell only up, up-right, right and
	 * down-right, the mirror halves of the other four directions, and keeps the lines whose three
	 * further cells are on the board.
	 */
	public final void fill_lines() {
		int row, col, rowchg, colchg;
		for (row = 0; row < ROWS; row++) {
			for (col = 0; col < COLS; col++) {
				for (rowchg = -1; rowchg <= 1; rowchg++) {
					for (colchg = -1; colchg <= 1; colchg++) {
						if (((rowchg == 1) && (colchg == 0))
								|| ((rowchg == 1) && (colchg == 1))
								|| ((rowchg == 0) && (colchg == 1))
								|| ((rowchg == -1) && (colchg == 1))) {
							// The start cell is always in bounds, so only the three cells ahead
							// are tested.
							if (inbounds(row + 1 * rowchg, col + 1 * colchg)
									&& inbounds(row + 2 * rowchg, col + 2
											* colchg)
									&& inbounds(row + 3 * rowchg, col + 3
											* colchg)) {

								linecoords[linecount][0] = row;
								linecoords[linecount][1] = col;
								linecoords[linecount][2] = rowchg;
								linecoords[linecount][3] = colchg;

								// Horizontal lines in the bottom row get weight 2 and all other
								// lines weight 1, so GetBoardVal counts bottom-row lines twice.
								if (((row == 0) && (rowchg == 0) && (colchg == 1)))
									linecoords[linecount][4] = 2;
								else
									linecoords[linecount][4] = 1;

								linecount = linecount + 1;
							}
						}
					}
				}
			}
		}
	}
	
	public void setDifficulty(int difficulty) {
		Difficulty = difficulty;

	}

	public boolean inbounds(int row, int col) {
		if ((row >= 0) && (col >= 0) && (row < ROWS) && (col < COLS))
			return true;
		else
			return false;
	}

	/**
	 * Builds a fresh physics world with downward gravity and edge walls on all four screen sides.
	 * It then creates the red, yellow and win-overlay atlas managers that addNewToken and
	 * addWinOverlay look up by tag. reset removes all children before calling it again, so the
	 * managers have to be created here.
	 */
	public final void setupWorld() {

		this.setIsTouchEnabled(true);

		CCSize screenSize = Director.sharedDirector().winSize();

		// Define the gravity vector.
		BBVec2 gravity = new BBVec2();
		gravity.set(0.0f, -10.0f);

		boolean doSleep = true;
		world = new BBWorld(gravity, doSleep);

		// Debug Draw
		m_debugDraw = new GLESDebugDraw(PTM_RATIO);
		world.SetDebugDraw(m_debugDraw);

		int flags = 0;
		// The sum is 31, that is, the five lowest bits set.
		flags = flags + 1 + 2 + 4 + 8 + 16;
		m_debugDraw.setFlags(flags);

		// Define the ground body.
		BBBody.BBBodyDef groundBodyDef = new BBBody.BBBodyDef();
		groundBodyDef.position.set(0, 0); // bottom-left corner

		// Call the body factory which allocates memory for the ground body
		// from a pool and creates the ground box shape (also from a pool).
		// The body is also added to the world.
		BBBody groundBody = world.createBody(groundBodyDef);

		// Define the ground box shape.
		BBPolygonShape groundBox = new BBPolygonShape();

		// ground
		groundBox.setAsEdge(new BBVec2(0.0f, 0.0f), new BBVec2(
				screenSize.width / PTM_RATIO, 0.0f));
		groundBody.createFixture(groundBox);

		// ceiling
		groundBox.setAsEdge(new BBVec2(0.0f, screenSize.height / PTM_RATIO),
				new BBVec2(screenSize.width / PTM_RATIO, screenSize.height
						/ PTM_RATIO));
		groundBody.createFixture(groundBox);

		// left
		groundBox.setAsEdge(new BBVec2(0.0f, screenSize.height / PTM_RATIO),
				new BBVec2(0.0f, 0.0f));
		groundBody.createFixture(groundBox);

		// right
		groundBox.setAsEdge(new BBVec2(screenSize.width / PTM_RATIO,
				screenSize.height / PTM_RATIO), new BBVec2(screenSize.width
				/ PTM_RATIO, 0.0f));
		groundBody.createFixture(groundBox);

		// Each manager batches up to 150 sprites from one atlas image.
		AtlasSpriteManager mgr_red = new AtlasSpriteManager(dpiDir
				+ "connect_red.png", 150);

		AtlasSpriteManager mgr_yellow = new AtlasSpriteManager(dpiDir
				+ "connect_yellow.png", 150);
		
		AtlasSpriteManager mgr_win = new AtlasSpriteManager(dpiDir
				+ "connect_winoverlay.png", 150);

		// Tokens sit at z 0, below the grid image at z 2, so the grid is drawn over the falling
		// tokens; the win overlays at z 3 are drawn above the grid.
		addChild(mgr_red, 0, kTagSpriteManagerRed);
		addChild(mgr_yellow, 0, kTagSpriteManagerYellow);
		addChild(mgr_win, 3, kTagSpriteManagerWin);

	}

	/**
	 * Starts a new game: clears the flags, every child, the slots and the column counts, and
	 * rebuilds the world and managers. If the computer opens, it drops its token right away.
	 */
	public void reset() {
		GAME_ENDED = false;
		CAN_MOVE = true;
		ADDED_OVERLAYS = false;
		CURRENT_PLAYER = FIRST_PLAYER;
		IS_DRAW = false;
		// The bundle slots stay null until checkForWinner fills them.
		winnerStack = new Bundle[4];
		moves = 0;
		removeAllChildren(true);

		for (BBBody m = world.GetBodyList(); m != null; m = m.getNext()) {
			if (m.getUserData() != null) {
				world.destroyBody(m);
			}
		}
		// removeAllChildren also removed the grid image, so it is added back at its z order.
		addChild(background, 2);
		for (int j = 0; j < COLS; j++) {
			board_state[j] = 0;
		}

		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLS; j++) {
				board[i][j].clearSlot();
			}
		}

		setupWorld();

		// Taps stay blocked while the computer makes the opening move, which runs here on the
		// calling thread rather than on a new thread as in tick.
		if ((CURRENT_PLAYER == COMP_PLAYER) && (!GAME_ENDED)) {
			CAN_MOVE = false;
			AComputersTurn(CURRENT_PLAYER);
		}
		
		endTimer.cancel();
		if (COMP_PLAYER == -1)
			((Connect4Activity) Director.me).updatePlayer(CURRENT_PLAYER);

	}

	/**
	 * With no computer, every turn is a user's turn; see COMP_PLAYER.
	 */
	public void removeComputer() {
		COMP_PLAYER = -1;
	}

	/**
	 * The computer takes whichever colour the user does not have.
	 */
	public void addComputer() {
		if (USER_PLAYER == PLAYER_RED)
			COMP_PLAYER = PLAYER_YELLOW;
		else
			COMP_PLAYER = PLAYER_RED;
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		// tick runs each frame only while the layer is on screen.
		this.schedule("tick");
	}

	@Override
	public void onExit() {
		super.onExit();
		this.unschedule("tick");
	}

	/**
	 * Drops a 32x32 tile at (x, y), chosen at random from the four tiles in the top-left of the
	 * red atlas, with a 1 m box body that carries the sprite as user data.
	 */
	private void addNewSprite(float x, float y) {

		AtlasSpriteManager mgr = (AtlasSpriteManager) this
				.getChild(kTagSpriteManagerRed);

		// Pick a random 32x32 tile from the atlas
		int idx = (CCMacros.CCRANDOM_0_1() > 0.5f ? 0 : 1);
		int idy = (CCMacros.CCRANDOM_0_1() > 0.5f ? 0 : 1);
		AtlasSprite sprite = AtlasSprite.sprite(CCRect.make(idx * 32, idy * 32,
				32, 32), mgr);

		mgr.addChild(sprite);
		sprite.setPosition(x, y);

		// Define the dynamic body.
		BBBody.BBBodyDef bodyDef = new BBBody.BBBodyDef();
		bodyDef.position.set(x / PTM_RATIO, y / PTM_RATIO);
		bodyDef.userData = sprite;
		BBBody body = world.createBody(bodyDef);

		// Define another box shape for our dynamic body.
		BBPolygonShape dynamicBox = new BBPolygonShape();
		dynamicBox.setAsBox(.5f, .5f); // These are mid points for our 1m box

		// Define the dynamic body fixture.
		BBFixture.BBFixtureDef fixtureDef = new BBFixture.BBFixtureDef();
		fixtureDef.shape = dynamicBox;
		fixtureDef.density = 1.0f;
		fixtureDef.friction = 0.3f;
		body.createFixture(fixtureDef);
	}

	/**
	 * Creates the CURRENT_PLAYER's token sprite, centered in column col of the top row, and a 1 m
	 * box body at the same spot. The sprite is the body's user data, so tick and canMove treat it
	 * as the falling token.
	 */
	private void addNewToken(int col) {

		AtlasSpriteManager mgr = null;

		if (CURRENT_PLAYER == PLAYER_RED) {
			mgr = (AtlasSpriteManager) this.getChild(kTagSpriteManagerRed);
		} else {
			mgr = (AtlasSpriteManager) this.getChild(kTagSpriteManagerYellow);
		}

		AtlasSprite sprite = AtlasSprite.sprite(CCRect.make(0, 0,
				tokenDimension, tokenDimension), mgr);

		// Fits the sprite plus padding inside the slot and keeps the smaller scale; e.g. a 57-px
		// frame, 8-px padding and a 100 by 90 slot give 100/65 = 1.54 and 90/65 = 1.38, so 1.38 is
		// used.
		float wScale = slotWidth / (sprite.getWidth() + tokenPadding);
		float hScale = slotHeight / (sprite.getHeight() + tokenPadding);

		if (wScale < hScale) {
			hScale = wScale;
		}
		tokenScale = hScale;
		sprite.setScale(tokenScale);

		mgr.addChild(sprite);
		// Starts at the center of row 5, the top row; x comes from row 0's slot, which has the
		// same column offset.
		float y = board[5][col].y + board[5][col].height / 2;
		float x = board[0][col].x + board[0][col].width / 2;
		sprite.setPosition(x, y);

		// Define the dynamic body.
		BBBody.BBBodyDef bodyDef = new BBBody.BBBodyDef();
		// The body position is in meters; the sprite position is in pixels.
		bodyDef.position.set(x / PTM_RATIO, y / PTM_RATIO);
		bodyDef.userData = sprite;
		BBBody body = world.createBody(bodyDef);

		// Define another box shape for our dynamic body.
		BBPolygonShape dynamicBox = new BBPolygonShape();
		dynamicBox.setAsBox(.5f, .5f); // These are mid points for our 1m box

		// Define the dynamic body fixture.
		BBFixture.BBFixtureDef fixtureDef = new BBFixture.BBFixtureDef();
		fixtureDef.shape = dynamicBox;
		fixtureDef.density = 1.0f;
		body.createFixture(fixtureDef);
	}

	/**
	 * Places a win-overlay sprite centered on (x, y), at the smaller of the scales that fit slot
	 * width plus size and slot height plus size.
	 */
	private void addWinOverlay(float x, float y) {

		AtlasSpriteManager mgr = (AtlasSpriteManager) this
				.getChild(kTagSpriteManagerWin);

		AtlasSprite sprite = AtlasSprite.sprite(CCRect.make(0, 0,
				tokenWinDimension, tokenWinDimension), mgr);

		float wScale = (slotWidth+size) / (sprite.getWidth());
		float hScale = (slotHeight+size) / (sprite.getHeight());

		if (wScale < hScale) {
			hScale = wScale;
		}
		tokenWinScale = hScale;
		sprite.setScale(tokenWinScale);
		mgr.addChild(sprite);
		sprite.setPosition(x, y);
	}

	/**
	 * Turns alternate between the two colours; in a two-player game the activity is told whose
	 * turn it is.
	 */
	private void switchPlayer() {

		CURRENT_PLAYER = (CURRENT_PLAYER == PLAYER_RED) ? PLAYER_YELLOW
				: PLAYER_RED;
		if (COMP_PLAYER == -1)
			((Connect4Activity) Director.me).updatePlayer(CURRENT_PLAYER);
	}

	/**
	 * Checks only the four lines through the slot just filled, at row board_state[COL] of column
	 * COL, so canMove must call it before incrementing board_state. For each direction it counts
	 * matching tokens from that slot backward, then forward from the next cell, records each cell
	 * in winnerStack and stops at four. A true result leaves the four winning cells in
	 * winnerStack.
	 */
	public boolean checkForWinner() {
		int row = 0, col = 0;
		winnerStack = new Bundle[4];

		for (int k = 0; k < 4; k++) {
			winnerStack[k] = new Bundle();
		}
		// Check to see if there is a winner

		int nrconnected = 0;
		// check rows first
		for (col = this.COL; ((col >= 0) && (nrconnected < 4) && (board[board_state[this.COL]][col]).player == CURRENT_PLAYER); col--) {
			nrconnected++;
			winnerStack[nrconnected - 1].putInt("col", col);
			winnerStack[nrconnected - 1].putInt("row", board_state[this.COL]);

		}

		// E.g. a token placed in column 3 with matching tokens in columns 1, 2 and 4: the backward
		// loop counts columns 3, 2 and 1, and this loop adds column 4 to reach 4.
		for (col = this.COL + 1; ((col < COLS) && (nrconnected < 4) && (board[board_state[this.COL]][col]).player == CURRENT_PLAYER); col++) {
			nrconnected++;
			winnerStack[nrconnected - 1].putInt("col", col);
			winnerStack[nrconnected - 1].putInt("row", board_state[this.COL]);

		}

		// The count caps at four, so a run of five also wins, with winnerStack holding the four
		// cells found first.
		if (nrconnected == 4)
			return true;
		// check Cols
		nrconnected = 0;
		// Vertical line: first down from the new token, then up from the row above it.
		for (row = board_state[this.COL]; ((row >= 0) && (nrconnected < 4) && (board[row][this.COL]).player == CURRENT_PLAYER); row--) {
			nrconnected++;
			winnerStack[nrconnected - 1].putInt("col", this.COL);
			winnerStack[nrconnected - 1].putInt("row", row);

		}

		for (row = board_state[this.COL] + 1; ((row < ROWS)
				&& (nrconnected < 4) && (board[row][this.COL]).player == CURRENT_PLAYER); row++) {
			nrconnected++;

			winnerStack[nrconnected - 1].putInt("col", this.COL);
			winnerStack[nrconnected - 1].putInt("row", row);

		}

		if (nrconnected == 4)
			return true;

		// check diag 1
		nrconnected = 0;
		// Diagonal toward the lower-left first, then toward the upper-right.
		row = board_state[this.COL];
		for (col = this.COL; ((row >= 0) && (col >= 0) && (nrconnected < 4) && (board[row][col]).player == CURRENT_PLAYER); row--, col--) {
			nrconnected++;
			winnerStack[nrconnected - 1].putInt("col", col);
			winnerStack[nrconnected - 1].putInt("row", row);
		}
		row = board_state[this.COL] + 1;
		col = this.COL + 1;
		for (; ((row < ROWS) && (col < COLS) && (nrconnected < 4) && (board[row][col]).player == CURRENT_PLAYER); row++, col++) {
			nrconnected++;
			winnerStack[nrconnected - 1].putInt("col", col);
			winnerStack[nrconnected - 1].putInt("row", row);
		}

		if (nrconnected == 4)
			return true;

		// check diag 2
		nrconnected = 0;
		// The other diagonal: toward the upper-left (row up, column down) first, then toward the
		// lower-right.
		row = board_state[this.COL];
		for (col = this.COL; ((row < ROWS) && (col >= 0) && (nrconnected < 4) && (board[row][col]).player == CURRENT_PLAYER); row++, col--) {
			nrconnected++;
			winnerStack[nrconnected - 1].putInt("col", col);
			winnerStack[nrconnected - 1].putInt("row", row);
		}

		row = board_state[this.COL] - 1;
		col = this.COL + 1;
		for (; ((row >= 0) && (col < COLS) && (nrconnected < 4) && (board[row][col]).player == CURRENT_PLAYER); row--, col++) {
			nrconnected++;
			winnerStack[nrconnected - 1].putInt("col", col);
			winnerStack[nrconnected - 1].putInt("row", row);
		}

		if (nrconnected == 4)
			return true;
		else
			return false;

	}

	/**
	 * Called for each token body every tick. It returns true while the token is still falling. It
	 * returns false once the token has landed in its slot, or when the column is full, the slot is
	 * unavailable or the game is over. On landing it carries out the whole turn change.
	 */
	boolean canMove(BBBody b) {
		float y = b.getPosition().y * PTM_RATIO;
		boolean moving = true;

		// Only board_state[COL] is checked, so COL must still be the column of the falling token.
		if ((board_state[this.COL] < ROWS) && (!GAME_ENDED)) {
			if ((board[board_state[this.COL]][this.COL]).available) {
				// The token has landed once the target slot's outOfBox reports true for the body's
				// pixel height y.
				if ((board[board_state[this.COL]][this.COL]).outOfBox(y)) {
					(board[board_state[this.COL]][this.COL])
							.fillSlot(CURRENT_PLAYER);
					// The winner check runs before board_state[COL] is incremented, because
					// checkForWinner reads that value as the row just filled.
					if (checkForWinner()) {
						GAME_ENDED = true;
						CAN_MOVE = false;
						FIRST_PLAYER = CURRENT_PLAYER;
						if (CURRENT_PLAYER == PLAYER_RED) {
							((Connect4Activity) Director.me).updateRed();
						} else if (CURRENT_PLAYER == PLAYER_YELLOW) {
							((Connect4Activity) Director.me).updateYellow();
						}
					}

					board_state[this.COL] = board_state[this.COL] + 1;

					boolean full = true;

					// A draw is declared only when every column is full and the last move did not
					// win.
					for (int i = 0; i < COLS; i++) {
						if (board_state[i] < ROWS)
							full = false;
					}

					if (full == true && !GAME_ENDED) {
						GAME_ENDED = true;
						CAN_MOVE = false;
						IS_DRAW = true;
						((Connect4Activity) Director.me).updateDraw();

					}

					// switch player
					switchPlayer();
					// destroy the current object
					world.destroyBody(b);
					// set flags: taps stay blocked while the computer is to move
					if (!GAME_ENDED)
						CAN_MOVE = CURRENT_PLAYER != COMP_PLAYER;
					else
						endTimer.start();

					// By this point the turn has passed to the other colour and the body is gone,
					// so tick snaps the sprite to the filled slot; if the game ended, the EndTimer
					// is already running.
					moving = false;
				}
			} else
				moving = false;

		} else
			moving = false;
		return moving;
	}

	public void tick(float dt) {

		// The world always steps by a fixed 128 whatever dt is, with 8 velocity and 2 position
		// iterations.
		int velocityIterations = 8;
		int positionIterations = 2;

		// Instruct the world to perform a single step of simulation with a
		// fixed time step.
		world.Step(128.0f, velocityIterations, positionIterations);

		for (BBBody b = world.GetBodyList(); b != null; b = b.getNext()) {
			if (b.getUserData() != null) {
				// Synchronize the AtlasSprites position with the
				// corresponding body
				if (canMove(b) && (!GAME_ENDED)) {
					// A falling token's sprite follows its body, converted from meters to pixels.
					AtlasSprite myActor = (AtlasSprite) b.getUserData();
					myActor.setPosition(b.getPosition().x * PTM_RATIO, b
							.getPosition().y
							* PTM_RATIO);
				} else {
					// Token has landed: snap it to its slot
					AtlasSprite myActor = (AtlasSprite) b.getUserData();
					// The token has landed, and board_state[COL] was incremented on landing, so
					// the slot just filled is one row below it; the clamp keeps row 0 when the
					// column is empty.
					int new_row = (board_state[this.COL]) - 1;
					if (new_row < 0)
						new_row = 0;
					float y = board[new_row][this.COL].y
							+ board[new_row][this.COL].height / 2;
					float x = board[new_row][this.COL].x
							+ board[new_row][this.COL].width / 2;

					myActor.setPosition(x, y);
					if (!GAME_ENDED) {
						// The computer's reply runs on a new thread, so tick returns without
						// waiting for the search; CAN_MOVE is already false, because canMove
						// cleared it for the computer's turn.
						if (CURRENT_PLAYER == COMP_PLAYER) {

							// computer move runs on a separate thread
							new Thread(new Runnable() {
								public void run() {
									CAN_MOVE = false;
									AComputersTurn(CURRENT_PLAYER);
								}
							}).start();

						}
					} else {

						// Overlays are added once per won game, on the cells that checkForWinner
						// left in winnerStack; a draw gets none.
						if ((!ADDED_OVERLAYS) && (!IS_DRAW)) {
							for (Bundle winLocations : winnerStack) {
								addWinOverlay(
										board[winLocations.getInt("row")][winLocations.getInt("col")].x
												+ board[winLocations
														.getInt("row")][winLocations
														.getInt("col")].width
												/ 2,
										board[winLocations.getInt("row")][winLocations
												.getInt("col")].y
												+ board[winLocations
														.getInt("row")][winLocations
														.getInt("col")].height
												/ 2);
							}
							ADDED_OVERLAYS = true;
						}

					}
				}
			}
		}
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		boolean inBounds = false;
		Log.v("TOUCH X  :_______________:", String.valueOf(event.getX()));
		// Taps place a token only while CAN_MOVE is set and the game is running; after a game
		// ends, any tap resets the board.
		if ((CAN_MOVE) && (!GAME_ENDED)) {
			Log.v("IN MOVE  :_______________:", String.valueOf(event.getX()));
			boolean checkBoard = false;
			boolean colCheck = false;
			// The tap must fall inside the grid image; its x then picks the column whose
			// bottom-row slot spans it.
			if (background.getBoundingBox()
					.contains(event.getX(), event.getY())) {
				checkBoard = true;
			}

			if (checkBoard) {
				for (int i = 0; i < COLS; i++) {
					if ((event.getX() >= (board[0][i]).x)
							&& (event.getX() < (board[0][i]).x + board[0][i].width)) {
						this.COL = i;
						colCheck = true;
						break;
					}
				}
			}
			if (colCheck) {
				inBounds = true;
				CCPoint location = CCPoint.make(event.getX(), event.getY());
				Director.sharedDirector().convertCoordinate(location.x,
						location.y);
				// Add a new body/atlas sprite at the touched location

				if (board_state[this.COL] < ROWS) {
					// Further taps are blocked until canMove sets this back for a user's turn.
					CAN_MOVE = false; // wont be able to move until new
										// sprite finished creating

					addNewToken(this.COL);
				}
			}
		} else if (GAME_ENDED) {
			this.reset();
		}

		// True only when the tap hit a column, whether or not that column had room.
		return inBounds;
	}

	/**
	 * Logs one string per row, bottom row first, made of each slot's player value.
	 */
	public void showMatrix() {
		for (int i = 0; i < ROWS; i++) {
			String s = "";
			for (int j = 0; j < COLS; j++) {
				s = s + board[i][j].player;
			}
			Log.v("____________________________Rows:Cols___", s);
		}
	}

	/**
	 * Does nothing on each tick and resets the board when time runs out; canMove starts it when a
	 * game ends.
	 */
	class EndTimer extends CountDownTimer {
		public EndTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Board.this.reset();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Plays the computer's move: copies the slot owners into comp_board, searches for the best
	 * column and drops the token there. Depending on Difficulty, it sometimes swaps that choice
	 * for a random column. COL is overwritten, and canMove and tick then handle the token as they
	 * do a user's move.
	 */
	public void AComputersTurn(int player) {
		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLS; j++) {
				comp_board[i][j] = board[i][j].player;
			}
		}

		int Levels = 2;
		float StartStupid = 3;
		float StupidProb = 0.9f;

		// Levels is the search depth in plies, StartStupid is the number of computer moves before
		// random moves can happen, and StupidProb is their chance; an unknown Difficulty keeps the
		// EASY values.
		switch (Difficulty) {
		case EASY:
			Levels = 2;
			StartStupid = 3;
			StupidProb = 0.9f;
			break;
		case MEDIUM:
			Levels = 2;
			StartStupid = 6;
			StupidProb = 0.6f;
			break;
		case HARD:
			Levels = 2;
			StartStupid = 1000;
			StupidProb = 0;
			break;
		case EXPERT:
			Levels = 4;
			StartStupid = 1000;
			StupidProb = 0;
			break;
		}
		// With Integer.MAX_VALUE as the parent bound, the top call never cuts off and returns a
		// column.
		int BestCol = MaxMove(player, Levels, Integer.MAX_VALUE, "Col");
		moves++;

		// E.g. on EASY, from the computer's fourth move on, each move has a 90% chance of being a
		// random column; if that column is full, the searched column is kept. HARD and EXPERT
		// never reach 1000 moves, since a game has only 42 slots.
		if ((moves > StartStupid) && (Math.random() < StupidProb)) {
			int TryCol = (int) Math.floor(Math.random() * COLS);
			if (board_state[TryCol] < ROWS) {
				BestCol = TryCol;
			}
		}

		this.COL = BestCol;

		addNewToken(this.COL);
	}

	/**
	 * Maximizing half of the search for player. At level 0 it scores comp_board from player's
	 * side; otherwise it tries each open column left to right, asks MinMove for the value of the
	 * reply and keeps the highest. A want of "Col" returns the column; any other want returns the
	 * value.
	 */
	private int MaxMove(int player, int level, int ParentMin, String want) {
		int row = 0, val = 0;

		if (level > 0) {
			int MaxCol = 0;
			int MaxVal = -WINVAL * 10;

			for (int col = 0; col < COLS; col++) {
				row = board_state[col];
				if ((row < ROWS) && (row >= 0)) {

					// The trial token goes into comp_board and into the shared board_state, and
					// both are restored right after the recursive call, before any return.
					comp_board[row][col] = player;

					board_state[col]++;

					val = MinMove(player, level - 1, MaxVal, "Val");

					comp_board[row][col] = -1;

					board_state[col]--;

					row--;

					// A winning line ends the search at once, with its column or its score.
					if (val == WINVAL) {
						return "Val".equals(want) ? WINVAL : col;
					} else if (val > ParentMin) {
						// Cutoff: this value already beats the best the parent MinMove has, so the
						// parent will not pick this branch.
						return val;
					} else if (val > MaxVal) {
						// The strict comparison keeps the leftmost column on ties; if no column is
						// open, MaxCol stays 0.
						MaxVal = val;
						// Save this max
						MaxCol = col;
					}
				}
			}

			if ("Val".equals(want))
				return MaxVal;
			else
				return MaxCol;

		} else {
			return GetBoardVal(player);
		}
	}

	/**
	 * Minimizing half: places the opponent's token in each open column, asks MaxMove for the value
	 * and keeps the lowest. It returns early on exactly -WINVAL or on a value below ParentMax.
	 * Values are still scored from player's side, and both values of want return MinVal.
	 */
	private int MinMove(int player, int level, int ParentMax, String want) {
		int row = 0, val = 0, MinVal = 0;

		if (level > 0) {
			MinVal = WINVAL * 10;
			for (int col = 0; col < COLS; col++) {

				row = board_state[col];

				if ((row < ROWS) && (row >= 0)) {

					// Simulates the other side's token.
					if (player == PLAYER_RED)
						comp_board[row][col] = PLAYER_YELLOW;
					else
						comp_board[row][col] = PLAYER_RED;

					board_state[col]++;

					val = MaxMove(player, level - 1, MinVal, "Val");

					comp_board[row][col] = -1;

					board_state[col]--;

					row--;

					if (val == -WINVAL) {
						return -WINVAL;
					} else if (val < ParentMax) {
						// Cutoff: the value is below the parent's current maximum, so the parent
						// MaxMove will not take this branch.
						return val;
					} else if (val < MinVal) {
						MinVal = val;
					}
				}
			}

			if ("Val".equals(want))
				return MinVal;
			else
				return MinVal;

		} else {
			return GetBoardVal(player);
		}
	}

	/**
	 * Scores comp_board from player's side by summing Strength over the lines from fill_lines,
	 * each multiplied by its weight.
	 */
	public int GetBoardVal(int player) {
		int thesum = 0;
		int rowno;
		int[] theline;

		for (rowno = 0; rowno < linecount; rowno++) {
			theline = linecoords[rowno];
			thesum = thesum
					+ Strength(player, theline[0], theline[1], theline[2],
							theline[3]) * theline[4];
		}

		return thesum;
	}

	/**
	 * Scores one four-cell line, given its start cell and step, from the longest run of
	 * consecutive cells held by each side.
	 */
	public int Strength(int player, int row, int col, int rowchg, int colchg) {
		int player2 = 0;
		int TheStr = 0, pos = 0, MeInARow = 0, MeMaxInARow = 0, YouInARow = 0, YouMaxInARow = 0;

		if (player == PLAYER_YELLOW)
			player2 = PLAYER_RED;
		else
			player2 = PLAYER_YELLOW;

		MeInARow = 0;
		MeMaxInARow = 0;
		YouInARow = 0;
		YouMaxInARow = 0;

		for (pos = 0; pos < 4; pos++) {
			int posplayer = comp_board[row + pos * rowchg][col + pos * colchg];

			if (posplayer == player) {
				MeInARow = MeInARow + 1;
				if (MeInARow > MeMaxInARow)
					MeMaxInARow = MeInARow;
			} else {
				MeInARow = 0;
			}
			if (posplayer == player2) {
				YouInARow = YouInARow + 1;
				if (YouInARow > YouMaxInARow)
					YouMaxInARow = YouInARow;
			} else {
				YouInARow = 0;
			}
		}

		// Runs of 1, 2 and 3 score 1, 4 and 64, with 16 taken off per opposing token at 3, and the
		// opponent's runs subtract the same amounts. E.g. me, me, me, opponent gives 64 - 16 = 48,
		// then -1 = 47, while me, empty, me, me has a longest run of 2 and scores only 4.
		TheStr = 0;

		if (MeMaxInARow == 1)
			TheStr++;
		if (MeMaxInARow == 2)
			TheStr = TheStr + 4;
		if (MeMaxInARow == 3)
			TheStr = TheStr + 64 - YouMaxInARow * 16;
		// A full line returns exactly plus or minus WINVAL, replacing the rest of the score.
		if (MeMaxInARow == 4)
			TheStr = WINVAL;

		if (YouMaxInARow == 1)
			TheStr--;
		if (YouMaxInARow == 2)
			TheStr = TheStr - 4;
		if (YouMaxInARow == 3)
			TheStr = TheStr - 64 + 16 * MeMaxInARow;
		if (YouMaxInARow == 4)
			TheStr = -WINVAL;
		return TheStr;
	}

}
