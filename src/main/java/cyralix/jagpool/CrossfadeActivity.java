/*
 * Shows the about and how-to-play layout and, on creation, starts two fades of the system's medium
 * animation length at the same moment. The content fades from transparent to opaque while the
 * loading indicator fades to transparent. When the indicator's fade ends, its listener removes the
 * indicator from the layout.
 */
package cyralix.jagpool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The about and how-to-play screen: its text cross-fades in over a loading indicator.
 */
public class CrossfadeActivity extends Activity
{
	private View mContentView;
	private View mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crossfade);

		mContentView = findViewById(R.id.content);
		mLoadingView = findViewById(R.id.loading_spinner);
		// Both fades use this one duration, so the content is fully shown at the moment the
		// indicator is fully gone.
		int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

		// the content starts transparent and fades in while the indicator fades out
		mContentView.setAlpha(0f);
		mContentView.setVisibility(View.VISIBLE);
		// A view's animator is reused between runs, so clearing the listener keeps one left from
		// an earlier run from firing at the end of this fade.
		mContentView.animate().alpha(1f).setDuration(duration).setListener(null);
		mLoadingView.animate().alpha(0f).setDuration(duration)
		    .setListener(new AnimatorListenerAdapter()
		    {
			    @Override
			    public void onAnimationEnd(Animator animation)
			    {
				    // GONE rather than only transparent, so the finished indicator no longer takes
				    // layout space.
				    mLoadingView.setVisibility(View.GONE);
			    }
		    });
	}
}
