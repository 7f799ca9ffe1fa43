/*
 * Drives the game activity end to end. startGame saves a level, opens the game through the main
 * menu's Play entry and keeps the controller, so that tearDown can end the game's loop thread. The
 * tests read the ball and wall arrays by reflection and move balls by hand. To run one frame
 * synchronously they call draw_balls; to see the game's own loop repaint they wait with nextFrame.
 * Sounds are checked through the shadow of the game's static sound pool and scores through shared
 * preferences. tearDown also clears the static mute flag and the signed-in account, which would
 * otherwise carry over into later tests.
 */
package cyralix.jagpool;

import static cyralix.jagpool.MainMenuTest.STORE;
import static cyralix.jagpool.MainMenuTest.click;
import static cyralix.jagpool.MainMenuTest.idle;
import static cyralix.jagpool.MainMenuTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import cyralix.jagpool.ExtractGeneralRegionActivity.Ball;
import cyralix.jagpool.ExtractGeneralRegionActivity.Side;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	private ActivityController<ExtractGeneralRegionActivity> mController;
	private ExtractGeneralRegionActivity mGame;

	/** Opens the game from the main menu's Play entry, with the level saved as the current one. */
	private void startGame(int level)
	{
		// Both keys are set, so the level counts as reached and is also the one Play opens.
		prefs().edit().putInt("current_level", level).putInt("max_level_achieved", level).commit();
		MainActivity menu = AppHost.start(MainActivity.class);
		ListView list = menu.getListView();
		// Position 1 is the Play entry. Robolectric only records the intent the click starts, so
		// the game is launched from that intent by hand.
		list.performItemClick(list.getChildAt(1), 1, 1);
		mController = AppHost.launch(ExtractGeneralRegionActivity.class,
		    shadowOf(menu).getNextStartedActivity());
		mGame = mController.get();
	}

	@After
	public void tearDown()
	{
		if (mController != null)
		{
			// destroying the game ends its loop
			mController.pause().stop().destroy();
		}
		// mMute is static, so a test that muted would otherwise silence the sounds of every later
		// test in the run.
		ReflectionHelpers.setStaticField(ExtractGeneralRegionActivity.class, "mMute", false);
		GoogleSignIn.setSignedInAccount(null);
	}

	private Ball[] balls()
	{
		// Index 0 is the pocket, which is drawn black, index 1 is the white ball, and every later
		// index is a target.
		return ReflectionHelpers.getField(mGame, "mBalls");
	}

	private Side[] walls()
	{
		return ReflectionHelpers.getField(mGame, "mWalls");
	}

	private String text(int id)
	{
		return ((TextView) mGame.findViewById(id)).getText().toString();
	}

	private void touch(int action, float x, float y)
	{
		// Both times and the meta state are 0. The event goes to the table's image view, which is
		// where the game reads touch actions and positions.
		mGame.findViewById(R.id.imageView1).dispatchTouchEvent(
		    MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private Bitmap table()
	{
		return ((BitmapDrawable) ((ImageView) mGame.findViewById(R.id.imageView1)).getDrawable())
		    .getBitmap();
	}

	private static List<ShadowSoundPool.Playback> playbacks(int sound)
	{
		SoundPool pool = ReflectionHelpers.getStaticField(ExtractGeneralRegionActivity.class,
		    "soundPool");
		return shadowOf(pool).getResourcePlaybacks(sound);
	}

	private static int played(int sound)
	{
		return playbacks(sound).size();
	}

	/** Waits until the game loop has redrawn the table at least once. */
	private void nextFrame() throws InterruptedException
	{
		// Painting pixel (0,0) black and waiting for it to turn green again shows that the loop
		// has repainted the table. The wait gives up after 500 tries of 10 ms, about five seconds,
		// without failing; the assertions that follow then fail instead.
		Bitmap table = table();
		table.setPixel(0, 0, Color.BLACK);
		for (int wait = 0; wait < 500 && table.getPixel(0, 0) != Color.GREEN; wait++)
		{
			Thread.sleep(10);
			// Idling lets any view work the loop posted to the main thread run between checks.
			idle();
		}
	}

	/** Moves every target ball onto the pocket and runs one frame. */
	private void pocketAllTargets()
	{
		Ball[] balls = balls();
		// Starting at 2 leaves the pocket and the white ball in place. Every target is placed on
		// the pocket's centre, so the single frame pockets them all at once.
		for (int i = 2; i < balls.length; i++)
		{
			balls[i].X0 = balls[0].X0;
			balls[i].Y0 = balls[0].Y0;
		}
		mGame.draw_balls();
	}

	private void assertGamesMenuOpensNothing()
	{
		// Drains the started-for-result intents left by earlier steps, so the final check sees
		// only what the two clicks start.
		while (shadowOf(mGame).getNextStartedActivityForResult() != null)
		{
		}
		shadowOf(mGame).clickMenuItem(R.id.menuLeaderboard);
		shadowOf(mGame).clickMenuItem(R.id.menuAchievements);
		assertNull(shadowOf(mGame).getNextStartedActivityForResult());
	}

	@Test
	public void startDrawsTheSavedLevelAndTheLoopRedrawsIt() throws Exception
	{
		startGame(5);
		assertEquals("Level 5", text(R.id.textView1));
		assertEquals("Number of hits = 0", text(R.id.textView2));
		nextFrame();
		Bitmap table = table();
		Ball[] balls = balls();
		assertEquals(Color.GREEN, table.getPixel(2, 2));
		// The centres of the pocket, the white ball and the first target are drawn black, white
		// and blue; the first wall's midpoint is drawn white.
		assertEquals(Color.BLACK, table.getPixel((int) balls[0].X0, (int) balls[0].Y0));
		assertEquals(Color.WHITE, table.getPixel((int) balls[1].X0, (int) balls[1].Y0));
		assertEquals(Color.BLUE, table.getPixel((int) balls[2].X0, (int) balls[2].Y0));
		Side wall = walls()[0];
		assertEquals(Color.WHITE, table.getPixel((int) ((wall.X0 + wall.X1) / 2), (int) wall.Y0));

		mGame.findViewById(R.id.imageView1).performClick();
		// A plain click on the table writes log lines under the tag "X & Y".
		assertFalse(ShadowLog.getLogsForTag("X & Y").isEmpty());
	}

	@Test
	public void aPressNearTheWhiteBallAimsAndTheReleaseShoots() throws Exception
	{
		startGame(1);
		Ball white = balls()[1];
		// A press on the pocket, away from the white ball, counts no hit, and its release gives
		// the white ball no speed.
		touch(MotionEvent.ACTION_DOWN, balls()[0].X0, balls()[0].Y0);
		assertEquals("Number of hits = 0", text(R.id.textView2));
		touch(MotionEvent.ACTION_UP, 300, 300);
		assertEquals(0, white.xSpeed, 0);

		touch(MotionEvent.ACTION_DOWN, white.X0, white.Y0);
		// A press near the white ball counts a hit at once, before any release.
		assertEquals("Number of hits = 1", text(R.id.textView2));
		touch(MotionEvent.ACTION_MOVE, white.X0, white.Y0 - 100);
		mGame.draw_balls();
		// Dragging upward draws the red aim line, so the pixel 5 px above the ball's centre is
		// red.
		assertEquals(Color.RED, table().getPixel((int) white.X0, (int) white.Y0 - 5));

		((SeekBar) mGame.findViewById(R.id.seekBar1)).setProgress(100);
		// The speed on release is the drag from this saved centre to the release point times the
		// factors below. For example, releasing 60 px to the right gives an xSpeed of 0.8 * 0.03 *
		// 2 * 60 = 2.88 px per frame.
		float x0 = white.X0, y0 = white.Y0;
		touch(MotionEvent.ACTION_UP, 260, 200);
		// a pixel dragged gives 0.8 * 0.03 px per frame at strength 1, here 2
		assertEquals(0.8 * 0.03 * 2.0 * (260 - x0), white.xSpeed, 1e-9);
		assertEquals(0.8 * 0.03 * 2.0 * (200 - y0), white.ySpeed, 1e-9);
		nextFrame();
		// The signs of the drag carry into the motion: the release was to the right of the ball
		// and above it.
		assertTrue(white.X0 > x0);
		assertTrue(white.Y0 < y0);
	}

	@Test
	public void pocketingTheLastTargetWinsTheLevel()
	{
		startGame(1);
		touch(MotionEvent.ACTION_DOWN, balls()[1].X0, balls()[1].Y0);
		// Two presses give two hits, which is the score the win stores below.
		touch(MotionEvent.ACTION_DOWN, balls()[1].X0, balls()[1].Y0);
		pocketAllTargets();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Level 1 accomplished!", shadowOf(dialog).getMessage().toString());
		assertEquals(2, prefs().getInt("current_level", 0));
		assertEquals(2, prefs().getInt("max_level_achieved", 0));
		// The level's stored score is 2 hits, and 1 is counted as the pocketing sound played once.
		assertEquals(2, prefs().getInt("level_1_hits", 0));
		assertEquals(1, played(R.raw.golf1));
		assertEquals(1, played(R.raw.win));

		// Accepting the dialog loads level 2 in the same activity: hits go back to 0, and there
		// are four balls, meaning the pocket, the white ball and two targets.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Level 2", text(R.id.textView1));
		assertEquals("Number of hits = 0", text(R.id.textView2));
		assertEquals(4, balls().length);

		// a worse score does not replace the level's best
		startGame(1);
		// Three hits this time, which is worse than the stored 2.
		for (int hit = 0; hit < 3; hit++)
		{
			touch(MotionEvent.ACTION_DOWN, balls()[1].X0, balls()[1].Y0);
		}
		pocketAllTargets();
		assertEquals(2, prefs().getInt("level_1_hits", 0));

		// signed out, the games menu items do nothing
		assertGamesMenuOpensNothing();
	}

	@Test
	public void signedInWinSendsTheTotalAndUnlocksAchievementsUpToTheLevel()
	{
		// The account is set before the game starts, so the game's resume picks it up.
		GoogleSignIn.setSignedInAccount(new GoogleSignInAccount());
		startGame(3);
		touch(MotionEvent.ACTION_DOWN, balls()[1].X0, balls()[1].Y0);
		pocketAllTargets();

		shadowOf(mGame).clickMenuItem(R.id.menuLeaderboard);
		Intent leaderboards = shadowOf(mGame).getNextStartedActivityForResult().intent;
		// The submitted total adds the best hits of all 21 levels, counting 1000 for each unplayed
		// one: 20 unplayed levels and 1 hit on level 3 give 20001.
		assertEquals(Collections.singletonMap("LEADERBOARD_ID_PLACEHOLDER", 20L * 1000 + 1),
		    (HashMap<?, ?>) leaderboards.getSerializableExtra(LeaderboardsClient.EXTRA_SCORES));

		shadowOf(mGame).clickMenuItem(R.id.menuAchievements);
		Intent achievements = shadowOf(mGame).getNextStartedActivityForResult().intent;
		// One achievement per level reached, so levels 1 through 3 unlock three.
		assertEquals(Arrays.asList("ACHIEVEMENT_ID_PLACEHOLDER_01", "ACHIEVEMENT_ID_PLACEHOLDER_02",
		    "ACHIEVEMENT_ID_PLACEHOLDER_03"),
		    achievements.getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED));
	}

	@Test
	public void anAccountCachedAfterTheSilentSignInWaitsForTheNextResume()
	{
		startGame(1);
		// This account is cached only after the game has resumed, so this win submits nothing.
		GoogleSignIn.setSignedInAccount(new GoogleSignInAccount());
		touch(MotionEvent.ACTION_DOWN, balls()[1].X0, balls()[1].Y0);
		pocketAllTargets();
		// The win still saves the score in preferences.
		assertEquals(1, prefs().getInt("level_1_hits", 0));
		assertGamesMenuOpensNothing();

		// A new resume reads the cached account, after which the leaderboard item starts an
		// activity.
		mController.pause().resume();
		shadowOf(mGame).clickMenuItem(R.id.menuLeaderboard);
		assertNotNull(shadowOf(mGame).getNextStartedActivityForResult());
	}

	@Test
	public void destroyingTheGameEndsItsLoop() throws Exception
	{
		// Threads that exist before the start are excluded, so only threads the game created are
		// searched.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		startGame(1);
		List<Thread> loops = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
		{
			// A new thread counts as the game's loop when one of its stack frames belongs to the
			// game class.
			if (!before.contains(thread.getKey())
			    && Arrays.toString(thread.getValue()).contains(ExtractGeneralRegionActivity.class.getName()))
			{
				loops.add(thread.getKey());
			}
		}
		assertEquals(1, loops.size());
		mController.pause().stop().destroy();
		// Set to null so that tearDown does not destroy the controller a second time.
		mController = null;
		// Waits at most 2 s for the loop thread to finish.
		loops.get(0).join(2000);
		assertFalse(loops.get(0).isAlive());
	}

	@Test
	public void afterTheLastLevelTheFinalDialogOffersTheStore()
	{
		// Level 21 is the last level; winning it keeps current_level at 21 instead of moving past
		// it.
		startGame(21);
		touch(MotionEvent.ACTION_DOWN, balls()[1].X0, balls()[1].Y0);
		pocketAllTargets();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString()
		    .startsWith("You've accomplished all the levels in this version of Jagged Pool in 1 hits!"));
		assertEquals(21, prefs().getInt("current_level", 0));
		assertEquals(1, prefs().getInt("level_21_hits", 0));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse(STORE), shadowOf(mGame).getNextStartedActivity().getData());
	}

	@Test
	public void pocketingTheWhiteBallRestartsTheLevel()
	{
		startGame(2);
		Ball white = balls()[1];
		float x0 = white.X0, y0 = white.Y0;
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		// Ball 2 is moved away from its start, so the restart can be seen putting it back.
		balls()[2].X0 = 30;
		// With the white ball on the pocket's centre, the next frame pockets it.
		white.X0 = balls()[0].X0;
		white.Y0 = balls()[0].Y0;
		mGame.draw_balls();

		// The level restarts: hits go back to 0, the white ball returns to its start, and ball 2
		// returns to 0.4 of the 320 px width. No score is saved, so the lookup falls back to 1000.
		assertEquals("You cannot pocket the white ball!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, played(R.raw.white));
		assertEquals("Number of hits = 0", text(R.id.textView2));
		assertEquals(x0, balls()[1].X0, 0);
		assertEquals(y0, balls()[1].Y0, 0);
		assertEquals(0.4f * 320, balls()[2].X0, 1e-3);
		assertEquals(1000, prefs().getInt("level_2_hits", 1000));
	}

	@Test
	public void bouncesKeepTheSpeed()
	{
		startGame(5);
		Ball ball = balls()[2];
		Side wall = walls()[0];
		// At contact, the distance from the ball's centre to the wall's centre line is the radius
		// plus half the wall thickness.
		float touching = ball.R + wall.thickness / 2;

		// a ball heading up into the wall from below is mirrored and moved out to touching
		ball.X0 = (wall.X0 + wall.X1) / 2;
		// Example: the ball is 2 px closer than touching and moving up at 3 px per frame. The
		// bounce flips only ySpeed, to 3, and sets Y0 to exactly touching.
		ball.Y0 = wall.Y0 + touching - 2;
		ball.xSpeed = 1;
		ball.ySpeed = -3;
		wall.check_collision_with_ball(2);
		assertEquals(1, ball.xSpeed, 1e-6);
		assertEquals(3, ball.ySpeed, 1e-6);
		assertEquals(wall.Y0 + touching, ball.Y0, 1e-3);

		// past the wall's end only its round cap counts
		ball.X0 = wall.X1 + touching + 1;
		// Level with the wall's end and one pixel farther than touching from it, the ball makes no
		// contact, so ySpeed stays -3.
		ball.Y0 = wall.Y1;
		ball.ySpeed = -3;
		wall.check_collision_with_ball(2);
		assertEquals(-3, ball.ySpeed, 0);
		// Now the ball is R - 1 from the end point, inside touching distance, and moving left. The
		// cap reverses xSpeed and pushes the ball out to X1 + touching.
		ball.X0 = wall.X1 + ball.R - 1;
		ball.xSpeed = -3;
		ball.ySpeed = 0;
		wall.check_collision_with_ball(2);
		assertEquals(3, ball.xSpeed, 1e-6);
		assertEquals(wall.X1 + touching, ball.X0, 1e-3);

		// the table's edge: the ball is put back inside, the wall sound plays at a fifth
		ball.X0 = 320 - ball.R + 1;
		// The ball starts one pixel past the right edge of the 320 px table with a speed of 2. The
		// frame clamps X0 to 320 - R and turns xSpeed negative.
		ball.Y0 = 200;
		ball.xSpeed = 2;
		ball.ySpeed = 0;
		mGame.draw_balls();
		assertEquals(320 - ball.R, ball.X0, 0);
		assertTrue(ball.xSpeed < 0);
		assertEquals(0.2f, playbacks(R.raw.wall).get(0).leftVolume, 1e-6);
	}

	@Test
	public void ballCollisionsKeepTheSumOfSquaredSpeeds()
	{
		startGame(2);
		Ball left = balls()[2], right = balls()[3];
		// The centres are 2R - 1 apart in x and 1 apart in y, a distance just under 2R, so the
		// balls overlap.
		right.X0 = left.X0 + 2 * left.R - 1;
		right.Y0 = left.Y0 + 1;
		left.xSpeed = 3;
		left.ySpeed = 1;
		right.xSpeed = -0.5;
		// 3² + 1² + 0.5² = 10.25 before the hit; the same sum must hold after it.
		double before = 3 * 3 + 1 * 1 + 0.5 * 0.5;
		double distance = Math.hypot(right.X0 - left.X0, right.Y0 - left.Y0);
		mGame.collision_resolver(2, 3, distance);
		assertEquals(before, left.xSpeed * left.xSpeed + left.ySpeed * left.ySpeed + right.xSpeed
		    * right.xSpeed + right.ySpeed * right.ySpeed, 1e-9);
		assertTrue(right.xSpeed > 0);
		// After the collision is resolved, the centres are the two radii plus 3 px apart.
		assertEquals(left.R + right.R + 3, Math.hypot(right.X0 - left.X0, right.Y0 - left.Y0), 1e-3);

		// Placing the right ball R from the left one overlaps them again; this time draw_balls
		// finds the overlap and plays the collision sound once.
		right.X0 = left.X0 + left.R;
		mGame.draw_balls();
		assertEquals(1, played(R.raw.collision));
	}

	@Test
	public void movingWallsMoveAndTurningWallsTurnAboutThePocket()
	{
		startGame(16);
		Side wall = walls()[0];
		float x0 = wall.X0, x1 = wall.X1;
		mGame.draw_balls();
		// On level 16, each end of the first wall moves 4 px toward the other in one frame.
		assertEquals(x0 + 4, wall.X0, 1e-4);
		assertEquals(x1 - 4, wall.X1, 1e-4);

		startGame(21);
		wall = walls()[0];
		Ball pocket = balls()[0];
		float ex = wall.X0, ey = wall.Y0;
		double radius = Math.hypot(ex - pocket.X0, ey - pocket.Y0);
		mGame.draw_balls();
		// On level 21, the first wall's start point moves 1 px in one frame while its distance to
		// the pocket stays within 0.02 px, so the wall turns about the pocket.
		assertEquals(1, Math.hypot(wall.X0 - ex, wall.Y0 - ey), 1e-3);
		assertEquals(radius, Math.hypot(wall.X0 - pocket.X0, wall.Y0 - pocket.Y0), 0.02);
	}

	@Test
	public void muteSilencesEverySound()
	{
		startGame(1);
		Menu menu = shadowOf(mGame).getOptionsMenu();
		// Choosing the item checks it and sets the static flag that playSound reads.
		assertTrue(menu.performIdentifierAction(R.id.menuMute, 0));
		assertTrue(menu.findItem(R.id.menuMute).isChecked());
		// Each name maps to one raw sound; "pocket" maps to golf1.
		for (String sound : new String[] { "collision", "wall", "win", "white", "pocket" })
		{
			ExtractGeneralRegionActivity.playSound(sound);
		}
		for (int sound : new int[] { R.raw.collision, R.raw.wall, R.raw.win, R.raw.white, R.raw.golf1 })
		{
			assertEquals(0, played(sound));
		}
		// Choosing the item again unchecks it and unmutes the sounds.
		menu.performIdentifierAction(R.id.menuMute, 0);
		assertFalse(menu.findItem(R.id.menuMute).isChecked());
		ExtractGeneralRegionActivity.playSound("pocket");
		assertEquals(1, played(R.raw.golf1));
	}

	@Test
	public void gameMenuSendsItsIntents()
	{
		startGame(1);
		shadowOf(mGame).clickMenuItem(R.id.menuShare);
		// Share and email both go through chooser intents, so the message intent is read from
		// EXTRA_INTENT.
		Intent share = shadowOf(mGame).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
		shadowOf(mGame).clickMenuItem(R.id.menuLeaveComment);
		assertEquals(Uri.parse(STORE), shadowOf(mGame).getNextStartedActivity().getData());
		shadowOf(mGame).clickMenuItem(R.id.menuEmailFriends);
		Intent email = shadowOf(mGame).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The email intent carries a single, empty recipient.
		assertArrayEquals(new String[] { "" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
