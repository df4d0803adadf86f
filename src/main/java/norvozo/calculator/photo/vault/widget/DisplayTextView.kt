/*
 * Shows a calculator value right-aligned in the largest font that fits the view width. showValue
 * tries three forms in order: the full formatted number at sizes stepping down from 80 sp, then a
 * decimal cut short to fit at 80 sp, then a mantissa with an e exponent. The measuring steps leave
 * a size in measurePaint, and the text setter copies that size into textPaint. Text must therefore
 * be assigned right after the measurement that settled its size.
 */
package norvozo.calculator.photo.vault.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import norvozo.calculator.photo.vault.modules.cal.Decimal
import norvozo.calculator.photo.vault.modules.cal.NumberUtils
import norvozo.calculator.photo.vault.support.spToPx

class DisplayTextView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

  private val bounds by lazy { Rect() }
  var text = "0"
    set(value) {
      if (value.isEmpty()) {
        field = "0"
      } else {
        field = value
      }
      textPaint.textSize = measurePaint.textSize
      invalidate()
    }
  val MAX_SIZE_SP = 80F;

  /**
   * These are 16 sizes from 80 down to 50 sp. The large list runs 24 sizes down to 34 sp.
   */
  private val smallSizes = generateSequence(MAX_SIZE_SP) { it - 2F }.take(16)
  private val largeSizes = generateSequence(MAX_SIZE_SP) { it - 2F }.take(24)

  private val textPaint = TextPaint().apply {
    setARGB(0xff, 0xff, 0xff, 0xff)
    isAntiAlias = true
    typeface = Typeface.create("sans-serif-condensed-light", Typeface.NORMAL);
    textSize = spToPx(MAX_SIZE_SP)
  }

  private val valueHeight: Int
    get() {
      // bounds.bottom of a string containing a comma is how far its lowest glyph reaches below the
      // baseline, so onDraw raises the baseline by that much.
      textPaint.getTextBounds("1,0", 0, 3, bounds)
      return bounds.bottom
    }

  private val measurePaint = TextPaint().apply {
    isAntiAlias = true
    typeface = Typeface.create("sans-serif-condensed-light", Typeface.NORMAL);
    textSize = spToPx(MAX_SIZE_SP)
  }

  private fun fitDecimal(sequence: CharSequence): Boolean {
    val decimalIndex = sequence.indexOf('.');
    if (decimalIndex >= 0) {
      measurePaint.textSize = spToPx(smallSizes.first())
      if (measurePaint.measureText(sequence, 0, decimalIndex) > width) {
        return false
      }
      // The end index decimalIndex + 2 covers the point and one digit. If even that overflows,
      // only the whole-number part is shown.
      if (measurePaint.measureText(sequence, 0, decimalIndex + 2) > width) {
        text = sequence.subSequence(0, decimalIndex).toString()
        return true
      }
      for (index in decimalIndex + 3..sequence.length) {
        if (measurePaint.measureText(sequence, 0, index) >= width) {
          val end = index - 1
          val substring = sequence.subSequence(0, end).toString()
          // Cutting something like 0.000000012 short can leave only zeros, a point and a sign. In
          // that case false sends showValue on to the exponent form.
          if (substring.any { c -> c != '.' && c != '0' && c != '-' }) {
            text = substring
            return true
          }
          return false
        } else if (index == sequence.length) {
          // the whole text fits here, which fitText should already have handled
          throw IllegalArgumentException("no text setup, design failed.")
        }
      }
      throw IllegalArgumentException("no text setup, design failed.")
    }
    return false
  }

  private fun drawEngineerText(number: Decimal) {
    val str = StringBuilder(number.unscaled.toString())
    // With unscaled 12345 and scale 3, this gives e7, and the point inserted below makes 1.2345e7.
    // A negative number gets the point after its sign and first digit.
    var expStr = "e" + (number.scale + number.unscaled.abs().toString().length - 1);
    if (number.unscaled.abs() > NumberUtils.toBigInteger(9)) {
      if (number.unscaled < NumberUtils.toBigInteger(0)) {
        str.insert(2, ".")
      } else {
        str.insert(1, ".")
      }
    }
    if (str.length < 5) {
      text = str.toString() + expStr
    } else {
      // Text is measured at whatever size measurePaint holds from the earlier attempts. Characters
      // are added from five onward until one more would pass the width.
      for (index in 5..str.length) {
        val t = str.substring(0, index) + expStr
        if (measurePaint.measureText(t) > width) {
          text = str.substring(0, index - 1) + expStr
          return
        } else if (index == str.length) {
          text = t
          return
        }
      }
      throw IllegalArgumentException("no engineer text draw")
    }
  }

  fun showValue(number: Decimal?) {
    number?.let {
      val s = it.formatWithSeparators()

      when {
        // On success, measurePaint already holds the largest fitting size, and the setter copies
        // it.
        fitText(s) -> {
          text = s
        }
        fitDecimal(s) -> {
        }
        else -> {
          drawEngineerText(it)
        }
      }
    }
  }

  fun canFit(text: CharSequence, bold: Boolean): Boolean {
    val candidate = when (bold) {
      true -> largeSizes
      false -> smallSizes
    }
    candidate.forEach {
      measurePaint.textSize = spToPx(it)
      if (measurePaint.measureText(text, 0, text.length) <= width) {
        return true
      }
    }
    return false
  }

  /**
   * Stops at the largest size whose text fits and leaves measurePaint at that size. On failure,
   * measurePaint is left at the smallest size in the list.
   */
  fun fitText(text: CharSequence, bold: Boolean = false): Boolean {
    val candidate = when (bold) {
      true -> largeSizes
      false -> smallSizes
    }
    candidate.forEach {
      measurePaint.textSize = spToPx(it)
      if (measurePaint.measureText(text, 0, text.length) <= width) {
        return true
      }
    }
    return false
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    textPaint.getTextBounds(text, 0, text.length, bounds)
    canvas.drawText(text, (width - bounds.right).toFloat(), (height - valueHeight).toFloat(), textPaint)
  }
}
