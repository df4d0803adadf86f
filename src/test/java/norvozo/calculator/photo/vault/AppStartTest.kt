/*
 * Launches CalculatorActivity under Robolectric and checks the first screen: the calculator pad's
 * keys and the set-PIN hint shown in a dialog.
 */
package norvozo.calculator.photo.vault

import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.widget.NumberPadLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun calculatorStartsWithItsKeysAndTheSetPinHint() {
        val activity = Screen.launch()
        assertEquals(19, activity.findViewById<NumberPadLayout>(R.id.calculatorPad).childCount)
        // Only the hint's first 10 characters are looked for in the joined texts of all shown
        // dialogs.
        assertTrue(Screen.dialogTexts().joinToString().contains(activity.getString(R.string.setup_password_hint).substring(0, 10)))
    }
}
