/*
 * Drives the settings screen in one Robolectric test, with a stored PIN and recovery mail. It
 * checks that the shown mail follows the store after a pause and resume, and that the recovery
 * button starts RecoverySetupActivity. In the reset dialog, Cancel keeps the PIN and the screen,
 * while OK deletes the PIN, finishes the screen and starts CalculatorActivity, whose dialog then
 * shows the password-setup hint. A second instance checks that Back finishes it.
 */
package norvozo.calculator.photo.vault.modules.settings

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.Screen
import norvozo.calculator.photo.vault.modules.forget.EmailStorage
import norvozo.calculator.photo.vault.modules.forget.RecoverySetupActivity
import norvozo.calculator.photo.vault.modules.main.CalculatorActivity
import norvozo.calculator.photo.vault.support.PasswordStore
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun showsTheMailOpensRecoverySetupAndResetsThePinAfterConfirming() {
        Screen.launch()
        PasswordStore.savePassword("2580")
        EmailStorage.saveRecoveryEmail("owner@example.com")
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val a = controller.get()
        val email = { a.findViewById<TextView>(R.id.textEmail).text.toString() }
        assertEquals("owner@example.com", email())
        EmailStorage.saveRecoveryEmail("new@example.org")
        // The mail is read again on resume, so a change made while the screen is open shows only
        // after this pause and resume.
        controller.pause().resume()
        assertEquals("new@example.org", email())

        a.findViewById<View>(R.id.btnSetupRecoveryMail).performClick()
        assertEquals(RecoverySetupActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // OK deletes the PIN; the calculator then asks for a new one.
        a.findViewById<View>(R.id.btnReset).performClick()
        // Each call reads the latest alert dialog, so after the second reset click it returns the
        // new dialog's buttons.
        val button = { which: Int -> ShadowAlertDialog.getLatestAlertDialog().getButton(which) }
        assertEquals(a.getString(R.string.ok), button(DialogInterface.BUTTON_POSITIVE).text.toString())
        assertEquals(a.getString(R.string.button_cancel), button(DialogInterface.BUTTON_NEGATIVE).text.toString())
        button(DialogInterface.BUTTON_NEGATIVE).performClick(); Screen.idle()
        assertTrue(PasswordStore.passwordExists())
        assertFalse(a.isFinishing)
        a.findViewById<View>(R.id.btnReset).performClick()
        button(DialogInterface.BUTTON_POSITIVE).performClick(); Screen.idle()
        assertFalse(PasswordStore.passwordExists())
        assertTrue(a.isFinishing)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CalculatorActivity::class.java.name, next.component!!.className)
        // Builds the calculator from the started intent, so its first-run dialog appears once the
        // PIN is gone.
        Robolectric.buildActivity(CalculatorActivity::class.java, next).setup(); Screen.idle()
        // Only the hint's first ten characters are compared, so the hint must be at least that
        // long or substring throws.
        assertTrue(Screen.dialogTexts().joinToString().contains(a.getString(R.string.setup_password_hint).substring(0, 10)))

        val other = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        other.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(other.isFinishing)
    }
}
