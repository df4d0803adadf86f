/*
 * Checks two halves of the ad setup. First, launching the app fetches the ad policy from the
 * server and stores it in preferences with its delays converted. Second, AdLoader decides from
 * those preferences whether a load yields an AdMob ad, a Facebook ad or nothing. The first test
 * starts a VaultServerStandIn on the port named by server_base_url, or on a free port with
 * vaultserver.baseUrl pointing at it. adFor writes a base set of preferences that allows an AdMob
 * ad, applies overrides, reinitialises AdLoader and reports what its listener got.
 */
package norvozo.calculator.photo.vault.modules.ad

import android.content.pm.PackageInfo
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeContentAd
import com.secret.calculator.photo.album.R
import java.net.BindException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import norvozo.calculator.photo.vault.Screen
import norvozo.calculator.photo.vault.support.PreferenceUtils
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.VaultServerStandIn

@RunWith(RobolectricTestRunner::class)
class AdPolicyTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private fun <T> pref(name: String, def: T): T = PreferenceUtils.getPreference(app, name, def)

    @Test
    fun theStartStoresTheServersPolicy() {
        val port = URL(app.getString(R.string.server_base_url)).port
        // If the configured port is already taken, port 0 binds any free port, and the system
        // property points the app at it before launch.
        val server = try {
            VaultServerStandIn(port, tmp.root).start()
        } catch (e: BindException) {
            VaultServerStandIn(0, tmp.root).start().also { System.setProperty("vaultserver.baseUrl", "http://127.0.0.1:${it.boundPort}/") }
        }
        try {
            // The server sends hours and minutes. The checks below show display_ad_delay 2 stored
            // as 7,200,000 ms and ad_interval 5 as 300,000 ms, while ad_max_count 7 is kept as is.
            server.apply { adEnable = true; facebookEnable = true; facebookId = "FB-1"; admobId = "AM-1"; displayAdDelay = 2; adMaxCount = 7; adInterval = 5 }
            val before = System.currentTimeMillis()
            Screen.launch()
            // Polls up to 250 times 20 ms, about 5 s, until admob_id, the field being waited on,
            // has arrived; once it has, the remaining rounds do nothing.
            repeat(250) { if (pref("admob_id", "") != "AM-1") { Screen.idle(); Thread.sleep(20) } }
            assertEquals(listOf("AM-1", true, true, "FB-1", 7_200_000L, 7, 300_000L), listOf(pref("admob_id", ""), pref("ad_enable", false),
                pref("facebook_enable", false), pref("facebook_id", ""), pref("display_ad_delay", 0L), pref("ad_max_count", 0), pref("ad_interval", 0L)))
            // The server records the query of the last policy request, which carries the device's
            // android_id.
            assertEquals("0123456789abcdef", server.lastAdPolicyQuery!!["android_id"])
            // first_run_time is written during this launch, so it cannot be earlier than the time
            // taken just before.
            assertTrue(pref("first_run_time", 0L) >= before)
        } finally {
            server.stop()
            System.clearProperty("vaultserver.baseUrl")
        }
    }

    /** What a listener on AdLoader.getInstance() gets from a load under these preferences. */
    private fun adFor(vararg prefs: Pair<String, Any>): String {
        // The base allows an ad: ads enabled; first run at 1 ms, so the one-hour delay is long
        // over; 0 of 2 shown today; last show at 0, so the 60 s interval has passed; Facebook off.
        val base = arrayOf<Pair<String, Any>>("ad_enable" to true, "first_run_time" to 1L, "display_ad_delay" to 3_600_000L,
            "ad_max_count" to 2, today() to 0, "ad_last_show_time" to 0L, "ad_interval" to 60_000L, "facebook_enable" to false)
        // prefs come after base in the varargs, so each override is written after the base value
        // of the same key.
        PreferenceUtils.putPreference(app, *base, *prefs)
        AdLoader.init()
        AdLoader.getInstance().loadAd(app)
        // got stays none if no callback has come by the time the main looper has idled.
        var got = "none"
        AdLoader.getInstance().registerListener(object : AdLoadListener {
            override fun onAppInstallAdLoaded(a: NativeAppInstallAd) { got = "admob" }
            override fun onContentAdLoaded(a: NativeContentAd) { got = "admob" }
            override fun onFacebookAdLoaded(a: NativeAd) { got = "fb" }
            override fun onAdFailed() { got = "failed" }
        })
        Screen.idle()
        return got
    }

    /**
     * The daily counter key ends in today's date as yyyyMMdd, so each day has its own count.
     */
    private fun today() = "ad_show_count_today" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    @Test
    fun adLoaderFollowsEnableDelayQuotaIntervalAndNetwork() {
        Screen.launch()
        val now = System.currentTimeMillis()
        assertEquals("admob", adFor())
        assertEquals("none", adFor("ad_enable" to false))
        // A first run one second ago is still inside the one-hour display delay.
        assertEquals("none", adFor("first_run_time" to now - 1_000L))
        // Two shown today equals ad_max_count 2, so the quota is used up; with one shown, an ad is
        // still allowed.
        assertEquals("none", adFor(today() to 2))
        assertEquals("admob", adFor(today() to 1))
        // A last show one second ago is inside the 60 s ad_interval.
        assertEquals("none", adFor("ad_last_show_time" to now - 1_000L))
        // With Facebook enabled but com.facebook.katana not installed, the loader still serves
        // AdMob.
        assertEquals("admob", adFor("facebook_enable" to true))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.facebook.katana" })
        // Once that package is in the shadow package manager, Facebook enabled yields a Facebook
        // ad.
        assertEquals("fb", adFor("facebook_enable" to true))
        // With Facebook off again, AdMob is served even though the Facebook package is installed.
        assertEquals("admob", adFor())
    }
}
