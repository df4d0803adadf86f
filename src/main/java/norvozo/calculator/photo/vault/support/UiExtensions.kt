/*
 * View helpers for unit conversion, visibility and listing children, plus toast and keyboard
 * helpers that need a Context.
 */
package norvozo.calculator.photo.vault.support

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

/** Rounded to the nearest pixel. */
fun View.dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * Unlike dpToPx, this keeps the fraction and follows the user's font scale.
 */
fun View.spToPx(sp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Builds a new list on every read, so it does not follow later changes to the children.
 */
val ViewGroup.children: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

object UiExtensions {

    /** An Int is a string resource id; anything else is shown as its toString(). A null context shows nothing. */
    fun showToast(context: Context?, message: Any) {
        if (context == null) {
            return
        }
        // makeText's Int overload takes a resource id, so an Int is never shown as digits.
        if (message is Int) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    fun showKeyboard(view: View) {
        // Focus comes first so the keyboard targets this view. A missing input service is skipped.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
