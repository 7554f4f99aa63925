package app.measure.newmeasure

import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation

/**
 * Builds a pulse centred on the view: shrink, grow past full size, settle back.
 */
private object ScaleAnimationSupplier : () -> AnimationSet {

  override fun invoke(): AnimationSet {
    // true makes all three children share the set's interpolator.
    val animationSet = AnimationSet(true)
    val scaleAni1 =
        ScaleAnimation(1f, 0.6f, 1f, 0.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
    scaleAni1.duration = 1000
    animationSet.addAnimation(scaleAni1)
    // Runs 1000–1500 ms, after the first shrink ends; the set multiplies child scales, so this one
    // starts at 1 and takes the held 0.6 up to 1.3 overall.
    val scaleAni2 =
        ScaleAnimation(1f, 1.3f / 0.6f, 1f, 1.3f / 0.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
    scaleAni2.startOffset = 1000
    scaleAni2.duration = 500
    animationSet.addAnimation(scaleAni2)
    // Runs 1500–1800 ms, taking the view from 1.3 back to its normal size; the whole pulse lasts
    // 1800 ms.
    val scaleAni3 =
        ScaleAnimation(1f, 1f / 1.3f, 1f, 1f / 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
    scaleAni3.duration = 300
    scaleAni3.startOffset = 1500
    animationSet.addAnimation(scaleAni3)
    return animationSet
  }
}
