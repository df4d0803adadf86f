/*
 * Lays out its children as a calculator keypad of four equal square columns and five rows, with
 * child 16 spanning two columns. onMeasure sizes every child from the width alone, and onLayout
 * then places them by index in reading order.
 */
package norvozo.calculator.photo.vault.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import norvozo.calculator.photo.vault.support.dpToPx

class NumberPadLayout(context: Context, attributeSet: AttributeSet) : ViewGroup(context, attributeSet) {

  val margin: Int = dpToPx(0.75f)
  val ZERO_BUTTON_INDEX: Int = 16;

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    when (changed) {
      true -> {
        repeat(childCount, {
          val view = getChildAt(it)
          val x = when {
            // The wide zero key takes two cells, so later keys move one column right. Index 17
            // lands in column 2 of the last row and index 18 in column 3.
            it > ZERO_BUTTON_INDEX -> { it % 4 + 1 }
            else -> { it % 4 }
          }
          val y = it / 4;
          view.place(x * (view.measuredWidth + margin), y * (view.measuredHeight + margin))
        })
      }
      false -> {}
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

    val size = widthMeasureSpec.run { MeasureSpec.getSize(this) }
    // room left for four columns after the three gaps between them
    val availableWidth = (size - 3 * margin)
    val buttonSide = availableWidth / 4;
    val buttonSideSpec = MeasureSpec.makeMeasureSpec(buttonSide, MeasureSpec.EXACTLY)

    repeat(childCount, {
      getChildAt(it).run {
        when {
          it == ZERO_BUTTON_INDEX -> {
            measure(
                MeasureSpec.makeMeasureSpec(2 * buttonSide + margin, MeasureSpec.EXACTLY),
                buttonSideSpec
            )
          }
          else -> measure(
              buttonSideSpec,
              buttonSideSpec
          )
        }
      }
    })

    // The height ignores heightMeasureSpec. With a width of 1080 px and a 2 px margin, each side
    // is 268 and the height is 1348.
    val measuredHeight = buttonSide * 5 + margin * 4
    setMeasuredDimension(size, measuredHeight)
  }
}
