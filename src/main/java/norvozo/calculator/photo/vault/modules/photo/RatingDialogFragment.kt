/*
 * Rating prompt dialog. Cancel just closes it. OK marks the app as rated, hides the rate button
 * when the host is a FolderActivity, and then branches on the star count. Below five it shows a
 * short wait followed by a thank-you toast, and five opens the app's Play Store page. Each branch
 * sends its own event through ImportNotifier.
 */
package norvozo.calculator.photo.vault.modules.photo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RatingBar
import android.widget.TextView
import com.secret.calculator.photo.album.R
import java.util.concurrent.TimeUnit
import norvozo.calculator.photo.vault.base.BaseDialogFragment
import norvozo.calculator.photo.vault.modules.vault.FolderActivity
import norvozo.calculator.photo.vault.support.EventNames
import norvozo.calculator.photo.vault.support.ImportNotifier
import norvozo.calculator.photo.vault.support.PreferenceUtils
import norvozo.calculator.photo.vault.support.UiExtensions

class RatingDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context, R.style.ThemeDialog)
        dialog.setContentView(R.layout.layout_rating_dialog)

        val ratingView = dialog.findViewById<RatingBar>(R.id.rating_view)

        dialog.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        // Both flags are written before anything else, so the prompt counts as answered whatever
        // rating is chosen.
        dialog.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // set rate shown
            PreferenceUtils.putPreference(dialog.context, "is_rated" to true, "rate_shown" to true)
            dialog.dismiss()
            val activity = activity
            if (activity is FolderActivity) {
                activity.hideRateButton()
            }

            // Any value below 5, such as 4.5, takes the feedback branch. Only a full 5 goes to the
            // store.
            if (ratingView.rating < 5) {
                showFeedbackProgress()
                ImportNotifier.sendAction(dialog.context, EventNames.getInstance().rateLessThan5)
            } else {
                ImportNotifier.sendAction(dialog.context, EventNames.getInstance().rate5)

                UiExtensions.showToast(dialog.context, "We really appreciate if you give us a five star at Google Play")
                try {
                    // The market scheme opens the store page for this package. If no app can
                    // handle it, the exception is swallowed and only the toast remains.
                    val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${dialog.context.packageName}"))
                    startActivity(rateIntent)
                } catch (e: Exception) {
                }
            }
        }
        return dialog
    }

    private fun showFeedbackProgress() {
        // Taken before the delay so the toast still has a context that outlives the fragment and
        // its dismissed dialog.
        val applicationContext = context.applicationContext
        val progressDialog = ProgressDialog.show(context, null, "Waiting...")
        progressDialog.setCanceledOnTouchOutside(true)
        // Waits one second, then shows the thank-you toast and dismisses the progress dialog. An
        // outside touch can dismiss it sooner.
        Completable.complete().delay(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.functions.Action {
                override fun run() {
                    UiExtensions.showToast(applicationContext, R.string.thank_feedback)
                    progressDialog.dismiss()
                }
            })
    }

}
