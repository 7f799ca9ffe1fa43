/*
 * Lets another app create, read and write files in this app's private images directory through
 * content URIs whose path is the file's absolute path. insert creates an empty file there, and
 * openFile hands out a read-write descriptor for an existing one. Both refuse paths outside that
 * directory. query, update and delete always throw. onCreate sets the static CONTENT_URI root that
 * MainActivity builds its URIs from, so it stays null until the provider is created.
 */
package cyralix.jagpool;

import android.content.ContentProvider;
import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class MyFileContentProvider extends ContentProvider
{

	public static Uri	CONTENT_URI;

	private static final HashMap<String, String>	MIME_TYPES		= new HashMap<String, String>();

	static
	{
		MIME_TYPES.put(".jpg", "image/jpeg");
		MIME_TYPES.put(".jpeg", "image/jpeg");
	}

	private File	mFile;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new RuntimeException("Operation not supported");
	}

	/**
	 * Matches the end of the whole URI against the known extensions, so .jpg and .jpeg give
	 * image/jpeg and any other ending gives null.
	 */
	public String getType(Uri uri)
	{
		String path = uri.toString();
		for (String extension : MIME_TYPES.keySet())
		{
			if (path.endsWith(extension))
			{
				return (MIME_TYPES.get(extension));
			}
		}
		return (null);
	}

	public Uri insert(Uri uri, ContentValues values)
	{
		File file = new File(uri.getPath());
		if (!isInImagesFolder(file))
		{
			return null;
		}
		mFile = file;
		System.out.println("Image MyFileContentProvider: " + mFile.getPath());
		System.out.println(values);
		// An existing file is deleted first, so inserting the same path twice leaves a new empty
		// file; a failed create returns null.
		if (mFile.exists() == true)
		{
			mFile.delete();
		}
		try
		{
			mFile.createNewFile();
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}

		return Uri.fromFile(mFile);
	}

	/**
	 * Canonical paths resolve .. segments and symbolic links, so images/../x is rejected. The
	 * trailing separator keeps out a sibling directory whose name merely starts with the same
	 * letters. An IOException counts as outside.
	 */
	private boolean isInImagesFolder(File file)
	{
		try
		{
			String base = getContext().getDir("images", Context.MODE_PRIVATE)
			    .getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e)
		{
			return false;
		}
	}

	public boolean onCreate()
	{
		try
		{
			CONTENT_URI = Uri.parse("content://" + this.getContext().getPackageName() + "/");

			System.out.println("ContentProvider onCreate called for "
			    + this.getContext().getPackageName());
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		File file = new File(uri.getPath());
		// Only an existing file inside the images directory can be opened, so insert has to run
		// before the camera writes.
		if (!isInImagesFolder(file) || file.exists() == false)
		{
			throw new FileNotFoundException(uri.getPath());
		}

		return (ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE));
	}

	public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
	    String sortOrder)
	{
		throw new RuntimeException("Operation not supported");
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new RuntimeException("Operation not supported");
	}
}
