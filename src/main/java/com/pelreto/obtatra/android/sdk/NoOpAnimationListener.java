/*
 * Animation listener whose three callbacks do nothing, for places that need a listener but no
 * reaction.
 */
package com.pelreto.obtatra.android.sdk;

import android.view.animation.Animation;

final class NoOpAnimationListener implements Animation.AnimationListener {
  @Override public final void onAnimationStart(Animation animation) {}
  @Override public final void onAnimationEnd(Animation animation) {}
  @Override public final void onAnimationRepeat(Animation animation) {}
}
