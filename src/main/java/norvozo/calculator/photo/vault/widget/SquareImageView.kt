/*
 * Passes the width spec for both dimensions, so the height is measured against the same constraint
 * as the width.
 */
package norvozo.calculator.photo.vault.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class SquareImageView(context: Context, attributeSet: AttributeSet?) : ImageView(context, attributeSet) {

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, widthMeasureSpec)
  }
}
