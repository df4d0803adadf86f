/*
 * Checks RecoverySetupActivity. It shows the saved recovery address and rejects non-addresses with
 * a toast while staying open. A valid address is saved with surrounding spaces trimmed and the
 * screen finishes; an empty entry is saved as a cleared address. type sets the field, taps Done
 * and idles.
 */
package norvozo.calculator.photo.vault.modules.forget

import android.view.View
import android.widget.EditText
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.Screen
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RecoverySetupTest {
    private fun open() = Robolectric.buildActivity(RecoverySetupActivity::class.java).setup().get()

    private fun type(a: RecoverySetupActivity, text: String) {
        a.findViewById<EditText>(R.id.editEmail).setText(text)
        a.findViewById<View>(R.id.btnDone).performClick()
        Screen.idle()
    }

    @Test
    fun showsTheAddressRejectsAnInvalidOneSavesAValidOneAndEmptyClears() {
        Screen.launch()
        EmailStorage.saveRecoveryEmail("old@example.com")
        val a = open()
        assertEquals("old@example.com", a.findViewById<EditText>(R.id.editEmail).text.toString())
        // The rejected text leaves the stored address unchanged.
        type(a, "not an address")
        assertEquals(a.getString(R.string.not_invalid_email), ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        assertEquals("old@example.com", EmailStorage.loadRecoveryEmail())
        type(a, " new@example.org ")
        assertTrue(a.isFinishing)
        assertEquals("new@example.org", EmailStorage.loadRecoveryEmail())

        val b = open()
        assertEquals("new@example.org", b.findViewById<EditText>(R.id.editEmail).text.toString())
        // An empty entry is accepted: the screen finishes and the stored address becomes empty.
        type(b, "")
        assertTrue(b.isFinishing)
        assertEquals("", EmailStorage.loadRecoveryEmail())
    }
}
