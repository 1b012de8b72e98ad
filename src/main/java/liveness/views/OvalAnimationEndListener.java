/*
 * Clears the oval view's animating flag when an animation it listens to ends, so the oval view can
 * tell that no animation is running.
 */
package liveness.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class OvalAnimationEndListener extends AnimatorListenerAdapter {

    public final OvalView ovalView;

    public OvalAnimationEndListener(OvalView ovalView) {
        this.ovalView = ovalView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ovalView.animating = false;
    }
}
