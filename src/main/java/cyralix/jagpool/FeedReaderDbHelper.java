/*
 * Opens the SQLite file FeedReader.db through the framework's open helper at version 2. Both
 * callbacks are empty, so a first open creates a file with no tables, and opening an older file
 * only records the new version number.
 */
package cyralix.jagpool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database at version 2. Progress and scores live in preferences, so no code reads or
 * writes a table of it and it defines none; onCreate and onUpgrade are safe to run again, as
 * MainActivity does on the open database.
 */
public class FeedReaderDbHelper extends SQLiteOpenHelper
{
	/**
	 * Raising this number makes the next open call onUpgrade with the stored version and the new
	 * one.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "FeedReader.db";

	public FeedReaderDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
