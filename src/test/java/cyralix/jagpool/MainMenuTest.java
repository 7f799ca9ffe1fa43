/*
 * Tests the main menu activity and the MyPrefsFile preferences it shares with the game. GameTest
 * also uses the static helpers prefs, idle and click and the STORE constant. Each test starts the
 * menu through AppHost and clicks list entries, menu items or dialog buttons. It then checks the
 * started intents, the dialogs and toasts shown, and the preference values. click idles the main
 * looper after each press, so any work the handler posted has run before the checks.
 */
package cyralix.jagpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	/**
	 * Intents that open the store page are compared with this value.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=cyralix.jagpool";

	static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile",
		    Context.MODE_PRIVATE);
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		idle();
	}

	/**
	 * Returns null when the entry shows a dialog instead of starting an activity.
	 */
	private static Intent clickEntry(MainActivity activity, int position)
	{
		ListView list = activity.getListView();
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startListsFourEntriesAndOpensTheDatabaseAtVersion2()
	{
		// Two starts in one test: times_used counts each start, and reopening the existing
		// database still reports version 2.
		for (int start = 1; start <= 2; start++)
		{
			MainActivity activity = AppHost.start(MainActivity.class);
			ListView list = activity.getListView();
			assertEquals(4, list.getAdapter().getCount());
			assertEquals("About and How to Play", list.getAdapter().getItem(0).toString());
			assertEquals("Play", list.getAdapter().getItem(1).toString());
			assertEquals("Play a Previous Level", list.getAdapter().getItem(2).toString());
			assertEquals("Score Details", list.getAdapter().getItem(3).toString());
			assertEquals(2, activity.mDbHelper.getReadableDatabase().getVersion());
			// The menu's background is drawn at an alpha of 30 out of 255.
			assertEquals(30, activity.findViewById(R.id.linearLayout1).getBackground().getAlpha());
			assertEquals(start, prefs().getInt("times_used", 0));
		}
	}

	@Test
	public void ratePromptShowsOnEveryThirdStart()
	{
		AppHost.start(MainActivity.class);
		AppHost.start(MainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The third start shows the prompt.
		AppHost.start(MainActivity.class);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate The App!", shadowOf(prompt).getTitle().toString());

		// Remind Me Later counts from 0 again
		click(prompt, DialogInterface.BUTTON_NEUTRAL);
		// Remind Me Later sets times_used to 0.
		assertEquals(0, prefs().getInt("times_used", -5));

		// Rate The App opens the store and never asks again
		prefs().edit().putInt("times_used", 5).commit();
		// 5 plus this start gives 6, which prompts again.
		MainActivity activity = AppHost.start(MainActivity.class);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse(STORE), shadowOf(activity).getNextStartedActivity().getData());
		// -1 marks the prompt as answered.
		assertEquals(-1, prefs().getInt("times_used", 0));

		// No Thanks never asks again
		prefs().edit().putInt("times_used", 8).commit();
		// 8 plus this start gives 9, which prompts.
		AppHost.start(MainActivity.class);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-1, prefs().getInt("times_used", 0));
		ShadowAlertDialog.reset();
		// Three more starts show no prompt and the count stays at -1, so counting stops once the
		// prompt is answered.
		for (int start = 0; start < 3; start++)
		{
			AppHost.start(MainActivity.class);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(-1, prefs().getInt("times_used", 0));
	}

	@Test
	public void entriesOpenTheAboutScreenAndTheGame()
	{
		MainActivity activity = AppHost.start(MainActivity.class);
		assertEquals(CrossfadeActivity.class.getName(), clickEntry(activity, 0).getComponent()
		    .getClassName());
		assertEquals(ExtractGeneralRegionActivity.class.getName(), clickEntry(activity, 1)
		    .getComponent().getClassName());
	}

	@Test
	public void playAsksForTheSavedPassword()
	{
		prefs().edit().putString("password", "cue").commit();
		MainActivity activity = AppHost.start(MainActivity.class);
		// With a saved password, Play opens a password dialog rather than the game, so no intent
		// is started.
		assertNull(clickEntry(activity, 1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText password = dialog.findViewById(R.id.editText);
		password.setText("chalk");
		dialog.findViewById(R.id.save).performClick();
		// A wrong entry shows a toast and starts nothing; the right entry closes the dialog and
		// starts the game.
		assertEquals("Incorrect password!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		password.setText("cue");
		dialog.findViewById(R.id.save).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(ExtractGeneralRegionActivity.class.getName(), shadowOf(activity)
		    .getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void previousLevelDialogStoresThePickedLevelAndOpensTheGame()
	{
		prefs().edit().putInt("max_level_achieved", 4).commit();
		MainActivity activity = AppHost.start(MainActivity.class);
		assertNull(clickEntry(activity, 2));
		Dialog dialog = ShadowDialog.getLatestDialog();
		NumberPicker picker = dialog.findViewById(R.id.numberPicker1);
		// The picker spans level 1 up to max_level_achieved.
		assertEquals(1, picker.getMinValue());
		assertEquals(4, picker.getMaxValue());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());

		clickEntry(activity, 2);
		dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(3);
		dialog.findViewById(R.id.save).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(3, prefs().getInt("current_level", 0));
		ActivityController<ExtractGeneralRegionActivity> game = AppHost.launch(
		    ExtractGeneralRegionActivity.class, shadowOf(activity).getNextStartedActivity());
		assertEquals("Level 3", ((TextView) game.get().findViewById(R.id.textView1)).getText()
		    .toString());
		// Destroyed here because the game runs its own loop thread, which ends on destroy.
		game.pause().stop().destroy();
	}

	@Test
	public void scoreDetailsListEachLevelsBestHitsAndTheirTotal()
	{
		prefs().edit().putInt("level_1_hits", 4).putInt("level_2_hits", 7).commit();
		MainActivity activity = AppHost.start(MainActivity.class);
		clickEntry(activity, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Score Details", shadowOf(dialog).getTitle().toString());
		String message = shadowOf(dialog).getMessage().toString();
		// Levels without a saved score count as 1000 hits.
		assertTrue(message.contains("Level 1 # of hits = 4\nLevel 2 # of hits = 7\n"
		    + "Level 3 # of hits = 1000\n"));
		assertTrue(message.contains("Level 21 # of hits = 1000\n"));
		// 4 + 7 + 19 × 1000 = 19011.
		assertTrue(message.endsWith("Total Number of Hits = " + (4 + 7 + 19 * 1000)));
	}

	@Test
	public void optionsMenuSendsItsIntents()
	{
		MainActivity activity = AppHost.start(MainActivity.class);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menuShare));
		Intent share = shadowOf(activity).getNextStartedActivity();
		// Share goes through a chooser, whose wrapped intent carries plain text ending with the
		// store page address.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", sent.getType());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

		shadowOf(activity).clickMenuItem(R.id.menuAbout);
		assertEquals(CrossfadeActivity.class.getName(), shadowOf(activity).getNextStartedActivity()
		    .getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.menuLeaveComment);
		assertEquals(Uri.parse(STORE), shadowOf(activity).getNextStartedActivity().getData());

		shadowOf(activity).clickMenuItem(R.id.menuEmailFriends);
		Intent email = shadowOf(activity).getNextStartedActivity()
		    .getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals("Play Jagged Pool!", email.getStringExtra(Intent.EXTRA_SUBJECT));

		shadowOf(activity).clickMenuItem(R.id.menuPrivacyPolicy);
		assertEquals(ScreenSlideActivity.class.getName(), shadowOf(activity)
		    .getNextStartedActivity().getComponent().getClassName());

		// where no email app is installed
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric refuses to start activities that no installed app
		// handles. The email intent therefore fails, and a toast reports the failure.
		shadowOf(activity).clickMenuItem(R.id.menuEmailFriends);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void licenceCheckEndsInTheLicenseNotFoundDialog()
	{
		MainActivity activity = AppHost.start(MainActivity.class);
		// Under Robolectric the licence server refuses, so after idling the not-found dialog is
		// shown and IS_LICENSED is false.
		activity.setup_license();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("License not found!", shadowOf(dialog).getTitle().toString());
		assertFalse(MyApplication.IS_LICENSED);

		// Retry asks the licence server again, which refuses again
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Retry leaves the dialog showing.
		assertTrue(dialog.isShowing());

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse(STORE), shadowOf(activity).getNextStartedActivity().getData());
		// The positive button opens the store page and finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resetLevelsAsksThenResetsProgress()
	{
		prefs().edit().putInt("current_level", 7).putInt("max_level_achieved", 9)
		    .putInt("number_of_hits", 3).commit();
		MainActivity activity = AppHost.start(MainActivity.class);
		activity.resetLevels();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button leaves progress as it was.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(7, prefs().getInt("current_level", 0));

		activity.resetLevels();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The positive button sets both level keys to 1 and the hits to 0.
		assertEquals(1, prefs().getInt("current_level", 0));
		assertEquals(1, prefs().getInt("max_level_achieved", 0));
		assertEquals(0, prefs().getInt("number_of_hits", -1));
		assertEquals("All scores were reset!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void takenPhotoIsCreatedThroughTheProviderAndItsPathSaved()
	{
		MainActivity activity = AppHost.start(MainActivity.class);
		activity.takePhoto();
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The output is a content URI, which is why AppHost registers the provider before each
		// launch.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		File image = new File(output.getPath());
		// The name is image_, eight digits, an underscore, six digits and .jpg. The file already
		// exists before the camera runs and sits in the private images directory.
		assertTrue(image.getName().matches("image_\\d{8}_\\d{6}\\.jpg"));
		assertTrue(image.exists());
		assertEquals(activity.getDir("images", Context.MODE_PRIVATE),
		    image.getAbsoluteFile().getParentFile());

		// RESULT_OK stores the file's path.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(image, new File(prefs().getString("image_file_name", "")));
	}

	@Test
	public void photoResultsCancelFailAndCatchAnEmptyPath()
	{
		MainActivity activity = AppHost.start(MainActivity.class);
		activity.selectPhoto();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A gallery pick stores the path of the returned URI.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
		    new Intent().setData(Uri.fromFile(new File("/sdcard/pool.jpg"))));
		assertEquals("/sdcard/pool.jpg", prefs().getString("image_file_name", ""));

		activity.takePhoto();
		Intent capture = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
		// the cancel forgot the file name, so a later success has an empty path
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals("Image path was empty!", ShadowToast.getTextOfLatestToast());
		// The empty path does not overwrite the path saved earlier.
		assertEquals("/sdcard/pool.jpg", prefs().getString("image_file_name", ""));

		// A result that is neither OK nor canceled shows the failure dialog.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_FIRST_USER, null);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(error);
		assertEquals("Image capture failed!", shadowOf(error).getMessage().toString());
	}
}
