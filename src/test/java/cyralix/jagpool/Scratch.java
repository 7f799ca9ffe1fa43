package cyralix.jagpool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Scratch
{
	@Test
	public void game() throws Exception
	{
		ActivityController<ExtractGeneralRegionActivity> c = Robolectric.buildActivity(ExtractGeneralRegionActivity.class).setup();
		ExtractGeneralRegionActivity a = c.get();
		System.out.println("after setup: " + ReflectionHelpers.getField(a, "mFinalHeight") + " bitmap " + ReflectionHelpers.getField(a, "mOriginalRotated"));
		c.windowFocusChanged(true);
		System.out.println("after focus: " + ReflectionHelpers.getField(a, "mFinalHeight") + " w " + ReflectionHelpers.getField(a, "mFinalWidth"));
		Thread.sleep(100);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		View window = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/game.png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
}
