/*
 * Builds two kinds of dialog: a blocking progress spinner in a DialogFragment, and a two-button
 * alert Dialog from R.layout.dialog_alert. The spinner's text travels in the fragment's arguments
 * Bundle, so a recreated fragment still shows it. The caller keeps the returned fragment to close
 * it.
 */
package norvozo.calculator.photo.vault.support

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.secret.calculator.photo.album.R

object DialogHelper {

    /** Shows a non-cancelable spinner with the text; the caller closes it with dismissDialog(). */
    fun showProgressDialog(fm: FragmentManager, text: String): ProgressDialogFragment {
        val dialog = ProgressDialogFragment()
        // Set before show(), because onCreateDialog reads ARG_TEXT from the arguments.
        dialog.arguments = Bundle().apply { putString(ProgressDialogFragment.ARG_TEXT, text) }
        dialog.show(fm, ProgressDialogFragment.TAG)
        return dialog
    }

    /** OK runs onOk and closes the dialog; Cancel only closes it. A null context shows nothing. */
    fun showAlertDialog(context: Context?, title: String, text: String, ok: String, cancel: String,
                        onOk: View.OnClickListener) {
        if (context == null) {
            return
        }
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert)
        // The layout must contain all four ids; a missing one throws here, before anything is
        // shown.
        dialog.findViewById<TextView>(R.id.dialog_text_title)!!.text = title
        dialog.findViewById<TextView>(R.id.dialog_text_content)!!.text = text
        val okView = dialog.findViewById<TextView>(R.id.dialog_btn_ok)!!
        okView.text = ok
        // onOk runs before dismiss, so a listener that throws leaves the dialog open.
        okView.setOnClickListener { v ->
            onOk.onClick(v)
            dialog.dismiss()
        }
        val cancelView = dialog.findViewById<TextView>(R.id.dialog_btn_cancel)!!
        cancelView.text = cancel
        cancelView.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}

class ProgressDialogFragment : DialogFragment() {

    init {
        // Set in init, so neither the back key nor an outside tap closes the spinner.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity
        // 16 dp in pixels, truncated: at density 2.0 it is 32 px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(ProgressBar(context))
        val textView = TextView(context)
        textView.setPadding(padding, 0, 0, 0)
        // Missing arguments or text give an empty label.
        textView.text = arguments?.getString(ARG_TEXT) ?: ""
        layout.addView(textView)

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        return dialog
    }

    /** Safe to call after the activity saved its state. */
    fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    companion object {
        const val ARG_TEXT = "text"
        const val TAG = "progress_dialog"
    }
}
