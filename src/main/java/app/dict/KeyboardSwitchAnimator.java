/*
 * Switches between two keyboard views by sliding one in and the other out vertically over 200 ms,
 * then leaving only the incoming view visible. The constructor builds two animation pairs, one per
 * direction, and registers this object as the listener on all four. showFromTop and showFromBottom
 * store the two views in the shared fields, attach the matching pair and start both animations.
 * onAnimationEnd then reads those fields, so it always acts on the pair from the most recent show
 * call.
 */
package app.dict;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.solvofen.application.input.pinpinime.KeyboardView;

public final class KeyboardSwitchAnimator
    implements Animation.AnimationListener {

  public View shownView;
  public View hiddenView;
  public final TranslateAnimation slideInFromTop;
  public final TranslateAnimation slideOutToBottom;

  public KeyboardSwitchAnimator() {
    this.shownView = null;
    this.hiddenView = null;

    // Offsets are absolute pixels on the Y axis: in showFromTop the incoming view starts 256 above
    // its place and the outgoing view ends 256 below, so both move downward together.
    slideInFromTop = new TranslateAnimation(0, 0, -256, 0);
    slideInFromTop.setDuration(200);
    slideOutToBottom = new TranslateAnimation(0, 0, 0, 256);
    slideOutToBottom.setDuration(200);

    this.slideInFromBottom = new TranslateAnimation(0, 0, 256, 0);
    this.slideInFromBottom.setDuration(200);
    this.slideOutToTop = new TranslateAnimation(0, 0, 0, -256);
    this.slideOutToTop.setDuration(200);

    // Both animations of a pair report here, so onAnimationEnd runs twice per switch; setting the
    // same visibilities a second time changes nothing.
    this.slideInFromBottom.setAnimationListener(this);
    this.slideOutToTop.setAnimationListener(this);

   this. slideInFromTop.setAnimationListener(this);
   this. slideOutToBottom.setAnimationListener(this);

  }

  public final void showFromTop(
      final KeyboardView shownView,
      final KeyboardView hiddenView) {
    // Stored before the animations start because onAnimationEnd reads these fields rather than its
    // argument.
    this.shownView = shownView;
    this.hiddenView = hiddenView;

    final Animation slideIn = slideInFromTop;
    if (shownView != null) {
      shownView.setVisibility(View.VISIBLE);
      shownView.setAnimation(slideIn);
    }

    final Animation slideOut = slideOutToBottom;
    if (hiddenView != null) {
      hiddenView.setAnimation(slideOut);
    }

    slideIn.start();
    slideOut.start();
  }

  public final void showFromBottom(
      final KeyboardView shownView,
      final KeyboardView hiddenView) {
    this.shownView = shownView;
    this.hiddenView = hiddenView;

    final Animation slideIn = slideInFromBottom;
    if (shownView != null) {
      shownView.setVisibility(View.VISIBLE);
      shownView.setAnimation(slideIn);
    }

    final Animation slideOut = slideOutToTop;
    if (hiddenView != null) {
      hiddenView.setAnimation(slideOut);
    }

    slideIn.start();
    slideOut.start();
  }

  public final TranslateAnimation slideInFromBottom;
  public final TranslateAnimation slideOutToTop;

  @Override
  public final void onAnimationEnd(final Animation animation) {
    // The outgoing view is only removed from layout once an animation finishes, so it stays
    // visible while it slides out.
    hiddenView.setVisibility(View.GONE);
    shownView.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onAnimationRepeat(final Animation animation) {
   
  }

  @Override
  public final void onAnimationStart(final Animation animation) {
   
  }
}
