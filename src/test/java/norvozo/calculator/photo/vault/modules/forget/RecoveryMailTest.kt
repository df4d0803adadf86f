/*
 * Checks the forgotten-PIN mail. After the digits 1, 7, 1, 0, 0, 6, a long press on % sends the
 * saved PIN to the recovery address through the server, with toasts for progress and outcome.
 * Before each test a VaultServerStandIn starts on the port from server_base_url, or on a free port
 * with vaultserver.baseUrl pointing at it. Afterwards it is stopped and the property cleared.
 * waitForToast polls because the request completes on io threads.
 */
package norvozo.calculator.photo.vault.modules.forget

import android.view.View
import com.secret.calculator.photo.album.R
import java.io.File
import java.net.BindException
import java.net.URL
import norvozo.calculator.photo.vault.Screen
import norvozo.calculator.photo.vault.support.PasswordStore
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import server.VaultServerStandIn

@RunWith(RobolectricTestRunner::class)
class RecoveryMailTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: VaultServerStandIn

    /** On the port the app's setting names; if taken, on a free one the app is pointed at. */
    @Before
    fun startServer() {
        val port = URL(RuntimeEnvironment.getApplication().getString(R.string.server_base_url)).port
        server = try {
            VaultServerStandIn(port, tmp.root).start()
        } catch (e: BindException) {
            VaultServerStandIn(0, tmp.root).start().also { System.setProperty("vaultserver.baseUrl", "http://127.0.0.1:${it.boundPort}/") }
        }
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("vaultserver.baseUrl")
    }

    /** The network call runs on io threads: idles up to 5 s for the toast. */
    private fun waitForToast(text: String) {
        // Runs up to 250 rounds of 20 ms; if the toast never changed, the assertion after the loop
        // fails and shows both texts.
        repeat(250) { if (ShadowToast.getTextOfLatestToast() != text) { Screen.idle(); Thread.sleep(20) } }
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun longPressOnPercentWith171006MailsThePinToTheRecoveryAddress() {
        PasswordStore.savePassword("2580")
        val a = Screen.launch()
        val press = { ids: List<Int> -> ids.forEach { a.findViewById<View>(it).performClick() } }
        val code = listOf(R.id.digit1, R.id.digit7, R.id.digit1, R.id.digit0, R.id.digit0, R.id.digit6)
        val percent = a.findViewById<View>(R.id.operatorPercent)

        press(code)
        val toasts = ShadowToast.shownToastCount()
        // With no recovery address saved, the long press is not consumed, and even after 200 ms
        // and an idle no toast shows and no mail is sent.
        assertFalse(percent.performLongClick())
        Thread.sleep(200); Screen.idle()
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertTrue(server.sentMails().isEmpty())

        EmailStorage.saveRecoveryEmail("owner@example.com")
        // AC first, so the code is entered on a clean display.
        press(listOf(R.id.operatorAC) + code)
        assertTrue(percent.performLongClick())
        // The waiting toast shows at once, before any reply from the server.
        assertEquals(a.getString(R.string.waiting), ShadowToast.getTextOfLatestToast())
        waitForToast(a.getString(R.string.mail_sent))
        val mail = server.sentMails().single().readText()
        // Passing mail as the assertion message prints the whole mail if either check fails.
        assertTrue(mail, mail.contains("To: owner@example.com") && mail.contains("Your PIN is: 2580"))

        // With the server stopped, the same request fails and ends with the failure toast.
        server.stop()
        press(listOf(R.id.operatorAC) + code)
        assertTrue(percent.performLongClick())
        waitForToast(a.getString(R.string.request_failed))
    }
}
