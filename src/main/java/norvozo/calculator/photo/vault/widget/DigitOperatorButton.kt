/*
 * Adds an animated black rectangular border to a calculator key. Releasing the key grows the
 * stroke from zero to 3 dp over 100 ms, and hideBorder shrinks it back from whatever width it has
 * reached. Both animators write the shared pressedThickness, whose observer invalidates the view
 * so that onDraw repaints the stroke on every frame. Each direction cancels the other before it
 * starts.
 */
package norvozo.calculator.photo.vault.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import kotlin.properties.Delegates
import norvozo.calculator.photo.vault.support.dpToPx

class DigitOperatorButton(context: Context?, attributeSet: AttributeSet?) : CalDigitButton(context, attributeSet) {

  val strokePaint = Paint().apply {
    color = Color.BLACK
    isAntiAlias = true
    style = Paint.Style.STROKE
  }

  /**
   * This value is in dp and is converted to pixels only when the show animation starts.
   */
  private val maxThickness = 3.0f
  private var pressedThickness by Delegates.observable(0.0f) {
    _, _, _ ->
    invalidate()
  }
  private var showAnimator: ValueAnimator? = null
  private var hideAnimator: ValueAnimator? = null

  // shrinks the border back to nothing unless it is already gone or shrinking
  fun hideBorder() {
    when {
      pressedThickness == 0.0f -> return
      hideAnimator?.isRunning == true -> return
    }
    showAnimator?.cancel()
    ValueAnimator.ofFloat(pressedThickness, 0.0f)
        .apply {
          addUpdateListener { valueAnimator -> pressedThickness = valueAnimator.animatedValue as Float }
          duration = 100L
          interpolator = LinearInterpolator()
          hideAnimator = this
        }
        ?.start()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    showAnimator?.cancel()
    hideAnimator?.cancel()
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    when (event?.action) {
      // Only a release shows the border. CalDigitButton's own handling of the same event still
      // runs through super.
      MotionEvent.ACTION_UP -> showBorder();
    }
    return super.onTouchEvent(event)
  }

  fun showBorder() {
    when {
      showAnimator?.isRunning == true -> return
    }
    showAnimator?.cancel()
    hideAnimator?.cancel()
    // The animation always starts at zero, so calling this halfway through a hide restarts the
    // border from nothing rather than from its current width.
    ValueAnimator.ofFloat(0.0f, dpToPx(maxThickness).toFloat())
        .apply {
          addUpdateListener { valueAnimator -> pressedThickness = valueAnimator.animatedValue as Float }
          duration = 100L
          interpolator = LinearInterpolator()
          showAnimator = this
        }
        ?.start()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    strokePaint.strokeWidth = pressedThickness
    canvas?.drawRect(0.0f, 0.0f, width.toFloat(), height.toFloat(), strokePaint)
  }
}
