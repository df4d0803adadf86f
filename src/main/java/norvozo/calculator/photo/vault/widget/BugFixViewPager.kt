package norvozo.calculator.photo.vault.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class BugFixViewPager(context: Context?, attributeSet: AttributeSet?) : ViewPager(context, attributeSet) {

  override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
    // exceptions from the pager's touch handling are swallowed and the event is not intercepted
    try {
      return super.onInterceptTouchEvent(event);
    } catch (e: IllegalArgumentException) {
      return false
    } catch (e: ArrayIndexOutOfBoundsException) {
      return false
    }
  }
}
