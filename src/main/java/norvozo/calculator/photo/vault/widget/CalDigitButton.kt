/*
 * Gives a calculator key a pressed background while it is touched and fades it back to the normal
 * background on release. Both colours are read once from styled attributes at construction. Touch
 * events switch between them, and one animator field holds the running fade so that a new press or
 * detaching from the window can stop it.
 */
package norvozo.calculator.photo.vault.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.widget.TextView
import norvozo.calculator.photo.vault.ResourceIds

open class CalDigitButton(context: Context?, attributeSet: AttributeSet?) : TextView(context, attributeSet) {

  val normalColor: Int
  val pressedColor: Int
  var backgroundAnimator: ValueAnimator? = null

  init {
    // A missing attribute yields 0, a fully transparent colour.
    val attributes = context!!.theme.obtainStyledAttributes(attributeSet, ResourceIds.Styleable.CalDigitButton, 0, 0)
    normalColor = attributes.getColor(ResourceIds.Styleable.CalDigitButton_normalBackground, 0);
    pressedColor = attributes.getColor(ResourceIds.Styleable.CalDigitButton_pressedBackground, 0);
    attributes.recycle()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    setBackgroundColor(normalColor)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Stops a fade that would otherwise keep updating a detached view.
    backgroundAnimator?.cancel()
    backgroundAnimator = null
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    when (event?.action) {
      MotionEvent.ACTION_DOWN -> showPressed()
      MotionEvent.ACTION_UP,
      MotionEvent.ACTION_CANCEL -> animateToNormal();
    }
    // Touch handling still passes to TextView, so clicks still fire.
    return super.onTouchEvent(event)
  }

  private fun showPressed() {
    backgroundAnimator?.cancel()
    setBackgroundColor(pressedColor)
  }

  private fun animateToNormal() {
    when {
      // ValueAnimator.ofArgb exists only from API 21, so older devices jump straight to the normal
      // colour.
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
        val animator = ValueAnimator.ofArgb(pressedColor, normalColor)
        animator.addUpdateListener { valueAnimator -> setBackgroundColor(valueAnimator.animatedValue as Int) }
        animator.duration = 250L
        animator.interpolator = LinearInterpolator()
        backgroundAnimator = animator
        backgroundAnimator?.start()
      }
      else -> {
        setBackgroundColor(normalColor)
      }
    }
  }
}
