/*
 * Configurator that applies one fixed interpolator to every close-up animator passed to it.
 */
package cc.quaberio.scrollablelayout.scrollable;

import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

public class InterpolatorCloseUpAnimatorConfigurator implements CloseUpAnimatorConfigurator {

	private final Interpolator mInterpolator;

	public InterpolatorCloseUpAnimatorConfigurator(Interpolator i) {
		// The interpolator is stored as given. A null one makes the animator fall back to linear
		// timing.
		mInterpolator = i;
	}

	@Override
	public void configure(ObjectAnimator animator) {
		animator.setInterpolator(mInterpolator);
	}
}
