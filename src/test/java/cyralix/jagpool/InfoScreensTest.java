/*
 * Checks the two information screens, each opened from the intent the main menu started. The about
 * screen is checked after its fades have run out. The privacy policy's page flipper is checked as
 * its buttons move through the pages.
 */
package cyralix.jagpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest
{
	@Test
	public void aboutScreenFadesItsTextInOverTheIndicator()
	{
		MainActivity menu = AppHost.start(MainActivity.class);
		ListView list = menu.getListView();
		// Position 0 is the about entry.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(menu).getNextStartedActivity();

		CrossfadeActivity about = AppHost.start(CrossfadeActivity.class, intent);
		View content = about.findViewById(R.id.content);
		View indicator = about.findViewById(R.id.loading_spinner);
		// Running the main looper 2 s ahead lets both fades finish and the indicator's end
		// listener hide the indicator.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1f, content.getAlpha(), 0f);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, indicator.getVisibility());
		String text = ((TextView) about.findViewById(R.id.how_to_play)).getText().toString();
		assertTrue(text.contains("white ball"));
		assertTrue(text.contains("21 levels"));
	}

	@Test
	public void privacyPolicySlidesToItsNextPage()
	{
		MainActivity menu = AppHost.start(MainActivity.class);
		shadowOf(menu).clickMenuItem(R.id.menuPrivacyPolicy);
		ScreenSlideActivity policy = AppHost.start(ScreenSlideActivity.class,
		    shadowOf(menu).getNextStartedActivity());
		ViewFlipper pager = policy.findViewById(R.id.pager);
		View previous = policy.findViewById(R.id.previous);
		View next = policy.findViewById(R.id.next);
		// Three strings give three pages, and the first page mentions preferences.
		assertEquals(3, pager.getChildCount());
		assertTrue(((TextView) pager.getCurrentView()).getText().toString().contains("preferences"));
		assertFalse(previous.isEnabled());

		next.performClick();
		assertEquals(1, pager.getDisplayedChild());
		assertTrue(((TextView) pager.getCurrentView()).getText().toString().contains("leaderboard"));
		assertTrue(previous.isEnabled());

		next.performClick();
		// On the last page Next is disabled, while Previous still steps back to page 1.
		assertFalse(next.isEnabled());
		previous.performClick();
		assertEquals(1, pager.getDisplayedChild());
	}
}
