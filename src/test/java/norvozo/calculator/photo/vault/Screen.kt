package norvozo.calculator.photo.vault

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import norvozo.calculator.photo.vault.modules.main.CalculatorActivity
import norvozo.calculator.photo.vault.widget.DisplayTextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a person sees: the visible texts of an activity's view tree and of every dialog on screen. */
object Screen {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app as Android's launcher does; a device always has an ANDROID_ID, Robolectric none. */
    fun launch(): CalculatorActivity {
        // A new process: FileProvider's roots, kept statically across tests, name the last test's storage.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val activity = Robolectric.buildActivity(CalculatorActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun texts(root: View): List<String> {
        if (!root.isShown) return emptyList()
        return when (root) {
            is DisplayTextView -> listOf(root.text)
            is TextView -> if (root.text.isNullOrEmpty()) emptyList() else listOf(root.text.toString())
            is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
            else -> emptyList()
        }
    }

    fun dialogTexts(): List<String> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }

    fun describe(activity: Activity): String =
        "screen: " + texts(activity.window.decorView).joinToString(" | ") +
            "\ndialog: " + dialogTexts().joinToString(" | ")
}
