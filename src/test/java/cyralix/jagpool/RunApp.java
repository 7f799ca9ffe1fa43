/*
 * Takes a picture of the launcher activity's window after AppHost.start by drawing its decor view
 * onto a bitmap, which it saves as target/app.png relative to the working directory.
 */
package cyralix.jagpool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does, with Robolectric as the host: creates the manifest's content
 * provider, starts the launcher activity and writes a PNG of its window. Run it alone with
 * {@code mvn -q test -Dtest=RunApp}; {@code mvn test} leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp
{
	@Test
	public void start() throws Exception
	{
		MainActivity activity = AppHost.start(MainActivity.class);
		View window = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
		    Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/app.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so Android ignores the quality argument of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The main menu's window: " + png);
	}
}
