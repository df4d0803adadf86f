/*
 * Start-up screen that prepares shared services and ad settings. onCreate initialises the database
 * and the network client and records the first launch time once. It then requests an ad policy and
 * stores the reply as preferences. It also calls the rating prompt helper, sends an open event and
 * starts loading an ad. NetworkClient must be initialised before fetchAdPolicy calls getApi, and
 * AdLoader.init must run before getInstance.
 */
package norvozo.calculator.photo.vault.modules.main

import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import android.annotation.SuppressLint
import android.os.Bundle
import android.provider.Settings
import com.secret.calculator.photo.album.R
import com.appsflyer.adx.custom.utils.AppUtils
import norvozo.calculator.photo.vault.database.DatabaseManager
import norvozo.calculator.photo.vault.network.AdPolicyResponse
import norvozo.calculator.photo.vault.network.NetworkClient
import norvozo.calculator.photo.vault.base.BaseFragmentActivity
import norvozo.calculator.photo.vault.modules.ad.AdLoader
import norvozo.calculator.photo.vault.support.EventNames
import norvozo.calculator.photo.vault.support.ImportNotifier
import norvozo.calculator.photo.vault.support.Logger
import norvozo.calculator.photo.vault.support.PreferenceUtils

class CalculatorActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculator)
        DatabaseManager.initialize(applicationContext)
        // The default 0 means the key is unset, so the first launch time is stored once and later
        // launches keep it.
        if (PreferenceUtils.getPreference(this, "first_run_time", 0L) == 0L) {
            PreferenceUtils.putPreference(this, "first_run_time" to System.currentTimeMillis())
        }
        NetworkClient.initialize(this)
        fetchAdPolicy()

        AppUtils.showRate(this)

        ImportNotifier.sendAction(applicationContext, EventNames.getInstance().calculatorOpen)

        AdLoader.init()
        AdLoader.getInstance().loadAd(applicationContext)
    }

    @SuppressLint("HardwareIds")
    private fun fetchAdPolicy() {
        val queries = HashMap<String, String>()
        queries["android_id"] = Settings.Secure.getString(contentResolver, "android_id")
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        queries["install_time"] = packageInfo.firstInstallTime.toString()
        queries["app_version"] = packageInfo.versionCode.toString()
        NetworkClient.getApi().getAdPolicy(queries)
            .subscribeOn(Schedulers.io())
            .subscribe(BiConsumer<AdPolicyResponse, Throwable> { response, err ->
                if (err == null && response != null) {
                    Logger.logDebug("update ad policy " + response.adEnable + " - " + response.facebookEnable + " - " + response.displayAdDelay)

                    // A missing id is replaced by this literal name, so the stored preference is
                    // never null.
                    val facebookId = if (response.facebookId == null) "FACEBOOK_PLACEMENT_ID" else response.facebookId
                    val admobId = if (response.admobId == null) "ADMOB_AD_UNIT_ID" else response.admobId
                    // Writes all values in one call. display_ad_delay is converted from hours to
                    // milliseconds, so 2 becomes 7,200,000. ad_interval is converted from minutes
                    // to milliseconds, so 5 becomes 300,000.
                    PreferenceUtils.putPreference(
                        this@CalculatorActivity,
                        "ad_enable" to response.adEnable,
                        "facebook_enable" to response.facebookEnable,
                        "facebook_id" to facebookId,
                        "admob_id" to admobId,
                        "display_ad_delay" to response.displayAdDelay * 3600000L,
                        "ad_max_count" to response.adMaxCount,
                        "ad_interval" to response.adInterval * 60L * 1000L
                    )
                }

            })
    }

}
