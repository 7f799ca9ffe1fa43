/*
 * Tests, under Robolectric, the content provider that serves files of the app's private images
 * folder. setUp registers the provider under its authority, and each test then reaches it through
 * the application's ContentResolver. The URIs come from uriOf, which appends a file's path to
 * CONTENT_URI. The tests expect insert to create files only inside the images folder, and
 * openFileDescriptor to write any file there. They also expect getType to know only JPEG names,
 * and query, update and delete to throw.
 */
package cyralix.jagpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyFileContentProviderTest
{
	private ContentResolver mResolver;
	/**
	 * The folder the provider is expected to confine inserts to; getDir creates it when it is
	 * missing.
	 */
	private File mImages;

	@Before
	public void setUp()
	{
		// Registering must come before the resolver is used, so that the cyralix.jagpool authority
		// resolves to this provider.
		Robolectric.setupContentProvider(MyFileContentProvider.class, "cyralix.jagpool");
		mResolver = RuntimeEnvironment.getApplication().getContentResolver();
		mImages = RuntimeEnvironment.getApplication().getDir("images", Context.MODE_PRIVATE);
	}

	private static Uri uriOf(File file)
	{
		// The whole file path, leading slash included, goes after CONTENT_URI, so the provider can
		// read the target file back from the URI's path.
		return Uri.withAppendedPath(MyFileContentProvider.CONTENT_URI, file.getPath());
	}

	@Test
	public void insertCreatesAFileOnlyInsideTheImagesFolder() throws Exception
	{
		assertEquals(Uri.parse("content://cyralix.jagpool/"), MyFileContentProvider.CONTENT_URI);
		File image = new File(mImages, "shot.jpg");
		// A successful insert is expected to answer with the file URI of the same file and to
		// leave that file on disk.
		assertEquals(Uri.fromFile(image), mResolver.insert(uriOf(image), null));
		assertTrue(image.exists());

		File outside = new File(mImages.getParentFile(), "outside.jpg");
		assertNull(mResolver.insert(uriOf(outside), null));
		assertFalse(outside.exists());
		// File keeps the .. segment as written, so this path lies outside the images folder only
		// once it is resolved; the provider must still refuse it, just as it refuses the plain
		// outside file.
		File climbing = new File(mImages, "../climb.jpg");
		assertNull(mResolver.insert(uriOf(climbing), null));
		assertFalse(climbing.exists());
	}

	private void write(File file) throws Exception
	{
		// Both resources close in reverse order when the block ends, so the three bytes are
		// written through before the test reads the file back.
		try (ParcelFileDescriptor fd = mResolver.openFileDescriptor(uriOf(file), "rw");
		    FileOutputStream out = new FileOutputStream(fd.getFileDescriptor()))
		{
			out.write(new byte[] { 1, 2, 3 });
		}
	}

	@Test
	public void openFileWritesTheAskedFile() throws Exception
	{
		// made before this provider started, so it inserted nothing yet
		File earlier = new File(mImages, "earlier.jpg");
		assertTrue(earlier.createNewFile());
		write(earlier);
		assertEquals(3, Files.readAllBytes(earlier.toPath()).length);

		File image = new File(mImages, "shot.jpg");
		mResolver.insert(uriOf(image), null);
		write(image);
		assertEquals(3, Files.readAllBytes(image.toPath()).length);
	}

	@Test
	public void getTypeKnowsJpegOnly()
	{
		assertEquals("image/jpeg", mResolver.getType(uriOf(new File(mImages, "a.jpg"))));
		assertEquals("image/jpeg", mResolver.getType(uriOf(new File(mImages, "a.jpeg"))));
		// Only the .jpg and .jpeg endings give a type; any other ending, such as .png, must give
		// null.
		assertNull(mResolver.getType(uriOf(new File(mImages, "a.png"))));
	}

	@Test
	public void queryUpdateAndDeleteAreRefused()
	{
		Uri uri = uriOf(new File(mImages, "a.jpg"));
		// Each call must throw a RuntimeException. fail throws an AssertionError, which these
		// catch blocks do not catch, so a call that returns normally is reported as a failure
		// rather than swallowed.
		try
		{
			mResolver.query(uri, null, null, null, null);
			fail("query");
		} catch (RuntimeException expected)
		{
		}
		try
		{
			mResolver.update(uri, null, null, null);
			fail("update");
		} catch (RuntimeException expected)
		{
		}
		try
		{
			mResolver.delete(uri, null, null);
			fail("delete");
		} catch (RuntimeException expected)
		{
		}
	}
}
