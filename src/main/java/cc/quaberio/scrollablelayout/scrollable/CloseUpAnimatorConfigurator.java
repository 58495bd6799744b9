/*
 * Callback that receives a close-up ObjectAnimator so it can set options on it.
 */
package cc.quaberio.scrollablelayout.scrollable;

import android.animation.ObjectAnimator;

public interface CloseUpAnimatorConfigurator {

    void configure(ObjectAnimator animator);

}
