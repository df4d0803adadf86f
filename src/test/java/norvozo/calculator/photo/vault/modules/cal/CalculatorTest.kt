/*
 * Drives the calculator screen, which also serves as the vault's lock, by clicking its keys and
 * reading DisplayTextView. It checks arithmetic, the clear key, first-run PIN setup,
 * PIN-then-percent unlocking and the storage permission request made before unlocking. press maps
 * each character of a string to a key id and returns the display text after idling.
 * unlockedCalculator saves PIN 2580 and grants storage before launching, so tests of the first-run
 * or permission flow set up their own state. The last three tests use DisplayTextView, Calculator
 * and Decimal directly, without the keypad.
 */
package norvozo.calculator.photo.vault.modules.cal

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.Screen
import norvozo.calculator.photo.vault.modules.vault.FolderActivity
import norvozo.calculator.photo.vault.support.PasswordStore
import norvozo.calculator.photo.vault.widget.DisplayTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigInteger

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
    /**
     * n is the plus/minus key and c the AC key. keys.getValue throws for any character not listed,
     * so a typo in a test string fails at once.
     */
    private val keys = mapOf(
        '0' to R.id.digit0, '1' to R.id.digit1, '2' to R.id.digit2, '3' to R.id.digit3, '4' to R.id.digit4,
        '5' to R.id.digit5, '6' to R.id.digit6, '7' to R.id.digit7, '8' to R.id.digit8, '9' to R.id.digit9,
        '.' to R.id.digitDot, '+' to R.id.operatorPlus, '-' to R.id.operatorMinus, '*' to R.id.operatorMultiply,
        '/' to R.id.operatorDivide, '=' to R.id.operatorEquals, '%' to R.id.operatorPercent,
        'n' to R.id.operatorPN, 'c' to R.id.operatorAC
    )

    private fun Activity.press(input: String): String {
        // All clicks happen before a single idle, so the returned text is the display after the
        // whole sequence.
        input.forEach { findViewById<View>(keys.getValue(it)).performClick() }
        Screen.idle()
        return findViewById<DisplayTextView>(R.id.displayText).text
    }

    private fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun unlockedCalculator(): Activity {
        PasswordStore.savePassword("2580")
        grantStorage()
        return Screen.launch()
    }

    @Test
    fun arithmeticOnThePad() {
        val a = unlockedCalculator()
        // 12.5*4 gives 50, shown with no trailing fraction.
        assertEquals("50", a.press("12.5*4="))
        assertTrue(a.press("c1/3=").startsWith("0.3333"))
        // The entry 1234567 is grouped with commas while it is typed.
        assertEquals("1,234,567", a.press("c1234567"))
        // A second = repeats the last operation: 2+3 gives 5, then 5+3 gives 8.
        assertEquals("8", a.press("c2+3=="))
        // n acts on the shown result, turning 8 into -8.
        assertEquals("-8", a.press("n"))
        assertEquals("ERROR", a.press("c7/0="))
        // After division by zero, typing a digit leaves ERROR on the display; only c brings it
        // back to 0, after which digits enter normally.
        assertEquals("ERROR", a.press("5"))
        assertEquals("0", a.press("c"))
        assertEquals("5", a.press("5"))
        // The second dot is ignored, so 1..5 reads as 1.5.
        assertEquals("1.5", a.press("c1..5="))
    }

    @Test
    fun clearKeyClearsTheEntryThenEverything() {
        val a = unlockedCalculator()
        val clear = a.findViewById<TextView>(R.id.operatorAC)
        // With 9+ pending and 7 entered, c clears only the entry: the display shows 0 and the key
        // reads AC, and 9+5 giving 14 shows the 9+ survived.
        assertEquals("0", a.press("9+7c"))
        assertEquals("AC", clear.text.toString())
        assertEquals("14", a.press("5="))
        // cc clears the entry and then everything, so 3= shows 3 rather than combining with 14.
        a.press("cc")
        assertEquals("3", a.press("3="))
    }

    @Test
    fun firstRunSavesA4DigitPinAndShowsTheReminder() {
        grantStorage()
        val a = Screen.launch()
        // With no saved PIN, the launch first shows a dialog, which is closed with OK before
        // typing.
        assertFalse(PasswordStore.passwordExists())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        // Three digits and % are not accepted as a PIN: nothing is saved and a dialog shows again.
        a.press("123%")
        assertFalse(PasswordStore.passwordExists())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()

        // Four digits followed by % save the PIN and bring up a reminder whose text contains it.
        a.press("4711%")
        assertTrue(PasswordStore.checkPassword("4711"))
        val reminder = ShadowDialog.getLatestDialog()
        assertTrue(Screen.dialogTexts().any { it.contains("4711") })
        reminder.findViewById<View>(R.id.dialog_btn_ok).performClick()
        Screen.idle()
        // After the reminder's OK, textInfo is hidden and the display is back to 0.
        assertEquals(View.GONE, a.findViewById<View>(R.id.textInfo).visibility)
        assertEquals("0", a.findViewById<DisplayTextView>(R.id.displayText).text)
    }

    @Test
    fun pinThenPercentUnlocksAndAWrongPinClears() {
        val a = unlockedCalculator()
        // A wrong PIN followed by % clears the display to 0 and starts no activity.
        assertEquals("0", a.press("2581%"))
        assertNull(shadowOf(a).nextStartedActivity)
        a.press("2580%")
        assertEquals(FolderActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun unlockAsksForStorageFirstAndGoesOnWhenGranted() {
        PasswordStore.savePassword("2580")
        val a = Screen.launch()
        // Without storage permission, the right PIN only triggers a permission request.
        // FolderActivity opens once onRequestPermissionsResult reports every requested permission
        // granted.
        a.press("2580%")
        val request = shadowOf(a).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).nextStartedActivity.action)
        grantStorage()
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(FolderActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun numbersTooWideForTheDisplayShowEngineeringText() {
        val display = DisplayTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        // A 9 px wide view cannot fit 12 digits, so the value switches to e notation: 123456789012
        // shows as 1.2345e11, and the minus sign costs one digit, giving -1.234e11.
        display.layout(0, 0, 9, 10)
        display.showValue(Decimal(BigInteger("123456789012"), 0))
        assertEquals("1.2345e11", display.text)
        display.showValue(Decimal(BigInteger("-123456789012"), 0))
        assertEquals("-1.234e11", display.text)
    }

    @Test
    fun aPercentTakenBeforeTheOperatorIsNotTheRightOperand() {
        // The pad's % is the unlock key, so the calculator's own percent is driven directly.
        val display = DisplayTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        display.layout(0, 0, 1000, 100)
        // 50 then percent gives 0.5 as the left operand, and PLUS is chosen. Whether clear or
        // toggleSign follows, equals must still show 0.5.
        for (then in listOf(Calculator::clear, Calculator::toggleSign)) {
            Calculator(display).run { inputDigit(5); inputDigit(0); percent(); setOperator(OperatorType.PLUS); then(this); equals() }
            assertEquals("0.5", display.text)
        }
    }

    @Test
    fun decimalRules() {
        // Trailing zeros move into the scale: 1200 with scale 0 is stored as 12 with scale 2, and
        // toIntegerString still prints 1200.
        val twelveHundred = Decimal(1200, 0)
        assertEquals(BigInteger.valueOf(12), twelveHundred.unscaled)
        assertEquals(2, twelveHundred.scale)
        assertEquals("1200", twelveHundred.toIntegerString())
        assertEquals("1234", Decimal(1234, 0).toIntegerString())
        assertEquals("1,200", twelveHundred.formatWithSeparators())
        // A negative scale puts digits after the point: -1234567 with scale -1 is -123456.7, and 5
        // with scale -3 is 0.005.
        assertEquals("-123,456.7", Decimal(-1234567, -1).formatWithSeparators())
        assertEquals("0.005", Decimal(5, -3).formatWithSeparators())
        // 1/3 is cut off at 64 places (scale -64). Times 3 that gives 0.999…9, and adding one unit
        // in the 64th place, Decimal(1, -64), restores exactly 1.
        val third = Decimal(1, 0).dividedBy(Decimal(3, 0))
        assertEquals(-64, third.scale)
        assertEquals(Decimal(1, 0), third.times(Decimal(3, 0)).plus(Decimal(1, -64)))
    }
}
