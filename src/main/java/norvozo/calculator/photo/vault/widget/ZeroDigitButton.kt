/*
 * A right padding of half the measured width plus 0.75 dp confines the label to roughly the left
 * half of the double-width zero key.
 */
package norvozo.calculator.photo.vault.widget

import android.content.Context
import android.util.AttributeSet
import norvozo.calculator.photo.vault.support.dpToPx

class ZeroDigitButton(context: Context?, attributeSet: AttributeSet?) : CalDigitButton(context, attributeSet) {
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    setPadding(0, 0, measuredWidth/2 + dpToPx(0.75f), 0)
  }
}
