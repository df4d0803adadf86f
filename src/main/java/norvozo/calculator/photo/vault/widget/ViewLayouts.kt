/*
 * Positions a view at x, y within its parent, sized to its measured width and height.
 */
package norvozo.calculator.photo.vault.widget

import android.view.View

fun View.place(x: Int, y: Int) {
  layoutAt(this, x, y)
}

private fun layoutAt(view: View, x: Int, y: Int) {
  view.layout(x, y, view.measuredWidth + x, view.measuredHeight + y)
}
