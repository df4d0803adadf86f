package norvozo.calculator.photo.vault

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.VaultServerStandIn

/**
 * The app's start under Robolectric (its host here): starts the server stand-in, launches
 * CalculatorActivity as Android's launcher does and prints what the screen shows.
 * Run by the README's start command; not part of the test suite (its name is no test name).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class AppLauncher {
    @Test
    fun start() {
        val server = VaultServerStandIn().start()
        try {
            val activity = Screen.launch()
            println("=== CalculatorActivity started ===\n" + Screen.describe(activity))
        } finally {
            server.stop()
        }
    }
}
