/*
 * Runs a four-in-a-row game whose cocos2d Board is put into a scene on the GL surface view in
 * onStart, while the activity keeps the score. updateRed, updateYellow and updateDraw count each
 * result twice: in SharedPreferences under keys "col_row_col" and in in-memory tables that feed
 * the header labels and the stats dialog. The settings, stats and about dialogs are registered
 * under ids 1, 2 and 3, and their views are bound in onCreateDialog. Settings choices pass through
 * static fields and reach the board only when Set is pressed. onCreate loads the counters and
 * onStart creates the board, so every method that reads the board needs onStart to have run first.
 */
package com.alvalix.four;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alex.games.utils.AdmobLoader;
import com.cyritro.fourinalinehd.R;
import com.alvalix.four.dialog.DialogRegistry;
import com.alvalix.four.dialog.IDialogFinishedCallBack;
import com.alvalix.four.dialog.IDialogProtocol;
import com.alvalix.four.dialog.ManagedActivityDialog;
import com.alvalix.four.dialog.ManagedDialogsActivity;
import com.alvalix.four.dialog.SettingsGenericPromptDialog;
import com.alvalix.four.nodes.Board;
import com.google.android.gms.ads.AdView;

import custom.online.adslib.TaskFragment;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.CCGLSurfaceView;

public class Connect4Activity extends ManagedDialogsActivity implements IDialogFinishedCallBack{
	
	AdmobLoader admobLoader;
	
	/**
	 * Replaced by a new instance on every onStart. The stats, header and settings code reads its
	 * COMP_PLAYER, Difficulty and USER_PLAYER, so it needs onStart to have run first.
	 */
	Board board;
    private CCGLSurfaceView mGLSurfaceView;
	static float boardScale = 0.8f;
	static float boardScaleDp;
	SharedPreferences prefs;
	
	private DialogRegistry dr;
	private SettingsGenericPromptDialog sgpd;
	private SettingsGenericPromptDialog statsgpd;
	private SettingsGenericPromptDialog aboutgpd;
	ToggleButton[] nr_players;
	ToggleButton[] single_player_color;
	ToggleButton[] difficulty_details;
	ImageView setButton;
	ImageView cancelButton;
	TextView red_score;
	TextView yellow_score;
	TextView draw_score;	
	Button current_turn;
	Button comp_turn;
	ImageView close_about;
	ImageView close_stats;
	ImageView reset;
	ProgressDialog progressDialog;
	
	/**
	 * The settings toggles write these static choices, and they reach the board only when Set is
	 * pressed. SINGLE_PLAYER also picks which table the stats dialog shows and which one reset
	 * clears, while the counting and header methods go by board.COMP_PLAYER instead.
	 */
	public static boolean SINGLE_PLAYER = true;
	public static int MY_COLOR = Board.PLAYER_RED;
	public static int DIFFICULTY = Board.MEDIUM;

	/**
	 * Single-player counts. Rows 0 to 3 follow EASY, MEDIUM, HARD and EXPERT, and row 4 is the
	 * dialog's total row. Columns 0, 1 and 2 feed the red, yellow and draw scores, matching
	 * preference keys col_row_col.
	 */
	TextView[][] statsTable;
	int[][] statsTableInt ;

	/**
	 * Two-player counterparts, stored under col_5_0 to col_5_2 in the same column order.
	 */
	TextView[] statsTableMulty;
	int[]  statsTableIntMulty;
	TableLayout statsMulty;
	TableLayout statsSingle;
	/**
	 * Runs before onCreate, so it builds only objects that need no window: the three dialogs with
	 * the ids 1, 2 and 3 that onCreateDialog and dismissDialog use, and the arrays that
	 * createViews and createStatViews fill later.
	 */
	public Connect4Activity(){

		dr  = new DialogRegistry();
		sgpd  = new SettingsGenericPromptDialog(this, 1, null, R.layout.settings);
		statsgpd  = new SettingsGenericPromptDialog(this, 2, null, R.layout.stats);
		aboutgpd  = new SettingsGenericPromptDialog(this, 3, null, R.layout.about);		
		nr_players  = new ToggleButton[2];
		single_player_color  = new ToggleButton[2];
		difficulty_details  = new ToggleButton[4];
		setButton  = null;
		cancelButton  = null;
		red_score = null;
		yellow_score = null;
		draw_score  = null;	
		current_turn  = null;
		comp_turn  = null;
		close_about  = null;
		close_stats  = null;
		reset  = null;
		progressDialog  = null;
		statsTable = new TextView[6][3];
		statsTableInt = new int[6][3];
		statsTableMulty = new TextView[3];
		statsTableIntMulty = new int[3];
		statsMulty = null;
		statsSingle =null;
		counter = 0;
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Please Wait...");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Needs prefs from the line above. It loads the counters before any view exists, so
        // updateHeaderScore in onResume can show them.
        updateStatsTableInt();
        red_score  = (TextView)findViewById(R.id.red_score);
        yellow_score  = (TextView)findViewById(R.id.yellow_score);
        draw_score  = (TextView)findViewById(R.id.draw_score);	

        current_turn  = (Button)findViewById(R.id.current_turn);
        comp_turn  = (Button)findViewById(R.id.comp_turn);

        mGLSurfaceView = (CCGLSurfaceView) findViewById(R.id.ccglview);

        
        // Puts the three dialogs into the registry that onCreateDialog and onPrepareDialog
        // consult.
        registerDialogs();
        
        admobLoader = new AdmobLoader((AdView) this.findViewById(R.id.ad), this);
    	admobLoader.setInterstetialKey(getResources().getString(R.string.key_interstetial));

    	admobLoader.loadBanner();
    	admobLoader.loadOnlyInterestetial();
    	
    	
        TaskFragment.StartAddRequest(this);
    }	
	/**
	 * Posts to the UI thread, so it can be called from any thread; hideDialog works the same way.
	 */
	public void showDialog() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.show();
				}
			});
	}
	public void hideDialog() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
				}
			});
	}

	/**
	 * Counts a red-column result. With a computer opponent (COMP_PLAYER not -1) it adds one to the
	 * difficulty's row in column 0, for example MEDIUM writes col_1_0 and statsTableInt[1][0]. In
	 * two-player mode it adds to col_5_0. A difficulty outside the four cases records nothing.
	 * Each key is read, incremented and committed at once.
	 */
	public void updateStatsUser() {
		if (board.COMP_PLAYER != -1) {
			switch (board.Difficulty) {
				case Board.EASY:
					prefs.edit().putInt("col_0_0", prefs.getInt("col_0_0", 0) + 1).commit();
					statsTableInt[0][0] += 1;
					break;
				case Board.MEDIUM:
					prefs.edit().putInt("col_1_0", prefs.getInt("col_1_0", 0) + 1).commit();
					statsTableInt[1][0] += 1;
					break;
				case Board.HARD:
					prefs.edit().putInt("col_2_0", prefs.getInt("col_2_0", 0) + 1).commit();
					statsTableInt[2][0] += 1;
					break;
				case Board.EXPERT:
					prefs.edit().putInt("col_3_0", prefs.getInt("col_3_0", 0) + 1).commit();
					statsTableInt[3][0] += 1;
					break;
				default:
					break;
			}
		} else {
			prefs.edit().putInt("col_5_0", prefs.getInt("col_5_0", 0) + 1).commit();
			statsTableIntMulty[0] += 1;
		}
	}
	/**
	 * Same scheme as updateStatsUser for column 1; for example a HARD result goes to col_2_1 and
	 * statsTableInt[2][1].
	 */
	public void updateStatsComp() {
		if (board.COMP_PLAYER != -1) {
			switch (board.Difficulty) {
				case Board.EASY:
					prefs.edit().putInt("col_0_1", prefs.getInt("col_0_1", 0) + 1).commit();
					statsTableInt[0][1] += 1;
					break;
				case Board.MEDIUM:
					prefs.edit().putInt("col_1_1", prefs.getInt("col_1_1", 0) + 1).commit();
					statsTableInt[1][1] += 1;
					break;
				case Board.HARD:
					prefs.edit().putInt("col_2_1", prefs.getInt("col_2_1", 0) + 1).commit();
					statsTableInt[2][1] += 1;
					break;
				case Board.EXPERT:
					prefs.edit().putInt("col_3_1", prefs.getInt("col_3_1", 0) + 1).commit();
					statsTableInt[3][1] += 1;
					break;
				default:
					break;
			}
		} else {
			prefs.edit().putInt("col_5_1", prefs.getInt("col_5_1", 0) + 1).commit();
			statsTableIntMulty[1] += 1;
		}
	}
	/**
	 * Same scheme for column 2, the draws; two-player draws go to col_5_2.
	 */
	public void updateStatsDraw() {
		if (board.COMP_PLAYER != -1) {
			switch (board.Difficulty) {
				case Board.EASY:
					prefs.edit().putInt("col_0_2", prefs.getInt("col_0_2", 0) + 1).commit();
					statsTableInt[0][2] += 1;
					break;
				case Board.MEDIUM:
					prefs.edit().putInt("col_1_2", prefs.getInt("col_1_2", 0) + 1).commit();
					statsTableInt[1][2] += 1;
					break;
				case Board.HARD:
					prefs.edit().putInt("col_2_2", prefs.getInt("col_2_2", 0) + 1).commit();
					statsTableInt[2][2] += 1;
					break;
				case Board.EXPERT:
					prefs.edit().putInt("col_3_2", prefs.getInt("col_3_2", 0) + 1).commit();
					statsTableInt[3][2] += 1;
					break;
				default:
					break;
			}
		} else {
			prefs.edit().putInt("col_5_2", prefs.getInt("col_5_2", 0) + 1).commit();
			statsTableIntMulty[2] += 1;
		}
	}	
	/**
	 * Records the stat on the calling thread, then posts the label change. The label is parsed as
	 * an int and incremented, so its text must hold a plain number, as updateHeaderScore and
	 * resetStatsTable leave it.
	 */
	public void updateRed() {
		updateStatsUser();
		runOnUiThread(new Runnable() {
			public void run() {
				int i = Integer.parseInt(red_score.getText().toString());
				i += 1;
				red_score.setText(String.valueOf(i));
			}
		});
	}

	/**
	 * Yellow counterpart of updateRed, through updateStatsComp and the yellow label.
	 */
	public void updateYellow() {
		updateStatsComp();
		runOnUiThread(new Runnable() {
			public void run() {
				int i = Integer.parseInt(yellow_score.getText().toString());
				i += 1;
				yellow_score.setText(String.valueOf(i));
			}
		});
	}

	/**
	 * Draw counterpart of updateRed, through updateStatsDraw and the draw label.
	 */
	public void updateDraw() {
		updateStatsDraw();
		runOnUiThread(new Runnable() {
			public void run() {
				int i = Integer.parseInt(draw_score.getText().toString());
				i += 1;
				draw_score.setText(String.valueOf(i));
			}
		});

	}
	/**
	 * Builds a square token for the turn buttons: 20 dp, or 50 dp on tablets, converted to pixels
	 * by screen density, so 20 dp at density 2.0 gives 40 px. setBounds is needed because
	 * setCompoundDrawables draws with the drawable's own bounds.
	 */
	Drawable getToken (int resource) {
		Drawable marker = getResources().getDrawable(resource);
		int width, height = 0;
		int size = 20;
		if (Utils.isTabletDevice(this)) {
			size = 50;
		}
		width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
		height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
		marker.setBounds(0, 0, width, height);
		return marker;
	}
	/**
	 * Posts to the UI thread. The token sits right of the current-turn label: red for PLAYER_RED,
	 * yellow for any other value.
	 */
	public void updatePlayer(final int current_player) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (current_player == Board.PLAYER_RED) {
					current_turn.setCompoundDrawables(null, null, getToken(R.drawable.redsettings), null);
				} else {
					current_turn.setCompoundDrawables(null, null, getToken(R.drawable.yellowsettings), null);
				}
			}
		});
	}

	/**
	 * Touches views directly, so it must be called on the UI thread, as onStart and the Set button
	 * do. Player 0 gets the red token and any other value gets yellow.
	 */
	public void updateCompPlayer(final int comp_player) {
		// Stays empty for a difficulty outside the four cases, which leaves the label blank.
		String text = "";
		switch (board.Difficulty) {
			case Board.EASY:
				text = "Easy ";
				break;
			case Board.MEDIUM:
				text = "Medium ";
				break;
			case Board.HARD:
				text = "Hard ";
				break;
			case Board.EXPERT:
				text = "Expert ";
				break;
			default:
				break;
		}
		if (comp_player == Board.PLAYER_RED) {
			comp_turn.setCompoundDrawables(getToken(R.drawable.redsettings), null, null, null);
		} else {
			comp_turn.setCompoundDrawables(getToken(R.drawable.yellowsettings), null, null, null);
		}
		// The padding is given in pixels.
		comp_turn.setCompoundDrawablePadding(10);
		comp_turn.setText(text);
	}
	
	int counter = 0;
	
	
	@Override
	public void onBackPressed(){
		// If show_rate_counter is 1 or more, the exit dialog with interstitial opens directly.
		// Otherwise the rate pop-up is shown, and its click listener opens the same exit dialog.
		// super is not called, so the back press does not finish the activity in this method.
		counter++;
		int x = prefs.getInt("show_rate_counter", 0);
		if(x >= 1){
			admobLoader.showExitDialogWInterestetial(this);
		}else{
			com.customdialogs.Utils.ShowRatePopUp(prefs, this, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					admobLoader.showExitDialogWInterestetial(Connect4Activity.this);
				}
			});
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared cocos2d texture cache when the activity is destroyed.
        TextureManager.sharedTextureManager().removeAllTextures();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        // Binds the shared Director to this activity's GL view and sets portrait orientation
        // before a scene runs.
        Director.sharedDirector().attachInView(mGLSurfaceView);
        Director.sharedDirector().setLandscape(false);

        Scene scene = Scene.node();
        // A new Board on each start brings new game state. updateCompPlayer reads its Difficulty,
        // so it runs after construction, and onStart is on the UI thread as that method requires.
        board = new Board();
        scene.addChild(board);

        updateCompPlayer(board.COMP_PLAYER);        
        Director.sharedDirector().runWithScene(scene);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();

        Director.sharedDirector().pause();
        
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Restarts drawing and refreshes the header from the in-memory counters. This relies on
        // the board that onStart creates, and the activity lifecycle runs onStart before onResume.
        Director.sharedDirector().resume();
        updateHeaderScore();
    }

	@Override
	public void registerDialog(IDialogProtocol idp) {
		dr.registerDialog(idp);
	}
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// The registry builds the dialog first, so its prompt view exists when createViews,
		// createStatViews or createAboutViews binds buttons and listeners to it. Ids 1 to 3 are
		// the ones given in the constructor.
		Dialog d = dr.create(id);

		if ((id == 1)) {
			createViews();
		} else if ((id == 2)) {
			createStatViews();
		} else if ((id == 3)) {
			createAboutViews();
		}
		return d;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		dr.prepare(dialog, id);
		
		// Refreshes the stats table each time dialog 2 is prepared, using the views bound by
		// createStatViews.
		if (id == 2) {
			updateStatsTable ();
		}
	}
	@Override
	public void dialogFinished(ManagedActivityDialog dialog, int buttonId) {

	}
	@Override
	public void registerDialogs() {
		registerDialog(sgpd);
		registerDialog(statsgpd);
		registerDialog(aboutgpd);
	}
	public void doDialogClick(View view) {
		view.getId();
	}
	/**
	 * The settings, stats and about cases open dialogs, and the *_assoc cases let a tap on an
	 * option's row toggle its ToggleButton. The enabled check matters because each listener
	 * disables the chosen button, so tapping the row of the current choice does nothing and one
	 * option stays selected. These cases need createViews to have filled the arrays.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
			case R.id.settings:
			case R.id.comp_turn:
				sgpd.create();
				sgpd.show();
				break;
			case R.id.stats1:
			case R.id.stats2:
				statsgpd.create();
				statsgpd.show();
				break;
			case R.id.about1:
			case R.id.about2:
				aboutgpd.create();
				aboutgpd.show();
				break;
			case R.id.single_assoc:
				if (nr_players[0].isEnabled())
					nr_players[0].toggle();
				break;  
			case R.id.multy_assoc:
				if (nr_players[1].isEnabled())
					nr_players[1].toggle();
				break;
			case R.id.red_assoc:
				if (single_player_color[0].isEnabled())
					single_player_color[0].toggle();
				break;  
			case R.id.yellow_assoc:
				if (single_player_color[1].isEnabled())
					single_player_color[1].toggle();
				break;
			case R.id.easy_assoc:
				if (difficulty_details[0].isEnabled())
					difficulty_details[0].toggle();
				break;  
			case R.id.medium_assoc:
				if (difficulty_details[1].isEnabled())
					difficulty_details[1].toggle();
				break;
			case R.id.hard_assoc:
				if (difficulty_details[2].isEnabled())
					difficulty_details[2].toggle();
				break;  
			case R.id.expert_assoc:
				if (difficulty_details[3].isEnabled())
					difficulty_details[3].toggle();
				
				break;
			default:
				break;
        }

	}
	/**
	 * Shows the counters for the board's current mode: the difficulty's row when a computer plays
	 * (EXPERT reads row 3), and the two-player counters otherwise. A difficulty outside the four
	 * cases leaves the labels as they were. It touches views directly, so it must run on the UI
	 * thread.
	 */
	public void updateHeaderScore() {
		if (board.COMP_PLAYER != -1) {
			switch (board.Difficulty)	{
				case Board.EASY:
					red_score.setText(String.valueOf(statsTableInt[0][0]));
					yellow_score.setText(String.valueOf(statsTableInt[0][1]));
					draw_score.setText(String.valueOf(statsTableInt[0][2]));
					break;
				case Board.MEDIUM:
					red_score.setText(String.valueOf(statsTableInt[1][0]));
					yellow_score.setText(String.valueOf(statsTableInt[1][1]));
					draw_score.setText(String.valueOf(statsTableInt[1][2]));
					break;
				case Board.HARD:
					red_score.setText(String.valueOf(statsTableInt[2][0]));
					yellow_score.setText(String.valueOf(statsTableInt[2][1]));
					draw_score.setText(String.valueOf(statsTableInt[2][2]));
					break;
				case Board.EXPERT:
					red_score.setText(String.valueOf(statsTableInt[3][0]));
					yellow_score.setText(String.valueOf(statsTableInt[3][1]));
					draw_score.setText(String.valueOf(statsTableInt[3][2]));
					break;
				default:
					break;
			}
		} else {
			red_score.setText(String.valueOf(statsTableIntMulty[0]));
			yellow_score.setText(String.valueOf(statsTableIntMulty[1]));
			draw_score.setText(String.valueOf(statsTableIntMulty[2]));
		}
	}
	/**
	 * Binds the settings dialog. Each group of toggles acts as a radio group: checking a button
	 * unchecks the others, disables the chosen one so it cannot be unchecked, enables the rest and
	 * writes the matching static field.
	 */
	private void createViews() {
		View promptView = sgpd.getPromptView();
		
		nr_players[0] = (ToggleButton)promptView.findViewById(R.id.single);
        nr_players[1] = (ToggleButton)promptView.findViewById(R.id.multy);
        single_player_color[0] = (ToggleButton)promptView.findViewById(R.id.red);
        single_player_color[1] = (ToggleButton)promptView.findViewById(R.id.yellow);
        difficulty_details[0] = (ToggleButton)promptView.findViewById(R.id.easy);
        difficulty_details[1] = (ToggleButton)promptView.findViewById(R.id.medium);
        difficulty_details[2] = (ToggleButton)promptView.findViewById(R.id.hard);
        difficulty_details[3] = (ToggleButton)promptView.findViewById(R.id.expert);
        
        setButton = (ImageView) promptView.findViewById(R.id.set);
        cancelButton = (ImageView) promptView.findViewById(R.id.close);
        cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismissDialog(1);
				}
			});
        setButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// When the chosen color differs from the board's user color, the red and
					// yellow counts swap. For example, a row holding 4 in column 0 and 7 in column
					// 1 becomes 7 and 4; this is done for rows 0 to 4 and for the two-player
					// counts. Only the in-memory arrays and labels swap, and the stored preference
					// values stay as they are.
					if ((board.USER_PLAYER != MY_COLOR)) {
						CharSequence text = red_score.getText();
						red_score.setText(yellow_score.getText());
						yellow_score.setText(text);
						
						int aux;
						for(int i=0;i<5;i++) {
							aux = statsTableInt[i][0];
							statsTableInt[i][0] = statsTableInt[i][1];
							statsTableInt[i][1] = aux;
						}
						aux = statsTableIntMulty[0];
						statsTableIntMulty[0] = statsTableIntMulty[1];
						statsTableIntMulty[1] = aux;
					}
					board.CURRENT_PLAYER = MY_COLOR;
					board.USER_PLAYER = MY_COLOR;
					board.setDifficulty(DIFFICULTY);
					// Copies CURRENT_PLAYER after it was set to MY_COLOR, so the chosen color
					// moves first.
					board.FIRST_PLAYER = board.CURRENT_PLAYER;
					
					if (SINGLE_PLAYER) {
						findViewById(R.id.single_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.multy_layout).setVisibility(View.GONE);
						board.addComputer();
						updateCompPlayer(board.COMP_PLAYER);
					} else {
						findViewById(R.id.single_layout).setVisibility(View.GONE);
						findViewById(R.id.multy_layout).setVisibility(View.VISIBLE);
						updatePlayer(board.CURRENT_PLAYER);
						board.removeComputer();
					}
					// Runs after the computer is added or removed, so it reads the mode just set.
					// reset then restarts the game with the new settings.
					updateHeaderScore();
					board.reset();			
					dismissDialog(1);
				}
			});

            
        nr_players[0].setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						nr_players[1].setChecked(false);
						SINGLE_PLAYER = true;
						nr_players[0].setEnabled(false);
						nr_players[1].setEnabled(true);
					}
				}
			});
        nr_players[1].setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						nr_players[0].setChecked(false);
						SINGLE_PLAYER = false;
						nr_players[1].setEnabled(false);
						nr_players[0].setEnabled(true);
					}
				}
			});

        single_player_color[0].setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						single_player_color[1].setChecked(false);
						single_player_color[1].setEnabled(true);
						single_player_color[0].setEnabled(false);
						MY_COLOR = Board.PLAYER_RED;
					}
				}
			});
        single_player_color[1].setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						single_player_color[0].setChecked(false);
						single_player_color[1].setEnabled(false);
						single_player_color[0].setEnabled(true);
						MY_COLOR = Board.PLAYER_YELLOW;
					}
				}
			});

        difficulty_details[0].setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						difficulty_details[1].setChecked(false);
						difficulty_details[2].setChecked(false);
						difficulty_details[3].setChecked(false);
						difficulty_details[0].setEnabled(false);
						difficulty_details[1].setEnabled(true);
						difficulty_details[2].setEnabled(true);
						difficulty_details[3].setEnabled(true);             
						DIFFICULTY = Board.EASY;
					}
				}
			});
        difficulty_details[1].setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						difficulty_details[0].setChecked(false);
						difficulty_details[2].setChecked(false);
						difficulty_details[3].setChecked(false);
						difficulty_details[0].setEnabled(true);
						difficulty_details[1].setEnabled(false);
						difficulty_details[2].setEnabled(true);
						difficulty_details[3].setEnabled(true);

						DIFFICULTY = Board.MEDIUM;
					}
				}
			});
        difficulty_details[2].setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						difficulty_details[0].setChecked(false);
						difficulty_details[1].setChecked(false);
						difficulty_details[3].setChecked(false);
						difficulty_details[0].setEnabled(true);
						difficulty_details[1].setEnabled(true);
						difficulty_details[2].setEnabled(false);
						difficulty_details[3].setEnabled(true);             
						DIFFICULTY = Board.HARD;
					}
				}
			});
        difficulty_details[3].setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						difficulty_details[0].setChecked(false);
						difficulty_details[1].setChecked(false);
						difficulty_details[2].setChecked(false);
						difficulty_details[0].setEnabled(true);
						difficulty_details[1].setEnabled(true);
						difficulty_details[2].setEnabled(true);
						difficulty_details[3].setEnabled(false);
						DIFFICULTY = Board.EXPERT;
					}
				}
			});
        // Selects red, single player and medium each time the dialog is created. The listeners are
        // attached above, so any of these calls that changes a button's state also resets the
        // matching static field.
        single_player_color[0].setChecked(true);
        nr_players[0].setChecked(true);
        difficulty_details[1].setChecked(true);
    }

	/**
	 * Fills the stats dialog and shows the table that SINGLE_PLAYER selects. Rows 0 to 4 first get
	 * their own counts, then row 4 is overwritten with column sums over rows 0 to 4; red counts 2,
	 * 3, 0, 1 and 0 give a total of 6. Needs createStatViews to have bound the views.
	 */
	public void updateStatsTable() {
		int sum_red = 0;
		int sum_yellow = 0;
		int sum_draw = 0;

		if (SINGLE_PLAYER) {
			statsSingle.setVisibility(View.VISIBLE);
			statsMulty.setVisibility(View.GONE);
		}	else {
			statsSingle.setVisibility(View.GONE);
			statsMulty.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 3; j++) {
				statsTable[i][j].setText(String.valueOf(statsTableInt[i][j]));
			}
			sum_red += statsTableInt[i][0];
			sum_yellow += statsTableInt[i][1];
			sum_draw += statsTableInt[i][2];
		}
		statsTable[4][0].setText(String.valueOf(sum_red));
		statsTable[4][1].setText(String.valueOf(sum_yellow));
		statsTable[4][2].setText(String.valueOf(sum_draw));

		statsTableMulty[0].setText(String.valueOf(statsTableIntMulty[0]));
		statsTableMulty[1].setText(String.valueOf(statsTableIntMulty[1]));
		statsTableMulty[2].setText(String.valueOf(statsTableIntMulty[2]));
	}
	/**
	 * Reads every counter back from preferences, with 0 for a missing key; for example i=2, j=1
	 * reads col_2_1.
	 */
	public void updateStatsTableInt() {
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 3; j++) {
				statsTableInt[i][j] = prefs.getInt("col_" + String.valueOf(i) + "_" + String.valueOf(j), 0);
			}
		}
		statsTableIntMulty[0] = prefs.getInt("col_" + String.valueOf(5) + "_" + String.valueOf(0), 0);
		statsTableIntMulty[1] = prefs.getInt("col_" + String.valueOf(5) + "_" + String.valueOf(1), 0);
		statsTableIntMulty[2] = prefs.getInt("col_" + String.valueOf(5) + "_" + String.valueOf(2), 0);
	}
	/**
	 * Clears only the table of the mode SINGLE_PLAYER selects, both the stored keys and the
	 * arrays. Then it refreshes the dialog and sets all three header labels to 0.
	 */
	public void resetStatsTable() {
		if (SINGLE_PLAYER) {
			for (int i = 0; i < 5; i++) {
				for (int j = 0; j < 3; j++) {
					prefs.edit().remove("col_" + String.valueOf(i) + "_" + String.valueOf(j)).commit();
					statsTableInt[i][j] = 0;
				}
			}
			statsTableInt[4][0] = 0;
			statsTableInt[4][1] = 0;
			statsTableInt[4][2] = 0;

		} else {
			statsTableIntMulty[0] = 0;
			statsTableIntMulty[1] = 0;
			statsTableIntMulty[2] = 0;

			prefs.edit().remove("col_" + String.valueOf(5) + "_" + String.valueOf(0)).commit();
			prefs.edit().remove("col_" + String.valueOf(5) + "_" + String.valueOf(1)).commit();
			prefs.edit().remove("col_" + String.valueOf(5) + "_" + String.valueOf(2)).commit();
		}
		updateStatsTable();
		yellow_score.setText(String.valueOf(0));
		red_score.setText(String.valueOf(0));
		draw_score.setText(String.valueOf(0));
	}
	/**
	 * Binds view ids by position: textViewRC goes to statsTable[R-1][C-1] for R from 1 to 5, and
	 * row 6 goes to the two-player array.
	 */
	private void createStatViews() {

		View promptView = statsgpd.getPromptView();

		statsTable [0][0] = (TextView) promptView.findViewById(R.id.textView11);
		statsTable [0][1] = (TextView) promptView.findViewById(R.id.textView12);
		statsTable [0][2] = (TextView) promptView.findViewById(R.id.textView13);
		statsTable [1][0] = (TextView) promptView.findViewById(R.id.textView21);
		statsTable [1][1] = (TextView) promptView.findViewById(R.id.textView22);
		statsTable [1][2] = (TextView) promptView.findViewById(R.id.textView23);

		statsTable [2][0] = (TextView) promptView.findViewById(R.id.textView31);
		statsTable [2][1] = (TextView) promptView.findViewById(R.id.textView32);
		statsTable [2][2] = (TextView) promptView.findViewById(R.id.textView33);
		statsTable [3][0] = (TextView) promptView.findViewById(R.id.textView41);
		statsTable [3][1] = (TextView) promptView.findViewById(R.id.textView42);
		statsTable [3][2] = (TextView) promptView.findViewById(R.id.textView43);

		statsTable [4][0] = (TextView) promptView.findViewById(R.id.textView51);
		statsTable [4][1] = (TextView) promptView.findViewById(R.id.textView52);
		statsTable [4][2] = (TextView) promptView.findViewById(R.id.textView53);
		
		statsTableMulty[0] = (TextView) promptView.findViewById(R.id.textView61);
		statsTableMulty[1] = (TextView) promptView.findViewById(R.id.textView62);
		statsTableMulty[2] = (TextView) promptView.findViewById(R.id.textView63);

		statsMulty = (TableLayout) promptView.findViewById(R.id.stats_multy);
		statsSingle = (TableLayout) promptView.findViewById(R.id.stats_single);
		
		close_stats = (ImageView) promptView.findViewById(R.id.close_stats);
		reset = (ImageView) promptView.findViewById(R.id.reset);
		
		close_stats.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismissDialog(2);
				}
			});
        // Reset clears only the current mode's counts; see resetStatsTable.
        reset.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					resetStatsTable();
				}
			});		
		
	}

	/**
	 * Binds the about dialog's close button to dismiss dialog 3.
	 */
	private void createAboutViews() {
		View promptView = aboutgpd.getPromptView();
		close_about = (ImageView) promptView.findViewById(R.id.close_about);
			
		close_about.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismissDialog(3);
				}
			});
	}

}
