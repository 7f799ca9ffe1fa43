/*
 * Runs the game's main menu screen. A four-entry list starts other screens, picks an earlier level
 * or shows per-level hit counts, and the options menu shares or links to the store page. All
 * progress lives in the private preferences file opened in onCreate, so the level picker, the
 * score listing and the image handlers all read and write keys in that one file. When licence
 * checking is enabled, onCreate starts an asynchronous check. Its callback may retry and then open
 * the purchase dialog. A photo taken or picked is saved as image_file_name once onActivityResult
 * reports success.
 */
package cyralix.jagpool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends ListActivity
{
	/**
	 * Handle to the MyPrefsFile preferences, assigned in onCreate; every later method reads and
	 * writes progress through it, so none of them may run before onCreate.
	 */
	private SharedPreferences mSharedPref;
	/**
	 * Menu entries in display order; onListItemClick and playPreviousLevel depend on the indices,
	 * with index 1 being the game entry and indices 2 and 3 handled in code rather than by their
	 * activity class.
	 */
	private static ArrayList<Sample> m_listSamples;
	private static Sample[] mSamples;
	public FeedReaderDbHelper mDbHelper;
	/**
	 * Counts consecutive RETRY answers from the licence check; cleared in onCreate and by the
	 * purchase dialog's Retry button, and the callback stops retrying once it reaches 3.
	 */
	private int mNumRetries;
	private static final String LOG_TAG = "Amazon";
	/**
	 * Absolute path of the image being captured or picked, empty when there is none; takePhoto
	 * sets it before the camera starts so onActivityResult can store it when the result comes
	 * back.
	 */
	private String mImageFileName = "";
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	/**
	 * Number of levels listed by showScoreDetails, which reads keys level_1_hits through
	 * level_21_hits.
	 */
	private int mNumLevels = 21;
	/**
	 * Launch count kept under times_used; the value -1 is sticky and means the rating prompt is
	 * never shown again.
	 */
	private int mTimesUsed = 0;

	/**
	 * Pairs a menu label with the activity its entry opens; ArrayAdapter shows each row through
	 * toString, which returns the label.
	 */
	private class Sample
	{
		private CharSequence title;
		private Class<? extends Activity> activityClass;

		public Sample(int titleResId, Class<? extends Activity> activityClass)
		{
			// Retrive the title from strings.xml
			this.activityClass = activityClass;
			// getResources belongs to the enclosing activity, so a Sample can only be built once
			// the activity has a context, as it does in onCreate.
			this.title = getResources().getString(titleResId);
		}

		@Override
		public String toString()
		{
			return title.toString();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Created in onCreate, so it is bound to the main thread's looper.
		handler = new Handler();

		// Only builds with CHECK_FOR_LICENSE set start the licence check; its verdict arrives
		// later through MyLicenseCheckerCallback.
		if (MyApplication.CHECK_FOR_LICENSE)
		{
			setup_license();
		}

		mSharedPref = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

		// start custom SQL stuff
		mDbHelper = new FeedReaderDbHelper(this);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		// The helper's create and upgrade hooks are called directly, with the file's current
		// version passed as the old version, so they run on every launch and must cope with tables
		// that already exist.
		mDbHelper.onCreate(db);
		mDbHelper.onUpgrade(db, db.getVersion(), FeedReaderDbHelper.DATABASE_VERSION);

		// initialize vars to zero
		mNumRetries = 0;

		// The list is rebuilt on every onCreate and the adapter wraps this same ArrayList; entries
		// 2 and 3 point at MainActivity, but onListItemClick intercepts those positions before
		// their class is used.
		m_listSamples = new ArrayList<Sample>();
		m_listSamples.add(new Sample(R.string.title_crossfade, CrossfadeActivity.class));
		m_listSamples.add(new Sample(R.string.title_play, ExtractGeneralRegionActivity.class));
		m_listSamples.add(new Sample(R.string.title_previous_level, MainActivity.class));
		m_listSamples.add(new Sample(R.string.title_reset_levels, MainActivity.class));

		ArrayAdapter<Sample> adapter = new ArrayAdapter<Sample>(this, R.layout.list_main,
		    android.R.id.text1, m_listSamples);
		setListAdapter(adapter);

		// Set the background alpha
		findViewById(R.id.linearLayout1).getBackground().setAlpha(30);

		// check how many times the user has played
		mTimesUsed = mSharedPref.getInt("times_used", 0);
		// Unless the user has already chosen No Thanks or rated, each launch adds one and saves
		// it. For example, a stored 5 becomes 6, which is a multiple of 3, so the prompt below
		// appears.
		if (mTimesUsed != -1)
		{
			mTimesUsed++;
			SharedPreferences.Editor editor = mSharedPref.edit();
			editor.putInt("times_used", mTimesUsed);
			editor.commit();
		}

		// if they've used it 3 times and it's a multiple of 3, show
		if (mTimesUsed >= 3 && mTimesUsed % 3 == 0)
		{
			// One editor is shared by the three buttons, and each writes times_used and commits;
			// closing the dialog without pressing a button leaves the count as incremented above.
			final Editor editor = mSharedPref.edit();

			new AlertDialog.Builder(this)
			    .setTitle("Rate The App!")
			    .setMessage(
			        Html.fromHtml("If you enjoy using this app, would you mind taking a moment to rate it? "
			            + "It wouldn't take more than a minute. Thanks for your support!"))
			    .setNegativeButton("No Thanks", new DialogInterface.OnClickListener()
			    {
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
					    // if no thanks don't display again
					    editor.putInt("times_used", -1);
					    editor.commit();
				    }
			    }).setPositiveButton("Rate The App", new DialogInterface.OnClickListener()
			    {
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
					    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					        .parse(MyApplication.APPS_WEB_LINK + getPackageName()));
					    // The store page is opened first, and -1 is then written so this prompt
					    // never returns.
					    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    startActivity(intent);

					    // open the market
					    // do not ever display again
					    editor.putInt("times_used", -1);
					    editor.commit();
				    }
			    }).setNeutralButton("Remind Me Later", new DialogInterface.OnClickListener()
			    {
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
					    // if remind me later reset to 0 to prompt again
					    editor.putInt("times_used", 0);
					    // Starting again from 0 means the prompt returns on the third launch after
					    // this one, when the count reaches 3.
					    editor.commit();
				    }
			    }).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	/**
	 * Each handled item returns true to mark the selection consumed; unknown ids go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle your other action bar items...
		switch (item.getItemId())
		{

		case R.id.menuShare:
			// A chooser lets the user pick the sharing app; the text carries the store address
			// built from this package name.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			String message = "I play Jagged Pool and I'd like to share it with you too:\n"
			    + MyApplication.APPS_WEB_LINK + getPackageName();
			share.putExtra(Intent.EXTRA_SUBJECT, "Play Jagged Pool!");
			share.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(share, "Share via"));
			return true;

		case R.id.menuAbout:
			// Opens the same screen as the first list entry.
			Intent about = new Intent(this, CrossfadeActivity.class);
			startActivity(about);
			return true;

		case R.id.menuLeaveComment:
			Intent comment = new Intent(
			    Intent.ACTION_VIEW,
			    Uri.parse(MyApplication.APPS_WEB_LINK + getPackageName()));
			startActivity(comment);
			return true;

		case R.id.menuEmailFriends:
			String msg = "Hi there,\n\nI play Jagged Pool and I'd like to share it with you as well to play together:\n"
			    + MyApplication.APPS_WEB_LINK + getPackageName();

			Intent email = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type steers the chooser toward email apps; an
			// ActivityNotFoundException from starting it is turned into a toast below.
			email.setType("message/rfc822");
			email.putExtra(Intent.EXTRA_EMAIL, new String[]
			{ "" });
			email.putExtra(Intent.EXTRA_SUBJECT, "Play Jagged Pool!");
			email.putExtra(Intent.EXTRA_TEXT, msg);
			try
			{
				// the user can choose the email client
				startActivity(Intent.createChooser(email, "Sending email..."));

			} catch (ActivityNotFoundException ex)
			{
				Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT)
				    .show();
			}
			return true;

		case R.id.menuPrivacyPolicy:
			Intent privacyPolicy = new Intent(this, ScreenSlideActivity.class);
			startActivity(privacyPolicy);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Set by setup_license and reused by the callback's retries and the purchase dialog's Retry
	 * button, so every retry runs through the same checker and callback.
	 */
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
	private Handler handler;
	// Generate your own 20 random bytes, and put them here.
		private static final byte[] SALT = new byte[]
		    { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	protected void setup_license()
	{
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		// Construct the LicenseChecker with a policy.
		String deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(SALT,
		    getPackageName(), deviceId)), MyApplication.BASE64_PUBLIC_KEY);

		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS)
		{
			// Success! The Google Play services APK is installed and up to date.
			System.out.println("Google Play Services success!");
		} else
		{
			// Google Play services is unavailable or is out of date.
			System.out.println("Google Play Services failure!");
		}

		// checkAccess returns at once; the verdict comes later through the callback.
		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	/**
	 * Receives the verdict of each checkAccess call; allow sets the static IS_LICENSED flag, while
	 * dontAllow retries on RETRY answers and otherwise clears the flag and opens the purchase
	 * dialog.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback
	{

		public void allow(int reason)
		{
			// A verdict that arrives after the activity has begun finishing leaves IS_LICENSED
			// unchanged.
			if (isFinishing())
			{
				// Don't update UI if Activity is finishing.
				return;
			}

			System.out.println(getString(R.string.allow));
			MyApplication.IS_LICENSED = true;
		}

		public void dontAllow(int reason)
		{
			if (isFinishing())
			{
				// Don't update UI if Activity is finishing.
				return;
			}

			// RETRY means the check gave no definite answer. The first RETRY sets mNumRetries to 1
			// and checks again, and the second sets it to 2 and checks again. The third sets it to
			// 3 and opens the purchase dialog.
			if (reason == Policy.RETRY)
			{
				System.out.println("License unknown!");

				mNumRetries++;
				System.out.println("Retry number " + mNumRetries);

				// retry 3 times max
				if (mNumRetries < 3)
				{
					mChecker.checkAccess(mLicenseCheckerCallback);
				} else
				{
					System.out.println("Go to market and buy my app!");
					MyApplication.IS_LICENSED = false;
					// showDialog(0) reaches onCreateDialog, which builds the same purchase dialog
					// whatever the id.
					showDialog(0);
				}
			} else
			{
				// Otherwise, do something useful.
				System.out.println(getString(R.string.dont_allow));

				System.out.println("Go to market and buy my app!");
				MyApplication.IS_LICENSED = false;
				showDialog(0);
			}
		}

		public void applicationError(int errorCode)
		{

		}
	}

	/**
	 * Yes opens the store page and closes this activity; Retry clears the retry count and runs a
	 * fresh check with the existing checker and callback.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		dialog = new AlertDialog.Builder(this)
		    .setTitle("License not found!")
		    .setMessage(
		        "Your Google account could not be verified.  This is the premium version of Jagged Pool Pro and it needs to be purchased!")
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
		    {
			    public void onClick(DialogInterface dialog, int whichButton)
			    {
				    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				        .parse(MyApplication.APPS_WEB_LINK + getPackageName()));
				    startActivity(intent);
				    finish();
			    }
		    }).setNegativeButton("Retry", new DialogInterface.OnClickListener()
		    {
			    public void onClick(DialogInterface dialog, int whichButton)
			    {

				    // Clearing the count gives the new check its full three RETRY attempts again.
				    mNumRetries = 0;
				    mChecker.checkAccess(mLicenseCheckerCallback);
				    dialog.dismiss();

			    }
		    }).show();
		return dialog;
	}

	/**
	 * Dispatches on the position rather than on the entry's class. Position 3 shows scores and
	 * position 2 opens the level picker. Position 1 starts the game behind an optional password,
	 * and any other position starts its entry's activity.
	 */
	protected void onListItemClick(ListView l, View v, final int position, long id)
	{
		if (position == 3)
		{
			showScoreDetails();
		}

		else if (position == 2)
		{
			playPreviousLevel();
		} else if (position == 1)
		{
			// When no password has been saved the default is empty, and the game starts without a
			// prompt.
			final String password = mSharedPref.getString("password", "");

			if (password.isEmpty() == true)
			{
				startActivity(new Intent(this, m_listSamples.get(position).activityClass));
			} else
			{
				// A wrong entry shows a toast and keeps the dialog open so the user can try again;
				// only an exact, case-sensitive match dismisses it and starts the game.
				final Dialog dialog = new Dialog(this);
				dialog.setContentView(R.layout.custom_dialog);
				dialog.setTitle("Enter Password");
				final EditText editText = (EditText) dialog.findViewById(R.id.editText);
				editText.setHint("Enter password here to continue");
				Button save = (Button) dialog.findViewById(R.id.save);
				save.setText(R.string.submit);
				Button cancel = (Button) dialog.findViewById(R.id.cancel);

				dialog.show();

				save.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (editText.getText().toString().equals(password) == true)
						{
							dialog.dismiss();

							startActivity(new Intent(MainActivity.this, m_listSamples.get(position).activityClass));
						} else
						{
							Toast.makeText(MainActivity.this, "Incorrect password!", Toast.LENGTH_LONG).show();
						}

					}
				});

				cancel.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
			}
		} else
		{
			startActivity(new Intent(this, m_listSamples.get(position).activityClass));
		}
	}

	/**
	 * Prepares an empty target file in the app's private images directory and registers it through
	 * MyFileContentProvider. It then asks a camera app to write the photo there, with the path
	 * kept in mImageFileName for onActivityResult.
	 */
	public void takePhoto()
	{
		File imagesFolder = new File(getDir("images", Context.MODE_PRIVATE).getPath());
		imagesFolder.setWritable(true, true);
		imagesFolder.setReadable(true, false);
		// If the directory is missing and cannot be created, an error dialog is shown and no
		// camera intent is started.
		if (!imagesFolder.exists() && !imagesFolder.mkdirs())
		{
			System.out.println("MyCameraApp: failed to create directory");
			new AlertDialog.Builder(this).setTitle("Error")
			    .setMessage("Unable to save image!")
			    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
			    {
				    public void onClick(DialogInterface dialog, int whichButton)
				    {

				    }
			    }).show();
			return;
		}

		// create a file to save the image
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		// Names have second resolution, in the form image_yyyyMMdd_HHmmss.jpg; two captures within
		// the same second get the same name, and the provider's insert deletes the earlier file.
		mImageFileName = imagesFolder.getPath() + File.separator + "image_" + timeStamp + ".jpg";
		System.out.println("Saving image: " + mImageFileName);

		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The absolute file path is appended to the provider root, so the provider reads it back
		// as the URI path; insert then creates the empty file inside the images directory.
		Uri fileUri = Uri.withAppendedPath(MyFileContentProvider.CONTENT_URI, mImageFileName);
		getContentResolver().insert(fileUri, null);
		System.out.println("URI: " + fileUri.toString());

		// With EXTRA_OUTPUT set, the camera writes the full image to this URI through the
		// provider's openFile.
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		// start the image capture Intent
		startActivityForResult(captureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Any app that returns image content may answer; onActivityResult resolves the returned
	 * content URI to a file path.
	 */
	public void selectPhoto()
	{
		System.out.println("In selectPhoto(): " + mImageFileName);
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Only the Yes button changes data: it puts the current and highest levels back to 1 and the
	 * hit count to 0, while the per-level hit keys read by showScoreDetails stay as they are.
	 */
	public void resetLevels()
	{
		// display confirmation dialog
		new AlertDialog.Builder(this)
		    .setTitle("Reset Confirmation")
		    .setMessage(
		        "Are you sure you want to reset all your scores?  You may be able to improve your total number of hits by doing this.")
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
		    {
			    @Override
			    public void onClick(DialogInterface dialog, int which)
			    {
				    Editor editor = mSharedPref.edit();
				    editor.putInt("current_level", 1);
				    editor.putInt("max_level_achieved", 1);
				    editor.putInt("number_of_hits", 0);
				    editor.commit();

				    Toast.makeText(MainActivity.this, "All scores were reset!", Toast.LENGTH_LONG)
				        .show();
			    }
		    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
		    {
			    @Override
			    public void onClick(DialogInterface dialog, int which)
			    {

			    }
		    }).show();
	}

	/**
	 * Sums the stored hits of every level, counting a level with no stored value as 1000. For
	 * example, with only level 1 saved at 12 hits the total is 12 + 20 × 1000 = 20012.
	 */
	public void showScoreDetails()
	{
		String messageStr = "Below are the details of your scores for each level.  You may be able"
		    + " to reduce your Total Number of Hits by playing the levels with a high # of hits again.\n\n";

		long nTotalNumHits = 0;
		for (int i = 0; i < mNumLevels; i++)
		{
			int nHits = mSharedPref.getInt("level_" + (i + 1) + "_hits", 1000);
			messageStr += "Level " + (i + 1) + " # of hits = " + nHits + "\n";
			nTotalNumHits += nHits;
		}

		messageStr += "\nTotal Number of Hits = " + nTotalNumHits;

		new AlertDialog.Builder(this).setTitle("Score Details").setMessage(
		    messageStr)
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
		    {
			    public void onClick(DialogInterface dialog, int whichButton)
			    {

			    }
		    }).show();
	}

	/**
	 * Offers levels 1 to max_level_achieved in a number picker; Play saves the choice as
	 * current_level and starts the same game entry as list position 1.
	 */
	public void playPreviousLevel()
	{
		System.out.println("In playPrevious()");
		final int nMaxLevel = mSharedPref.getInt("max_level_achieved", 1);
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("Play a Previous Level");
		final NumberPicker numberPicker1 = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
		numberPicker1.setMinValue(1);
		numberPicker1.setMaxValue(nMaxLevel);
		// Without wrap-around the wheel stops at 1 and at the highest level reached.
		numberPicker1.setWrapSelectorWheel(false);
		TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
		textView1
		    .setText("Enter the level you want to play below to continue.  You may enter a number up to "
		        + nMaxLevel + ".");
		Button save = (Button) dialog.findViewById(R.id.save);
		save.setText("Play");
		Button cancel = (Button) dialog.findViewById(R.id.cancel);

		dialog.show();

		save.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int level = numberPicker1.getValue();
				// A value outside 1 to nMaxLevel shows a toast and keeps the dialog open.
				if (level > nMaxLevel || level <= 0)
				{
					Toast.makeText(MainActivity.this, "The inputted number was invalid!",
					    Toast.LENGTH_LONG).show();
				} else
				{
					dialog.dismiss();

					// start playing the game
					Editor editor = mSharedPref.edit();
					editor.putInt("current_level", level);
					editor.commit();
					startActivity(new Intent(MainActivity.this, m_listSamples.get(1).activityClass));
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}

	/**
	 * Turns a content URI into a file path by reading the DATA column of the query's first row;
	 * when the resolver returns no cursor, the URI's own path is used instead.
	 */
	private String getRealPathFromURI(Uri contentUri)
	{
		Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
		if (cursor == null)
		{
			return contentUri.getPath();
		} else
		{
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			String results = cursor.getString(idx);
			cursor.close();
			return results;
		}
	}

	/**
	 * On success a capture keeps the path set by takePhoto, and a pick replaces it with the
	 * resolved path; a non-empty path is then saved as image_file_name. Cancel or failure clears
	 * the path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK)
		{
			// Image captured and saved to fileUri specified in the Intent
			if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
			{
				System.out.println("Image captured and saved to fileUri specified in the Intent: "
				    + "\n" + mImageFileName);
			} else if (requestCode == SELECT_IMAGE_ACTIVITY_REQUEST_CODE)
			{
				// A pick result without data keeps whatever path was already set.
				if (data != null)
				{
					mImageFileName = getRealPathFromURI(data.getData());
					System.out.println("Image selected as fileUri specified in the Intent: "
					    + "\n" + mImageFileName);
				}
			}

			// A null or empty path shows a toast and leaves the saved image_file_name untouched.
			if (mImageFileName != null && mImageFileName.isEmpty() == false)
			{
				Editor editor = mSharedPref.edit();
				editor.putString("image_file_name", mImageFileName);
				editor.commit();
			} else
			{
				Toast.makeText(MainActivity.this, "Image path was empty!", Toast.LENGTH_LONG).show();
			}
		} else if (resultCode == RESULT_CANCELED)
		{
			// User cancelled the image capture
			System.out.println("User cancelled the image capture");
			mImageFileName = "";
		} else
		{
			// Image capture failed, advise user
			System.out.println("Image capture failed, advise user");
			new AlertDialog.Builder(this).setTitle("Error").setMessage(
			    "Image capture failed!")
			    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
			    {
				    public void onClick(DialogInterface dialog, int whichButton)
				    {
				    }
			    }).show();
			mImageFileName = "";
		}
	}
}
