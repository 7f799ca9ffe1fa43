/*
 * Builds a page flipper with one inflated text view per entry of a string array, and moves between
 * the pages with two buttons. Each button asks showPage for the page next to the one shown.
 * showPage sets the slide directions from whether the target page lies after or before the current
 * one, switches to the target, and enables each button only while a page remains on its side.
 */
package cyralix.jagpool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * The privacy policy, as pages that slide from one to the next.
 */
public class ScreenSlideActivity extends Activity
{
	private ViewFlipper mPager;
	private Button mPrevious;
	private Button mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_slide);

		mPager = (ViewFlipper) findViewById(R.id.pager);
		mPrevious = (Button) findViewById(R.id.previous);
		mNext = (Button) findViewById(R.id.next);

		for (String page : getResources().getStringArray(R.array.privacy_pages))
		{
			// Inflating with the pager as parent, but not attached, gives the view the pager's
			// layout parameters; addView then attaches it exactly once.
			TextView text = (TextView) getLayoutInflater().inflate(R.layout.privacy_page, mPager,
			    false);
			text.setText(page);
			mPager.addView(text);
		}

		mPrevious.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPage(mPager.getDisplayedChild() - 1);
			}
		});
		mNext.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPage(mPager.getDisplayedChild() + 1);
			}
		});
		// Page 0 is already shown, so the side is -1 and no page moves; this call only sets the
		// buttons, which disables Previous.
		showPage(0);
	}

	private void showPage(int page)
	{
		// the new page slides in from the side it lies on, the old one out to the other side
		float side = page > mPager.getDisplayedChild() ? 1f : -1f;
		// Example: going from page 0 to page 1 gives side 1, so the new page enters from one pager
		// width to the right and the old one leaves to one width on the left.
		mPager.setInAnimation(slide(side, 0f));
		mPager.setOutAnimation(slide(0f, -side));
		mPager.setDisplayedChild(page);
		// Disabling the buttons at both ends keeps every later page number between 0 and
		// childCount - 1.
		mPrevious.setEnabled(page > 0);
		mNext.setEnabled(page < mPager.getChildCount() - 1);
	}

	private Animation slide(float fromX, float toX)
	{
		// RELATIVE_TO_PARENT makes the x values fractions of the pager's width; y stays at 0
		// pixels.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
		    Animation.RELATIVE_TO_PARENT, toX, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		animation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		return animation;
	}
}
