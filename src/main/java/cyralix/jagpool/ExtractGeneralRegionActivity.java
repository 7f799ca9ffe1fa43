/*
 * Runs a drag-to-shoot pool game across 21 built-in layouts, some with fixed, sliding or rotating
 * walls: the cue ball is flicked to knock coloured balls into a black pocket ball. A background
 * thread posts draw_balls to the UI thread about every 8 ms, so game state in mBalls, mWalls and
 * the counters changes only on the UI thread. onWindowFocusChanged measures the view, creates the
 * bitmap and calls load_level. Ball and Side read that measured size, so levels must be built
 * after it. Finishing a level saves hit counts in SharedPreferences and, once silent sign-in from
 * onResume has set the Games clients, submits a score and unlocks achievements.
 */
package cyralix.jagpool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;

public class ExtractGeneralRegionActivity extends Activity {
	private String m_imageFileName = "";
	private SharedPreferences mSharedPref;
	private int m_days = 45;
	private String m_descriptionFilter = "";
	private String m_amountFilter = "";
	private Boolean m_verifiedFilter = false;
	private char m_compareFilter = '=';
	private int m_categoryFilter= -1;
	private Bitmap mTransformed;
	/**
	 * Draws into mTableBitmap, which is the ImageView's content. Both stay null until
	 * onWindowFocusChanged creates them.
	 */
	private Canvas mCanvas;
	private int mNumBalls = 0;
	/**
	 * In every layout load_level builds, index 0 is the black pocket and index 1 the white cue
	 * ball. mNumBalls is the count in use.
	 */
	private Ball mBalls[];
	private int mNumWalls = 0;
	private Side mWalls[];
	/**
	 * Size of the ImageView in pixels. Every level position, radius and wall thickness is scaled
	 * from these two values.
	 */
	private int mFinalHeight, mFinalWidth; 
	/**
	 * Set by load_level for the last six layouts. It turns on wall motion in draw_balls and
	 * silences the wall sound in Side.
	 */
	private boolean mHasMovingWalls;
	private Bitmap mTableBitmap;
	/**
	 * True from a touch-down near the cue ball until the touch-up that shoots it. While it is set,
	 * draw_balls paints the aim line.
	 */
	private boolean mAimingMode = false;
	/**
	 * Replaced by the view's diagonal in onWindowFocusChanged, so the aim line always reaches past
	 * the view edge.
	 */
	private int mAimLineLength = 2000;
	/**
	 * Last ACTION_MOVE point, already clamped 15 px inside the bitmap. The aim line points at it.
	 */
	private int xTouch, yTouch;
	private int mNumLevels;
	private int mCurrentLevel = 1;
	/**
	 * Balls pocketed in the current attempt. It numbers each pocketed ball's orderPocketed and
	 * decides which pocketed ball is still drawn.
	 */
	private int mNumPocketedBalls = 0;
	/**
	 * Counted at each aiming touch-down. It is reset when the level restarts and after each
	 * finished level.
	 */
	private int mNumHits = 0;
	private double mSpeedScale = 1.0;
	/**
	 * Frame period. mFPSFactor scales per-frame speeds relative to a 10 ms frame, so at 8 ms it is
	 * 0.8, and the friction factor is 0.993^0.8, about 0.9944 per frame.
	 */
	private long millisecondsSleep = 8;
	private double mFPSFactor = millisecondsSleep / 10.0;
	private double mDecelerationFactor = Math.pow(0.993, mFPSFactor);
	private int mMaxLevelAchieved = 1;
	/**
	 * Static, so one pool serves every instance. mMute is static too, so the mute choice survives
	 * a new activity instance in the same process.
	 */
	private static SoundPool soundPool;
    private static HashMap<String, Integer> soundPoolMap;
    private static boolean mMute;
    /**
     * Volatile because the loop thread reads it while onDestroy writes it on the UI thread.
     */
    private volatile boolean mDestroyed = false;
    private String email_msg;
    private ViewGroup mContainerView;
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    private static final String DIALOG_ERROR = "dialog_error";
    private boolean mResolvingError = false;
    private String mAccount;
    private GoogleSignInClient mGoogleSignInClient;
    private LeaderboardsClient mLeaderboardsClient;
    private AchievementsClient mAchievementsClient;
    private static final String LEADERBOARD_ID = "LEADERBOARD_ID_PLACEHOLDER";
    /**
     * Entry k belongs to level k+1; draw_balls unlocks entries by index when a level is finished.
     */
    private static final String[] MY_ACHIEVEMENT_IDS = new String[]{
            "ACHIEVEMENT_ID_PLACEHOLDER_01",
            "ACHIEVEMENT_ID_PLACEHOLDER_02",
            "ACHIEVEMENT_ID_PLACEHOLDER_03",
            "ACHIEVEMENT_ID_PLACEHOLDER_04",
            "ACHIEVEMENT_ID_PLACEHOLDER_05",
            "ACHIEVEMENT_ID_PLACEHOLDER_06",
            "ACHIEVEMENT_ID_PLACEHOLDER_07",
            "ACHIEVEMENT_ID_PLACEHOLDER_08",
            "ACHIEVEMENT_ID_PLACEHOLDER_09",
            "ACHIEVEMENT_ID_PLACEHOLDER_10",
            "ACHIEVEMENT_ID_PLACEHOLDER_11",
            "ACHIEVEMENT_ID_PLACEHOLDER_12",
            "ACHIEVEMENT_ID_PLACEHOLDER_13",
            "ACHIEVEMENT_ID_PLACEHOLDER_14",
            "ACHIEVEMENT_ID_PLACEHOLDER_15",
            "ACHIEVEMENT_ID_PLACEHOLDER_16",
            "ACHIEVEMENT_ID_PLACEHOLDER_17",
            "ACHIEVEMENT_ID_PLACEHOLDER_18",
            "ACHIEVEMENT_ID_PLACEHOLDER_19",
            "ACHIEVEMENT_ID_PLACEHOLDER_20",
    };
    private GoogleApiClient mGoogleApiClient;
    public FeedReaderDbHelper mDbHelper;
    private ImageView myImage;
    private ArrayList<String> m_spinnerArray;
    private ArrayList<Integer> m_categoryIds;
	public static final String TAG = "Rou";
	public static final String ROU = "Rou";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract_photo);
		// Client for games sign-in; signInSilently, called from onResume, uses it to obtain the
		// account.
		mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        mContainerView = (ViewGroup) findViewById(R.id.container);
        mSharedPref = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		mDbHelper = new FeedReaderDbHelper(this);
		mAccount = getIntent().getStringExtra("ACCOUNT");
        myImage = (ImageView) findViewById(R.id.imageView1);
        // Before the first layout pass these are normally zero, which is why onWindowFocusChanged
        // reads the size again.
        mFinalHeight = myImage.getHeight();
        mFinalWidth = myImage.getWidth();
        System.out.println("1: Height: " + mFinalHeight + " Width: " + mFinalWidth);
        // init restores the saved level and sets the seek bar to 50 before setup_image installs
        // its listener. mSpeedScale therefore keeps its default of 1.0, which matches 50/50.
        init();
        setup_image();
        init_sounds(this);
		// Game loop: redraws the table on the UI thread every few milliseconds
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
				// The loop ends once the activity is destroyed, and an interrupt is only logged.
				// Game state is changed only on the UI thread through post, never on this thread.
				while(!mDestroyed) {
					try {
						Thread.sleep(millisecondsSleep);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// Posts before onWindowFocusChanged has built the bitmap do nothing, because
					// draw_balls returns at once while mTableBitmap is null.
					myImage.post(new Runnable() {
		                public void run() {
		                  draw_balls();
		                }
		            });
				}
	        }
	    };
	    // The thread is not stored anywhere; it stops on its next pass after onDestroy sets
	    // mDestroyed.
	    new Thread(myRunnable).start();
	}
	
	@Override
	protected void onDestroy() {
		// The loop thread sees this after its current sleep and exits without posting further
		// frames.
		mDestroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the Games clients are refreshed or cleared each time the
		// activity comes back.
		signInSilently();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Setup runs once, on the first focus change after the view has a positive height. While
		// the height is still zero, later focus changes try again.
		if(mFinalHeight>0)
			return;
	    mFinalHeight = myImage.getHeight();
        mFinalWidth = myImage.getWidth();
        System.out.println("2: Height: " + mFinalHeight + " Width: " + mFinalWidth);
        // Example: a 1080 x 1920 view gives sqrt(1166400 + 3686400), about 2203 px.
        mAimLineLength = (int) Math.sqrt(Math.pow(mFinalHeight,2) + Math.pow(mFinalWidth,2));
        // The bitmap matches the view's size, and ball and wall coordinates are pixel positions in
        // it.
        mTableBitmap = Bitmap.createBitmap(mFinalWidth, mFinalHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.GREEN);
		paint.setAntiAlias(true);
		mCanvas = new Canvas(mTableBitmap);
		mCanvas.drawPaint(paint);
        myImage.setImageBitmap(mTableBitmap);
        myImage.setVisibility(View.VISIBLE);
        // Loads the level restored by init from current_level, now that mFinalWidth and
        // mFinalHeight are known.
        load_level(mCurrentLevel);
	}
	
	/**
	 * Creates the shared pool with up to three simultaneous streams on AudioManager.STREAM_MUSIC
	 * and loads the five effects. playSound looks them up by these keys.
	 */
	public static void init_sounds(Context context) {
		 // Called again, the previous pool is released with its loaded sounds before the new one
		 // replaces it.
		 if (soundPool != null) {
			 soundPool.release();
		 }
		 soundPool = new SoundPool(
		                 3,
		                 AudioManager.STREAM_MUSIC,
		                 100);
		 // This builds the HashMap, which I use
		 // to figure out which ID to play. 
		 soundPoolMap = new HashMap<String, Integer>(5); 
		 // load returns an ID at once while decoding continues in the background. A play issued
		 // before loading ends can fail, and playSound then prints its message.
		 soundPoolMap.put("COLLISION", soundPool.load(context, R.raw.collision, 1));
		 soundPoolMap.put("WALL", soundPool.load(context, R.raw.wall, 1));
		 soundPoolMap.put("WIN", soundPool.load(context, R.raw.win, 1));
		 soundPoolMap.put("WHITE", soundPool.load(context, R.raw.white, 1));
		 soundPoolMap.put("POCKET", soundPool.load(context, R.raw.golf1, 1));
	}

	/**
	 * Looks the ID up by the upper-cased name, so callers may pass any case. Wall hits play at one
	 * fifth volume and every other sound at full volume. Nothing happens while muted or before
	 * init_sounds has run.
	 */
	public static void playSound(String name) {
		 if (soundPool != null && soundPoolMap != null) {
			 if(!mMute) {
				 // This gets the ID and passes it to the
				 // soundpool to be played.
				 float vol = 1;
				 if("WALL".equals(name.toUpperCase())) {
					 vol = 0.2f;
				 }
				 // SoundPool.play returns a stream ID, with 0 meaning the sound could not be
				 // started.
				 if(soundPool.play(soundPoolMap.get(name.toUpperCase()), vol, vol, 1, 0, 1f) == 0) {
					 System.out.println("Sound could not be played!");
				 }
			 }
		 }
	}
	
	/**
	 * Decodes an image file, halving both dimensions when it has more than 4,200,000 pixels.
	 * Example: 3000 x 2000 is 6,000,000 pixels, so inSampleSize 2 yields 1500 x 1000, while 2000 x
	 * 2000 is decoded at full size. Returns null when decoding throws.
	 */
	private Bitmap loadImage(String imgPath) {
        Bitmap bm = null;
        BitmapFactory.Options options;
        try {
            options = new BitmapFactory.Options();
            // With inJustDecodeBounds the first pass only fills outWidth and outHeight and returns
            // no bitmap.
            options.inJustDecodeBounds = true;
            options.inSampleSize=1;
            bm = BitmapFactory.decodeFile(imgPath,options); 
            System.out.println("orig-width: " + options.outWidth + ", orig-height: " +  options.outHeight);
            if((options.outWidth*options.outHeight)>4200000) {
                options.inJustDecodeBounds = false;
                options.inSampleSize=2;
                bm = BitmapFactory.decodeFile(imgPath,options); 
            } else {
                options.inJustDecodeBounds = false;
                options.inSampleSize=1;
                bm = BitmapFactory.decodeFile(imgPath,options); 
            }
            System.out.println("final-width: " + options.outWidth + ", final-height: " +  options.outHeight);
        }
        catch (Exception e) {
            e.printStackTrace();
            bm = null;
        }
        return bm;
    }

	/**
	 * Advances one frame. Every live ball moves, slows, bounces off the view edges and is drawn,
	 * then is checked against the walls and every later ball. Contact with ball 0 pockets the
	 * other ball and can finish the level; other contacts go to collision_resolver. Afterwards
	 * walls are moved where needed and drawn, the aim line is added, and the view is invalidated
	 * so the new bitmap shows.
	 */
	protected void draw_balls() {
		if(mTableBitmap==null) {
			return;
		}
		// The whole scene is redrawn each frame, so the table is first cleared to green.
		mCanvas.drawColor(Color.GREEN);
		for(int i=0; i<mNumBalls; i++) {
			// Only the most recently pocketed ball is still drawn. With two pocketed, orders 1 and
			// 2, only order 2 stays visible at the pocket centre and order 1 disappears.
			if(mBalls[i].orderPocketed>0&&mBalls[i].orderPocketed!=mNumPocketedBalls) {
				continue;
			}
			// Speeds are pixels per frame. Each frame multiplies them by about 0.9944, so a speed
			// of 10 falls to about 5.7 after 100 frames.
			mBalls[i].X0 += mBalls[i].xSpeed;
			mBalls[i].Y0 += mBalls[i].ySpeed;
			mBalls[i].xSpeed *= mDecelerationFactor;
			mBalls[i].ySpeed *= mDecelerationFactor;
			// The speed-sign test reverses direction only while the ball still heads outward.
			// Putting the ball back on the edge keeps it from flipping again on the next frame.
			if(mBalls[i].X0+mBalls[i].R>mCanvas.getWidth()&&mBalls[i].xSpeed>=0) {
				playSound("WALL");
				mBalls[i].xSpeed *= -1;
				mBalls[i].X0 = mCanvas.getWidth()-mBalls[i].R;
			}
			if(mBalls[i].X0<mBalls[i].R&&mBalls[i].xSpeed<=0) {
				playSound("WALL");
				mBalls[i].xSpeed *= -1;
				mBalls[i].X0 = mBalls[i].R;
			}
			if(mBalls[i].Y0+mBalls[i].R>mCanvas.getHeight()&&mBalls[i].ySpeed>=0) {
				playSound("WALL");
				mBalls[i].ySpeed *= -1;
				mBalls[i].Y0 = mCanvas.getHeight()-mBalls[i].R;
			}
			if(mBalls[i].Y0<mBalls[i].R&&mBalls[i].ySpeed<=0) {
				playSound("WALL");
				mBalls[i].ySpeed *= -1;
				mBalls[i].Y0 = mBalls[i].R;
			}
			mCanvas.drawCircle(mBalls[i].X0, mBalls[i].Y0, mBalls[i].R, mBalls[i].paint);
			// A pocketed ball is drawn but takes no part in wall or ball collisions.
			if(mBalls[i].orderPocketed>0) {
				continue;
			}
			for(int j=0; j<mNumWalls; j++) {
				// Ball 0, the pocket, is never tested against walls.
				if(i>0&&mBalls[i].orderPocketed==0) {
					mWalls[j].check_collision_with_ball(i);
				}
			}
			// Each pair is checked once per frame with j greater than i, so the pocket only ever
			// appears as i.
			for(int j=i+1; j<mNumBalls; j++) {
				if(mBalls[i].orderPocketed>0||mBalls[j].orderPocketed>0) {
					continue;
				}
				double distance = Math.sqrt((Math.pow(mBalls[j].X0-mBalls[i].X0, 2))+(Math.pow(mBalls[j].Y0-mBalls[i].Y0, 2)));
				if(distance<=mBalls[j].R+mBalls[i].R) {
					// Ball 0 is the pocket: a ball only drops in once its centre is inside it
					if((i==0||j==0)&&(distance>mBalls[0].R)) {
						continue;
					}
					// The cue ball entering the pocket before every coloured ball is in resets the
					// hit count and reloads the same level.
					if(i==0&&j==1&&(mNumPocketedBalls!=mNumBalls-2)) {
						playSound("WHITE");
						Toast.makeText(this, "You cannot pocket the white ball!", Toast.LENGTH_SHORT).show();
						mNumHits = 0;
						load_level(mCurrentLevel);
						continue;
					}
					if(i==0) {
						playSound("POCKET");
						// The pocketed ball stops and snaps to the pocket centre, where it stays
						// drawn until the next ball goes in.
						mBalls[j].xSpeed = 0;
						mBalls[j].X0 = mBalls[i].X0;
						mBalls[j].ySpeed = 0;
						mBalls[j].Y0 = mBalls[i].Y0;
						mBalls[j].orderPocketed = (++mNumPocketedBalls);
						// mNumBalls-2 is the number of coloured balls. Example: the first layout
						// has 3 balls, so pocketing its one blue ball makes the count 1 and
						// finishes the level.
						if(mNumPocketedBalls==mNumBalls-2) {
							playSound("WIN");
							// finishedLevel is kept for saving and achievements. mCurrentLevel is
							// advanced and capped at mNumLevels.
							int finishedLevel = mCurrentLevel;
							mCurrentLevel++;
							// After the last layout the level stays at 21 and no reload is started
							// here. The dialog only offers the app's page.
							if(mCurrentLevel>mNumLevels) {
								mCurrentLevel = mNumLevels;
								new AlertDialog.Builder(this)
								 .setTitle("Congratulations!")
								 .setMessage("You've accomplished all the levels in this version of Jagged Pool in " + mNumHits + " hits!  Now you're officially a baller!  Would you like to go and leave a comment and let everyone know that you like this game?")
								 .setPositiveButton(android.R.string.yes,
								    new DialogInterface.OnClickListener(){
								    	@Override
								    	public void onClick(DialogInterface dialog,int which) {
								          // The inner i here is the Intent, not the outer ball
								          // index.
								          Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.APPS_WEB_LINK + getPackageName()));
								          startActivity(i);
								       }
								    }
								  )
								 .setNegativeButton(android.R.string.no,
								    new DialogInterface.OnClickListener(){
								    	@Override
								    	public void onClick(DialogInterface dialog,int which) {
								          dialog.dismiss();
								       }
								    }
								  ).show();
							} else {
								AlertDialog dialog = new AlertDialog.Builder(this).
									  setTitle("Congratulations!").
									  setMessage("Level " + finishedLevel + " accomplished!").
									  setPositiveButton(android.R.string.yes,
											    new DialogInterface.OnClickListener(){
											    	@Override
											    	public void onClick(DialogInterface dialog,int which) {
											       }
											    }
											  ).create();
								// The next level is loaded only when the player dismisses this
								// dialog.
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								    @Override
								    public void onDismiss(DialogInterface dialog) {
								        mNumPocketedBalls = 0;
										load_level(mCurrentLevel);
								    }
								});
								dialog.show();
							}
							// mMaxLevelAchieved keeps the highest level ever reached and is saved
							// by save_state.
							if(mCurrentLevel>mMaxLevelAchieved) {
								mMaxLevelAchieved = mCurrentLevel;
							}
							// Called before mNumHits is reset below, so the hit count of the
							// finished level is stored.
							save_state(finishedLevel);
							// The score is the sum of the best hit counts of all levels, with 1000
							// for any level never finished. Example: only level 1 done, in 4 hits,
							// gives 4 + 20 x 1000 = 20004.
							long totalHits = 0;
							for(int k=0; k<mNumLevels; k++) {
								totalHits += mSharedPref.getInt("level_" + (k+1) + "_hits", 1000);
							}
							mNumHits = 0;
							System.out.println("finishedLevel " + finishedLevel);
							System.out.println("mCurrentLevel " + mCurrentLevel);
							if(isSignedIn()) {
								mLeaderboardsClient.submitScore(LEADERBOARD_ID, totalHits);
								//unlocking Achievements:
								for(int k=finishedLevel-1; k>=0; k--) {
									if(k<MY_ACHIEVEMENT_IDS.length) {
										String achievement = MY_ACHIEVEMENT_IDS[k];
										mAchievementsClient.unlock(achievement);
									}
								}
							}
						}
					} else {
						playSound("COLLISION");
						// Two table balls touching: separate them and exchange speed along the
						// line between their centres.
						collision_resolver(i, j, distance);
					}
				}
			}
		}
		// Walls move after the balls, so this frame's wall collisions used the positions from the
		// previous frame.
		for(int i=0; i<mNumWalls; i++) {
			if(mHasMovingWalls) {
				// Each endpoint moves by its own linear speed plus angularSpeed along the unit
				// vector perpendicular to the line from the pocket centre, which turns walls
				// around ball 0. Example: an endpoint straight right of the pocket (d0 > 0, d1 =
				// 0) moves by (0, angularSpeed), i.e. down the screen.
				double d0 = mWalls[i].X0-mBalls[0].X0;
				double d1 = mWalls[i].Y0-mBalls[0].Y0;
				double d = Math.sqrt((Math.pow(d0, 2))+(Math.pow(d1, 2)));
				mWalls[i].X0 += mWalls[i].x0Speed+mWalls[i].angularSpeed*(-d1/d);
				mWalls[i].Y0 += mWalls[i].y0Speed+mWalls[i].angularSpeed*(d0/d);
				// A linear speed reverses when its endpoint comes within half a thickness of an
				// edge while still heading outward. Angular motion is not limited.
				if(mWalls[i].X0+mWalls[i].thickness/2>mCanvas.getWidth()&& mWalls[i].x0Speed>0) {
					mWalls[i].x0Speed *= -1;
				}
				if(mWalls[i].X0<mWalls[i].thickness/2&& mWalls[i].x0Speed<0) {
					mWalls[i].x0Speed *= -1;
				}
				if(mWalls[i].Y0+mWalls[i].thickness/2>mCanvas.getHeight()&& mWalls[i].y0Speed>0) {
					mWalls[i].y0Speed *= -1;
				}
				if(mWalls[i].Y0<mWalls[i].thickness/2&& mWalls[i].y0Speed<0) {
					mWalls[i].y0Speed *= -1;
				}
				d0 = mWalls[i].X1-mBalls[0].X0;
				d1 = mWalls[i].Y1-mBalls[0].Y0;
				d = Math.sqrt((Math.pow(d0, 2))+(Math.pow(d1, 2)));
				mWalls[i].X1 += mWalls[i].x1Speed+mWalls[i].angularSpeed*(-d1/d);
				mWalls[i].Y1 += mWalls[i].y1Speed+mWalls[i].angularSpeed*(d0/d);
				if(mWalls[i].X1+mWalls[i].thickness/2>mCanvas.getWidth()&& mWalls[i].x1Speed>0) {
					mWalls[i].x1Speed *= -1;
				}
				if(mWalls[i].X1<mWalls[i].thickness/2&& mWalls[i].x1Speed<0) {
					mWalls[i].x1Speed *= -1;
				}
				if(mWalls[i].Y1+mWalls[i].thickness/2>mCanvas.getHeight()&& mWalls[i].y1Speed>0) {
					mWalls[i].y1Speed *= -1;
				}
				if(mWalls[i].Y1<mWalls[i].thickness/2&& mWalls[i].y1Speed<0) {
					mWalls[i].y1Speed *= -1;
				}
			}
			// Each wall is a thick stroked line with round caps, so its ends look like half discs.
			mCanvas.drawLine(mWalls[i].X0, mWalls[i].Y0, mWalls[i].X1, mWalls[i].Y1, mWalls[i].paint);
		}
		// Draws the dashed aim line from the cue ball towards the last drag point. It is
		// mAimLineLength pixels long so that it reaches past the view edge.
		if(mAimingMode) {
			Paint paint = new Paint();
			paint.setColor(Color.RED);
		    paint.setStrokeWidth(4);
		    paint.setStyle(Paint.Style.STROKE);
		    float[] intervals = new float[] { 10.0f, 20.0f };
	    	DashPathEffect dashPath = new DashPathEffect(intervals, 0);
		    paint.setPathEffect(dashPath);
			// Direction from the cue ball to the last drag point, normalised by l and stretched to
			// mAimLineLength.
			float dx = xTouch - mBalls[1].X0;
			float dy = yTouch - mBalls[1].Y0;
			float l = (float) Math.sqrt(Math.pow(dx,2) + Math.pow(dy,2));
			mCanvas.drawLine(mBalls[1].X0, mBalls[1].Y0, (float) (mBalls[1].X0+mAimLineLength*(dx/l)), (float) (mBalls[1].Y0+mAimLineLength*(dy/l)), paint);
		}
		myImage.invalidate();
	}
	
	/**
	 * Separates two touching balls, moves ball i's normal velocity component over to ball j, and
	 * then rescales all four components so the sum of squared speeds is unchanged. Example: radius
	 * 30 balls 58 px apart, with i moving (10, 0) at j directly to its right, give overlap 5 and
	 * p_dot_n 10, so i stops and j leaves at (10, 0) with factor 1.
	 */
	public void collision_resolver(int i, int j, double distance) {
		double nx = (mBalls[j].X0 - mBalls[i].X0) / distance;
	    double ny = (mBalls[j].Y0 - mBalls[i].Y0) / distance;
	    // The extra 3 px leaves a gap after separation. Example: radii 30 and 30 at distance 58
	    // give overlap 5, so each ball moves 2.5 px and the centres end 63 apart.
	    double overlap = (mBalls[j].R+mBalls[i].R)+3.0F - distance;
	    // push both balls apart along the line joining their centres
	    mBalls[i].X0 -= 0.5 *nx * overlap;
	    mBalls[i].Y0 -= 0.5 *ny * overlap;
	    mBalls[j].X0 += 0.5 *nx * overlap;
	    mBalls[j].Y0 += 0.5 *ny * overlap;
	    double vx1 = mBalls[i].xSpeed;
	    double vx2 = mBalls[j].xSpeed;
	    double vy1 = mBalls[i].ySpeed;
	    double vy2 = mBalls[j].ySpeed;
	    double etot = vx1*vx1 + vy1*vy1 + vx2*vx2 + vy2*vy2; 
	    double p_dot_n = vx1*nx + vy1*ny;
	    // Only ball i's velocity is projected. If it moves along the normal slower than the
	    // overlap, a transfer of 2*overlap is forced so the balls still part. With both balls at
	    // rest the energy before is 0, so factor1 becomes 0 and both end motionless.
	    if(p_dot_n < overlap)
	    {
	      p_dot_n = 2.0*overlap;
	    }
	    double p1_nx = p_dot_n * nx;
	    double p1_ny = p_dot_n * ny;
	    vx1 -= p1_nx; 
	    vy1 -= p1_ny; 
	    vx2 += p1_nx; 
	    vy2 += p1_ny; 
	    double etot1 = vx1*vx1 + vy1*vy1 + vx2*vx2 + vy2*vy2; //calculate the kinetic energy after collision
	    double factor1 = Math.sqrt(etot/etot1);//normalize for energy conservation:
	    vx1 *= factor1; 
	    vy1 *= factor1;
	    vx2 *= factor1; 
	    vy2 *= factor1;
	    mBalls[i].xSpeed = vx1;
	    mBalls[i].ySpeed = vy1;
	    mBalls[j].xSpeed = vx2;
	    mBalls[j].ySpeed = vy2;
	}
	
	/**
	 * Hides the layout's four radio buttons and installs the touch and seek-bar listeners that
	 * control shooting and shot strength.
	 */
	protected void setup_image() {
		RadioButton rb;
		rb = (RadioButton) findViewById(R.id.radioButton1);
		rb.setVisibility(View.GONE);
		rb = (RadioButton) findViewById(R.id.radioButton2);
		rb.setVisibility(View.GONE);
		rb = (RadioButton)findViewById(R.id.radioButton3);
		rb.setVisibility(View.GONE);
		rb = (RadioButton)findViewById(R.id.radioButton4);
		rb.setVisibility(View.GONE);
		myImage.setOnTouchListener(new View.OnTouchListener() {
    		@Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	int x = (int) event.getX();
		    	int y = (int) event.getY();
		    	// Keeps the touch point at least 15 px inside the bitmap. Example: x = 3 becomes
		    	// 15, and on a 1080 px wide bitmap x = 1075 becomes 1065.
		    	if((x-15)<0)
		    		x = 15;
		    	if((y-15)<0)
		    		y = 15;
		    	if((x+15)>mTableBitmap.getWidth())
		    		x = mTableBitmap.getWidth()-15;
		    	if((y+15)>mTableBitmap.getHeight())
		    		y = mTableBitmap.getHeight()-15;
		    	if(event.getAction() == MotionEvent.ACTION_DOWN) {
		    		// Aiming starts only when the touch-down lands within eight cue-ball radii of
		    		// its centre, about 284 px for a 35.5 px ball. The hit is counted here, before
		    		// the shot is released.
		    		if(Math.sqrt((Math.pow(x-mBalls[1].X0, 2))+(Math.pow(y-mBalls[1].Y0, 2)))<mBalls[1].R*8) {
		    			mAimingMode = true;
		    			mNumHits++;
		    			((TextView) findViewById(R.id.textView1)).setText("Level " + mCurrentLevel);
			    		((TextView) findViewById(R.id.textView2)).setText("Number of hits = " + mNumHits);
			    		return true;
		    		}
		    	} else {
		    		if(event.getAction() == MotionEvent.ACTION_MOVE) {
		    			// Moves and releases outside aiming mode are consumed but change nothing.
		    			if(!mAimingMode)
		    				return true;
		    			xTouch = x;
				    	yTouch = y;
		    			return true;
		    		} else {
		    			if(event.getAction() == MotionEvent.ACTION_UP) {
		    				if(!mAimingMode)
			    				return true;
		    				// The shot speed is proportional to the offset from the cue ball to
		    				// the release point, so the ball heads toward where the finger lifts.
		    				// Example: a release 500 px to the right at scale 1.0 gives 0.8 x 0.03
		    				// x 500 = 12 px per frame.
		    				mBalls[1].xSpeed = mFPSFactor*0.03*mSpeedScale*(x - mBalls[1].X0);
		    				mBalls[1].ySpeed= mFPSFactor*0.03*mSpeedScale*(y - mBalls[1].Y0);
		    				mAimingMode = false;
		    			}
		    		}
		    	}
		    	return true;
		    }
		});
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar) {

		    }
		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar) {

		    }
		    @Override
		    public void onProgressChanged(SeekBar seekBar, int progress,
		            boolean fromUser) {
		        // Progress 50 gives 1.0 and 100 gives 2.0. Progress 0 gives 0, which leaves every
		        // shot motionless.
		        mSpeedScale = ((double)  seekBar.getProgress())/50;
		    }
		});
	}
	
	/**
	 * Rebuilds the ball and wall arrays for a level, clamping any level above 21 to 21. Each case
	 * places balls and wall endpoints as fractions of the view size, so it must run after the view
	 * is measured. Every case makes ball 0 the black pocket (50 units) and ball 1 the white cue
	 * ball (30 units).
	 */
	protected void load_level(int level) {
		mNumLevels = 21;
		int loadedLevel = level<=mNumLevels?level:mNumLevels;
		// Resetting the count here keeps balls pocketed in the previous attempt from affecting the
		// new arrays.
		mNumPocketedBalls = 0;
		mHasMovingWalls = false;
		((TextView) findViewById(R.id.textView1)).setText("Level " + mCurrentLevel);
		((TextView) findViewById(R.id.textView2)).setText("Number of hits = " + mNumHits);
		// Cases are zero-based: case 0 is level 1.
		switch(loadedLevel-1) {
		case 0:
			mNumBalls = 3; mNumWalls = 0;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.5, 0.5, 30, (int)(Color.BLUE));
			break;
		case 1:
			mNumBalls = 4; mNumWalls = 0;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.5, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.5, 30, (int)(Color.RED));
			break;
		case 2:
			mNumBalls = 5; mNumWalls = 0;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.5, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.5, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.6, 30, (int)(Color.MAGENTA));
			break;
		case 3:
			mNumBalls = 6; mNumWalls = 0;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.5, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.5, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.6, 30, (int)(Color.MAGENTA));
			mBalls[5] = new Ball(0, 0, 0.5, 0.4, 30, (int)(Color.rgb(255, 165, 0)));
			break;
		// Walls start here. Side endpoints are given as fractions of width and height, like ball
		// positions.
		case 4:
			mNumBalls = 3; mNumWalls = 1;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.5, 0.5, 30, (int)(Color.BLUE));
			mWalls[0] = new Side(0.2, 0.3, 0.8, 0.3, (int)(Color.WHITE), 15);
			break;
		case 5:
			mNumBalls = 6; mNumWalls = 1;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.5, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.5, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.6, 30, (int)(Color.MAGENTA));
			mBalls[5] = new Ball(0, 0, 0.5, 0.4, 30, (int)(Color.rgb(255, 165, 0)));
			mWalls[0] = new Side(0.2, 0.3, 0.8, 0.3, (int)(Color.WHITE), 15);
			break;
		case 6:
			mNumBalls = 6; mNumWalls = 2;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.5, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.5, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.6, 30, (int)(Color.MAGENTA));
			mBalls[5] = new Ball(0, 0, 0.5, 0.4, 30, (int)(Color.rgb(255, 165, 0)));
			mWalls[0] = new Side(0.2, 0.3, 0.8, 0.3, (int)(Color.WHITE), 15);
			mWalls[1] = new Side(0.2, 0.7, 0.8, 0.7, (int)(Color.WHITE), 15);
			break;
		case 7:
			mNumBalls = 6; mNumWalls = 2;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.5, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.5, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.6, 30, (int)(Color.MAGENTA));
			mBalls[5] = new Ball(0, 0, 0.5, 0.4, 30, (int)(Color.rgb(255, 165, 0)));
			mWalls[0] = new Side(0.2, 0.4, 0.4, 0.2, (int)(Color.WHITE), 15);
			mWalls[1] = new Side(0.6, 0.2, 0.8, 0.4, (int)(Color.WHITE), 15);
			break;
		case 8:
			mNumBalls = 6; mNumWalls = 4;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.5, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.5, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.6, 30, (int)(Color.MAGENTA));
			mBalls[5] = new Ball(0, 0, 0.5, 0.4, 30, (int)(Color.rgb(255, 165, 0)));
			mWalls[0] = new Side(0.2, 0.4, 0.4, 0.2, (int)(Color.WHITE), 15);
			mWalls[1] = new Side(0.6, 0.2, 0.8, 0.4, (int)(Color.WHITE), 15);
			mWalls[2] = new Side(0.2, 0.6, 0.4, 0.8, (int)(Color.WHITE), 15);
			mWalls[3] = new Side(0.6, 0.8, 0.8, 0.6, (int)(Color.WHITE), 15);
			break;
		case 9:
			mNumBalls = 6; mNumWalls = 4;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.5, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.1, 0.1, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.9, 0.1, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.1, 0.9, 30, (int)(Color.MAGENTA));
			mBalls[5] = new Ball(0, 0, 0.9, 0.9, 30, (int)(Color.rgb(255, 165, 0)));
			mWalls[0] = new Side(0.2, 0.4, 0.4, 0.2, (int)(Color.WHITE), 15);
			mWalls[1] = new Side(0.6, 0.2, 0.8, 0.4, (int)(Color.WHITE), 15);
			mWalls[2] = new Side(0.2, 0.6, 0.4, 0.8, (int)(Color.WHITE), 15);
			mWalls[3] = new Side(0.6, 0.8, 0.8, 0.6, (int)(Color.WHITE), 15);
			break;
		case 10:
			mNumBalls = 8; mNumWalls = 8;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.5, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.5, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.6, 30, (int)(Color.MAGENTA));
			mBalls[5] = new Ball(0, 0, 0.5, 0.4, 30, (int)(Color.rgb(255, 165, 0)));
			mBalls[6] = new Ball(0, 0, 0.3, 0.4, 30, (int)(Color.rgb(0, 100, 0)));
			mBalls[7] = new Ball(0, 0, 0.7, 0.4, 30, (int)(Color.rgb(165, 42, 42)));
			mWalls[0] = new Side(0.0, 0.2, 0.2, 0.0, (int)(Color.WHITE), 15);
			mWalls[1] = new Side(0.8, 0.0, 1.0, 0.2, (int)(Color.WHITE), 15);
			mWalls[2] = new Side(0.0, 0.8, 0.2, 1.0, (int)(Color.WHITE), 15);
			mWalls[3] = new Side(0.8, 1.0, 1.0, 0.8, (int)(Color.WHITE), 15);
			mWalls[4] = new Side(0.0, 0.8, 0.1, 0.7, (int)(Color.WHITE), 15);
			mWalls[5] = new Side(0.1, 0.7, 0.0, 0.2, (int)(Color.WHITE), 15);
			mWalls[6] = new Side(1.0, 0.2, 0.9, 0.3, (int)(Color.WHITE), 15);
			mWalls[7] = new Side(0.9, 0.3, 1.0, 0.8, (int)(Color.WHITE), 15);
			break;
		case 11:
			mNumBalls = 8; mNumWalls = 4;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.1, 0.9, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.1, 0.8, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.2, 0.9, 30, (int)(Color.MAGENTA));
			mBalls[5] = new Ball(0, 0, 0.8, 0.9, 30, (int)(Color.rgb(255, 165, 0)));
			mBalls[6] = new Ball(0, 0, 0.9, 0.9, 30, (int)(Color.rgb(0, 100, 0)));
			mBalls[7] = new Ball(0, 0, 0.9, 0.8, 30, (int)(Color.rgb(165, 42, 42)));
			mWalls[0] = new Side(0.2, 0.5, 0.5, 0.2, (int)(Color.WHITE), 15);
			mWalls[1] = new Side(0.5, 0.2, 0.8, 0.5, (int)(Color.WHITE), 15);
			mWalls[2] = new Side(0.2, 0.5, 0.5, 0.8, (int)(Color.WHITE), 15);
			mWalls[3] = new Side(0.5, 0.8, 0.8, 0.5, (int)(Color.WHITE), 15);
			break;
		case 12:
			mNumBalls = 8; mNumWalls = 3;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.7, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.1, 0.9, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.1, 0.8, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.2, 0.9, 30, (int)(Color.MAGENTA));
			mBalls[5] = new Ball(0, 0, 0.8, 0.9, 30, (int)(Color.rgb(255, 165, 0)));
			mBalls[6] = new Ball(0, 0, 0.9, 0.9, 30, (int)(Color.rgb(0, 100, 0)));
			mBalls[7] = new Ball(0, 0, 0.9, 0.8, 30, (int)(Color.rgb(165, 42, 42)));
			mWalls[0] = new Side(0.2, 0.2, 0.2, 0.8, (int)(Color.WHITE), 15);
			mWalls[1] = new Side(0.2, 0.8, 0.8, 0.8, (int)(Color.WHITE), 15);
			mWalls[2] = new Side(0.8, 0.8, 0.8, 0.2, (int)(Color.WHITE), 15);
			break;
		case 13:
			mNumBalls = 5; mNumWalls = 4;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.9, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.1, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.9, 0.9, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.8, 0.9, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.7, 0.9, 30, (int)(Color.MAGENTA));
			mWalls[0] = new Side(0.2, 0.2, 1.0, 0.2, (int)(Color.WHITE), 15);
			mWalls[1] = new Side(0.0, 0.4, 0.8, 0.4, (int)(Color.WHITE), 15);
			mWalls[2] = new Side(0.2, 0.6, 1.0, 0.6, (int)(Color.WHITE), 15);
			mWalls[3] = new Side(0.0, 0.8, 0.8, 0.8, (int)(Color.WHITE), 15);
			break;
		case 14:
			mNumBalls = 5; mNumWalls = 7;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.5, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.1, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.9, 0.9, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.8, 0.9, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.7, 0.9, 30, (int)(Color.MAGENTA));
			mWalls[0] = new Side(0.0, 0.8, 0.8, 0.8, (int)(Color.WHITE), 15);
			mWalls[1] = new Side(0.8, 0.8, 0.8, 0.2, (int)(Color.WHITE), 15);
			mWalls[2] = new Side(0.8, 0.2, 0.2, 0.2, (int)(Color.WHITE), 15);
			mWalls[3] = new Side(0.2, 0.2, 0.2, 0.6, (int)(Color.WHITE), 15);
			mWalls[4] = new Side(0.2, 0.6, 0.6, 0.6, (int)(Color.WHITE), 15);
			mWalls[5] = new Side(0.6, 0.6, 0.6, 0.4, (int)(Color.WHITE), 15);
			mWalls[6] = new Side(0.6, 0.4, 0.4, 0.4, (int)(Color.WHITE), 15);
			break;
		case 15:
			// Walls move from here on. x0Speed 4 and x1Speed -4 slide the two ends in opposite
			// directions, so the wall both shifts and tilts.
			mNumBalls = 5; mNumWalls = 1;  mHasMovingWalls = true;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.5, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.5, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.6, 30, (int)(Color.MAGENTA));
			mWalls[0] = new Side(0.0, 0.4, 1.0, 0.2, (int)(Color.WHITE), 15);
			mWalls[0].x0Speed = 4;
			mWalls[0].x1Speed = -4;
			break;
		case 16:
			mNumBalls = 5; mNumWalls = 2;  mHasMovingWalls = true;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.7, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.7, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.8, 30, (int)(Color.MAGENTA));
			mWalls[0] = new Side(0.0, 0.4, 1.0, 0.2, (int)(Color.WHITE), 15);
			mWalls[0].x0Speed = 4;
			mWalls[0].x1Speed = -4;
			mWalls[1] = new Side(0.0, 0.6, 1.0, 0.4, (int)(Color.WHITE), 15);
			mWalls[1].x0Speed = 4;
			mWalls[1].x1Speed = -4;
			break;
		case 17:
			mNumBalls = 5; mNumWalls = 3;  mHasMovingWalls = true;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.7, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.7, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.8, 30, (int)(Color.MAGENTA));
			mWalls[0] = new Side(0.0, 0.2, 1.0, 0.2, (int)(Color.WHITE), 15);
			mWalls[0].x0Speed = 4;
			mWalls[0].x1Speed = -4;
			// Both ends start at the same point, so this wall begins as a round dot and stretches
			// as its ends separate.
			mWalls[1] = new Side(0.5, 0.4, 0.5, 0.4, (int)(Color.WHITE), 15);
			mWalls[1].x0Speed = 4;
			mWalls[1].x1Speed = -4;
			mWalls[2] = new Side(0.0, 0.6, 1.0, 0.6, (int)(Color.WHITE), 15);
			mWalls[2].x0Speed = 4;
			mWalls[2].x1Speed = -4;
			break;
		case 18:
			mNumBalls = 5; mNumWalls = 5;  mHasMovingWalls = true;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.7, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.7, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.8, 30, (int)(Color.MAGENTA));
			mWalls[0] = new Side(0.0, 0.2, 1.0, 0.2, (int)(Color.WHITE), 15);
			mWalls[0].x0Speed = 4;
			mWalls[0].x1Speed = -4;
			mWalls[1] = new Side(0.5, 0.4, 0.5, 0.4, (int)(Color.WHITE), 15);
			mWalls[1].x0Speed = 4;
			mWalls[1].x1Speed = -4;
			mWalls[2] = new Side(0.0, 0.6, 1.0, 0.6, (int)(Color.WHITE), 15);
			mWalls[2].x0Speed = 4;
			mWalls[2].x1Speed = -4;
			mWalls[3] = new Side(0.2, 0.0, 0.2, 1.0, (int)(Color.WHITE), 15);
			mWalls[3].y0Speed = 4;
			mWalls[3].y1Speed = -4;
			mWalls[4] = new Side(0.8, 0.0, 0.8, 1.0, (int)(Color.WHITE), 15);
			mWalls[4].y0Speed = 4;
			mWalls[4].y1Speed = -4;
			break;
		case 19:
			mNumBalls = 5; mNumWalls = 1;  mHasMovingWalls = true;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.1, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.7, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.7, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.8, 30, (int)(Color.MAGENTA));
			mWalls[0] = new Side(0.0, 0.2, 1.0, 0.2, (int)(Color.WHITE), 15);
			// Both coordinates of each end move, so the ends travel diagonally in opposite
			// directions.
			mWalls[0].x0Speed = 2;
			mWalls[0].y0Speed = 2;
			mWalls[0].x1Speed = -2;
			mWalls[0].y1Speed = -2;
			break;
		case 20:
			mNumBalls = 5; mNumWalls = 3;  mHasMovingWalls = true;
			mBalls = new Ball[mNumBalls];
			mWalls = new Side[mNumWalls];
			mBalls[0] = new Ball(0, 0, 0.5, 0.5, 50, (int)(Color.BLACK));
			mBalls[1] = new Ball(0, 0, 0.5, 0.9, 30, (int)(Color.WHITE));
			mBalls[2] = new Ball(0, 0, 0.4, 0.3, 30, (int)(Color.BLUE));
			mBalls[3] = new Ball(0, 0, 0.6, 0.3, 30, (int)(Color.RED));
			mBalls[4] = new Ball(0, 0, 0.5, 0.2, 30, (int)(Color.MAGENTA));
			mWalls[0] = new Side(0.4, 0.4, 0.6, 0.4, (int)(Color.WHITE), 15);
			mWalls[1] = new Side(0.6, 0.4, 0.6, 0.6, (int)(Color.WHITE), 15);
			mWalls[2] = new Side(0.6, 0.6, 0.4, 0.6, (int)(Color.WHITE), 15);
			// With no linear speed, these three walls of a square around the central pocket only
			// rotate about it.
			mWalls[0].angularSpeed = 1;
			mWalls[1].angularSpeed = 1;
			mWalls[2].angularSpeed = 1;
			break;
		}
	}
	
	/**
	 * Restores saved values from SharedPreferences and keeps the current field values when a key
	 * is missing.
	 */
	protected void init() {
		m_days = mSharedPref.getInt("number_of_days", m_days);
		m_descriptionFilter = mSharedPref.getString("description_filter", m_descriptionFilter);
		m_compareFilter = mSharedPref.getString("compare_filter", String.valueOf(m_compareFilter)).charAt(0);
		m_amountFilter = mSharedPref.getString("amount_filter", m_amountFilter);
		m_verifiedFilter = mSharedPref.getBoolean("verified_filter", m_verifiedFilter);
		m_categoryFilter = mSharedPref.getInt("category_filter", m_categoryFilter);
		mNumHits = 0;
		// current_level decides which level onWindowFocusChanged loads first.
		mCurrentLevel = mSharedPref.getInt("current_level", mCurrentLevel);
		mMaxLevelAchieved = mSharedPref.getInt("max_level_achieved", mMaxLevelAchieved);
		m_imageFileName = mSharedPref.getString("image_file_name", m_imageFileName);
		Log.i("System", "The image file: " + m_imageFileName);
		System.out.println("Input parameters: " + m_days + " " + m_descriptionFilter + " " + m_compareFilter + " " + m_amountFilter + " " + m_verifiedFilter);
		((SeekBar) findViewById(R.id.seekBar1)).setProgress(50);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.activity_layout_changes, menu);
		// mMute is static, so the check mark shows a choice made by any earlier instance in this
		// process.
		menu.findItem(R.id.menuMute).setChecked(mMute);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.menuEmailFriends:
			String message = "Hi there,\n\n" +
			"I play Jagged Pool and I'd like to share it with you as well to play together:\n" +
			MyApplication.APPS_WEB_LINK + this.getPackageName();
			// A single empty recipient leaves the address to be filled in the mail app.
			String[] recipients = new String[] { "" };

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type restricts the chooser to apps that handle email.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Play Jagged Pool!");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
			try {
				this.startActivity(Intent.createChooser(emailIntent,"Sending email..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this,"There are no email clients installed.",Toast.LENGTH_SHORT).show();
			}
			return true;
		case R.id.menuLeaderboard:
			// When not signed in nothing is shown, but the item is still reported as handled.
			if (isSignedIn()) {
	            mLeaderboardsClient.getAllLeaderboardsIntent()
	                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
	                        @Override
	                        public void onSuccess(Intent intent) {
	                            startActivityForResult(intent, 123);
	                        }
	                    }).addOnFailureListener(new OnFailureListener() {
	                @Override
	                public void onFailure(Exception e) {
	                    handleException(e, "leaderboards_exception");
	                }
	            });
			}
	        return true;
		case R.id.menuAchievements:
			if(isSignedIn()) {
	        	mAchievementsClient.getAchievementsIntent()
	            .addOnSuccessListener(new OnSuccessListener<Intent>() {
	                @Override
	                public void onSuccess(Intent intent) {
	                    startActivityForResult(intent, 123);
	                }
	            }).addOnFailureListener(new OnFailureListener() {
	            @Override
	            public void onFailure(Exception e) {
	                handleException(e, "achievements_exception");
	            }
	        });
			}
	        return true;
		case R.id.menuMute:
			// Toggles both the check mark and the static mMute flag that playSound reads.
			if(menuItem.isChecked()) {
				menuItem.setChecked(false);
				mMute = false;
			} else {
				menuItem.setChecked(true);
				mMute = true;
			}
			return true;
		case R.id.menuLeaveComment:
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.APPS_WEB_LINK + this.getPackageName()));
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		case R.id.menuShare:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "I play Jagged Pool" +
        			" and I'd like to share it with you too:\n" + MyApplication.APPS_WEB_LINK + this.getPackageName();
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Play Jagged Pool!");
        	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        	startActivity(Intent.createChooser(sharingIntent, "Share via"));
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}
	
	private void handleException(Exception e, String details) {
        String message = "Error: " + details + " - " + e.getLocalizedMessage();
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }
	
	public void imageClicked(View v) {
	    int[] location = new int[2];
	    // Fills location with the view's top-left corner in screen coordinates.
	    v.getLocationOnScreen(location);
	    Log.d("X & Y", location[0] + " " + location[1]);
	}
	
	/**
	 * Saves progress, where finishedLevel is the level just finished. commit writes
	 * synchronously.
	 */
	public void save_state(int finishedLevel) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		// Holds the finished level's hit count, because draw_balls calls this before it resets
		// mNumHits.
		editor.putInt("number_of_hits", mNumHits);
		// current_level is already the next level, so the next launch starts there.
		editor.putInt("current_level", mCurrentLevel);
		editor.putInt("max_level_achieved", mMaxLevelAchieved);
		// keep only the best (lowest) hit count per level
		int levelNumHits = mSharedPref.getInt("level_" + finishedLevel + "_hits", 1000);
		// Example: a stored 7 is replaced by 5 but kept against 9. An unfinished level reads 1000,
		// so any positive count replaces it.
		if(mNumHits>0&&mNumHits<levelNumHits) {
			editor.putInt("level_" + finishedLevel + "_hits", mNumHits);
		}
		editor.commit();
	}

	/**
	 * An inner class, because its constructor reads the activity's measured size.
	 */
	public class Ball {
		public double xSpeed; public double ySpeed; public float X0, Y0, R; public Paint paint;
		/**
		 * 0 while the ball is on the table; k means it was the k-th ball pocketed in this attempt.
		 */
		public int orderPocketed = 0;
		
		/**
		 * The radius scales with the view: R = radiusUnits * (width + height) / 2537. Example: at
		 * 1080 x 1920, 30 becomes about 35.5 px and the pocket's 50 about 59.1 px.
		 */
		Ball(double initialXSpeed, double initialYSpeed, double xFraction, double yFraction, float radiusUnits, int color) {
			xSpeed = initialXSpeed; ySpeed = initialYSpeed;
			X0 = (float) (xFraction*mFinalWidth);
			Y0 = (float) (yFraction*mFinalHeight);
			R = radiusUnits*(mFinalWidth+mFinalHeight)/2537.0F;
			paint = new Paint();
			paint.setColor(color);
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setDither(false);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setAntiAlias(true);
		}
	}

	public class Side {
		/**
		 * length, alpha and beta are recomputed in every collision check because moving walls
		 * change their endpoints.
		 */
		public float X0, Y0, X1, Y1, length, alpha, beta, thickness; public Paint paint;
		public double x0Speed, y0Speed, x1Speed, y1Speed, angularSpeed;
		
		/**
		 * Endpoints are fractions of the view size. Thickness uses 30 units on the same scale as
		 * Ball radii, about 35.5 px at 1080 x 1920.
		 */
		Side(double xFraction0, double yFraction0, double xFraction1, double yFraction1, int color, float thicknessTemp) {
			X0 = (float) (xFraction0*mFinalWidth);
			Y0 = (float) (yFraction0*mFinalHeight);
			X1 = (float) (xFraction1*mFinalWidth);
			Y1 = (float) (yFraction1*mFinalHeight);
			thickness = (mFinalWidth+mFinalHeight)*30.0F/2537.0F;
			paint = new Paint();
			paint.setColor(color);
			paint.setStrokeWidth(thickness);
			paint.setStyle(Paint.Style.STROKE);
			paint.setDither(false);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setAntiAlias(true);
		}
		
		/**
		 * Projects the ball centre onto the wall segment, finds the closest point, and if the ball
		 * overlaps the stroke, pushes it out and turns its velocity away from the wall while
		 * keeping its speed.
		 */
		void check_collision_with_ball(int i) {
			float cX, cY, r, t, nearestX, nearestY, distance, dirX, dirY;
			double velocity;
			cX = mBalls[i].X0;  cY = mBalls[i].Y0;  r = mBalls[i].R;
			length = (float) Math.sqrt((Math.pow(X1- X0,2))+(Math.pow(Y1-Y0,2)));
	        alpha = (X1-X0)/length; beta = (Y1-Y0)/length; // X0Y0 to X1Y1 unit vector
	        // t is how far along the wall from X0,Y0 the ball centre lies. Values below 0 or above
	        // length fall beyond the ends.
	        t      = ((cX-X0)*alpha)+((cY-Y0)*beta);
	        if((t<=-r)||(t>=(length+r))) // no collision
	                return;
	        nearestX = (t*alpha)+X0; nearestY = (t*beta)+Y0;
	    	// Beyond either end, the nearest point is that endpoint, so a rounded end is hit like
	    	// a disc.
	    	if(t<0) {
	    		nearestX = X0;
	    		nearestY = Y0;
	    	}
	    	if(t>length) {
	    		nearestX = X1;
	    		nearestY = Y1;
	    	}
	    	distance = (float) Math.sqrt((Math.pow(cX-nearestX,2))+(Math.pow(cY-nearestY,2)));
	    	// The stroke extends half its thickness on each side, so contact happens once the
	    	// centre is closer than r plus that half.
	    	if(distance<r+(this.thickness/2)) {
	    		if(!mHasMovingWalls) {
	    			playSound("WALL");
	    		}
	    		// unit vector from the closest wall point to the ball centre
	    		dirX = (cX-nearestX)/distance; dirY = (cY-nearestY)/distance;
	    		// The ball is put back so its edge just touches the stroke along dirX, dirY.
	    		mBalls[i].X0 = nearestX + (r+(this.thickness/2))*dirX;
	    		mBalls[i].Y0 = nearestY + (r+(this.thickness/2))*dirY;
	    		// Adds twice the normal speed along the outward normal. Example: below a
	    		// horizontal wall, dir is (0, 1), so a ball moving (3, -4) gets velocity 4 and
	    		// leaves at (3, 4).
	    		velocity = Math.abs((mBalls[i].xSpeed*dirX)+(mBalls[i].ySpeed*dirY));
	    		double oldVelocity = (float) Math.sqrt((Math.pow(mBalls[i].xSpeed,2))+(Math.pow(mBalls[i].ySpeed,2)));
	    		mBalls[i].xSpeed += velocity * 2.0 * dirX;
	    		mBalls[i].ySpeed += velocity * 2.0 * dirY;
	    		double newVelocity = (float) Math.sqrt((Math.pow(mBalls[i].xSpeed,2))+(Math.pow(mBalls[i].ySpeed,2)));
	    		// Rescaling to the old speed keeps wall hits lossless. The check avoids dividing
	    		// by zero when the ball ends at rest.
	    		if(newVelocity>0) {
	    			mBalls[i].xSpeed *= oldVelocity/newVelocity;
	    			mBalls[i].ySpeed *= oldVelocity/newVelocity;
	    		}
	    	}
		}
	}

	/**
	 * Checks the cached account and that onConnected has set the Games clients, which silent
	 * sign-in may have failed to do or not done yet.
	 */
	private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null && mLeaderboardsClient != null;
    }

    /**
     * Tries to reuse a previous sign-in without UI and sets or clears the Games clients from the
     * result.
     */
    private void signInSilently() {
        Log.i(TAG, "signInSilently()");

        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.e(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    /**
     * Creating these clients is what makes isSignedIn true.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
        mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
    }

    /**
     * Clearing the clients makes isSignedIn false, so scores, achievements and their menu items
     * are skipped.
     */
    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");

        mLeaderboardsClient = null;
        mAchievementsClient = null;
    }
}
