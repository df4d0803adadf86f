/*
 * Decides whether a native ad may be requested, using stored preferences for an enable switch, a
 * first-run delay, a daily cap and a minimum interval, then requests one from Facebook or AdMob. A
 * Facebook error falls through to AdMob, so one loadAd call can reach both networks. Results are
 * cached in the public ad fields and pushed to the single registered listener. registerListener
 * replays whatever is already cached, so it may be called before or after loading. The companion
 * holds one shared instance that init must create before getInstance is used.
 */
package norvozo.calculator.photo.vault.modules.ad

import android.content.Context
import android.content.pm.PackageManager

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeContentAd

import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumSet
import java.util.Locale

import norvozo.calculator.photo.vault.support.Logger
import norvozo.calculator.photo.vault.support.NetworkUtil
import norvozo.calculator.photo.vault.support.PreferenceUtils

class AdLoader {
    /**
     * Only one listener is kept, and registering again replaces the previous one without notifying
     * it.
     */
    private var listener: AdLoadListener? = null
    var appInstallAd: NativeAppInstallAd? = null
    var contentAd: NativeContentAd? = null
    var facebookAd: NativeAd? = null
    /**
     * Set on an AdMob load failure and never cleared in this class, so every later registrant is
     * told the load failed.
     */
    private var adFailed: Boolean = false

    /**
     * Replays cached results in a fixed order (app install, content, Facebook, failure) before
     * storing the listener, so a listener registered after a load still hears about it; later
     * callbacks go only to this listener.
     */
    fun registerListener(listener: AdLoadListener) {
        if (null != appInstallAd) {
            listener.onAppInstallAdLoaded(appInstallAd!!)
        }
        if (null != contentAd) {
            listener.onContentAdLoaded(contentAd!!)
        }
        if (facebookAd != null) {
            listener.onFacebookAdLoaded(facebookAd!!)
        }
        if (adFailed) {
            listener.onAdFailed()
        }
        this.listener = listener
    }

    /**
     * Each gate below returns silently when it fails, so the listener gets no callback at all when
     * ads are disabled or throttled.
     */
    fun loadAd(context: Context) {
        val show = PreferenceUtils.getPreference(context, "ad_enable", false)
        Logger.logDebug("load ad : $show")
        if (show) {
            // Time not reached
            val firstShowTime = PreferenceUtils.getPreference(context, "first_run_time", 0L)
            val delayTime = PreferenceUtils.getPreference(context, "display_ad_delay", 24 * 60 * 60 * 1000L)
            // With the default delay of 86,400,000 ms, if first_run_time was stored 1,000 ms ago,
            // loading is skipped until a full day has passed.
            if (System.currentTimeMillis() - firstShowTime < delayTime) {
                Logger.logDebug("time not enough " + firstShowTime + " - " + delayTime)
                return
            }

            // Daily quota OK!
            val maxCountPerDay = PreferenceUtils.getPreference(context, "ad_max_count", 5000)
            // The date suffix makes a fresh key each calendar day in the device's default time
            // zone, so the count read below starts again from its default of 0.
            val todayKey = "ad_show_count_today" + SimpleDateFormat("yyyyMMdd", Locale.US).format(
                    Date())
            val showedCountToday = PreferenceUtils.getPreference(context, todayKey, 0)
            Logger.logDebug("key $todayKey $showedCountToday $maxCountPerDay")
            if (showedCountToday >= maxCountPerDay) {
                Logger.logDebug("day quota used.")
                return
            }

            // Interval reached
            val lastShow = PreferenceUtils.getPreference(context, "ad_last_show_time", 0L)
            val interval = PreferenceUtils.getPreference(context, "ad_interval", 0L)
            Logger.logDebug("interval " + (System.currentTimeMillis() - lastShow) + " - " + interval)
            // With the default interval of 0, this check always passes.
            if (System.currentTimeMillis() - lastShow >= interval) {
                val preFacebook = PreferenceUtils.getPreference(context, "facebook_enable", false)
                Logger.logDebug("facebook enable: $preFacebook")
                // Facebook is tried only when the flag is set and the com.facebook.katana package
                // is installed; otherwise AdMob is used directly.
                if (isFacebookInstalled(context) && preFacebook) {
                    loadFacebook(context)
                } else {
                    loadAdmob(context)
                }
            }
        }
    }

    private fun loadFacebook(context: Context) {
        Logger.logDebug("loadFacebook")
        val id = PreferenceUtils.getPreference(context, "facebook_id", "YOUR_FACEBOOK_PLACEMENT_ID")
        val nativeAd = NativeAd(context, id)
        nativeAd.setAdListener(object : AdListener {
            // Any Facebook error falls back to an AdMob request with the same context.
            override fun onError(ad: Ad, error: AdError) {
                Logger.logDebug("load facebook failed.")
                loadAdmob(context)
            }

            // Caching the ad lets registerListener replay it to listeners added later.
            override fun onAdLoaded(ad: Ad) {
                listener?.onFacebookAdLoaded(ad as NativeAd)
                facebookAd = ad as NativeAd
                Logger.logDebug("loadFacebook success")
            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }
        })
        // When online, icon, image and video media are prefetched with the ad; offline, the
        // request is made without media caching flags.
        if (NetworkUtil.isNetworkConnected(context)) {
            nativeAd.loadAd(
                    EnumSet.of(NativeAd.MediaCacheFlag.ICON, NativeAd.MediaCacheFlag.IMAGE,
                            NativeAd.MediaCacheFlag.VIDEO))
        } else {
            nativeAd.loadAd()
        }
    }

    private fun loadAdmob(context: Context) {
        Logger.logDebug("load admob")
        val id = PreferenceUtils.getPreference(context, "admob_id", "YOUR_ADMOB_AD_UNIT_ID")
        // One request can deliver either an app-install or a content ad, and each is cached in its
        // own field; failures are reported through the shared ad listener.
        com.google.android.gms.ads.AdLoader.Builder(context, id).forAppInstallAd(
                object : NativeAppInstallAd.OnAppInstallAdLoadedListener {
                    override fun onAppInstallAdLoaded(ad: NativeAppInstallAd) {
                        listener?.onAppInstallAdLoaded(ad)
                        appInstallAd = ad
                        Logger.logDebug("load admob app install")
                    }
                }).forContentAd(object : NativeContentAd.OnContentAdLoadedListener {
            override fun onContentAdLoaded(ad: NativeContentAd) {
                listener?.onContentAdLoaded(ad)
                contentAd = ad
                Logger.logDebug("load admob content")
            }
        }).withAdListener(object : com.google.android.gms.ads.AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                listener?.onAdFailed()
                adFailed = true
                Logger.logDebug("load ad failed.")
            }
        }).withNativeAdOptions(NativeAdOptions.Builder()
                .setImageOrientation(1)
                .setReturnUrlsForImageAssets(false)
                .setVideoOptions(VideoOptions.Builder()
                        .setStartMuted(true)
                        .build())
                .build()).build().loadAd(AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                .build())
    }

    private fun isFacebookInstalled(context: Context): Boolean {
        var install: Boolean

        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which is
            // the only way this check returns false.
            context.packageManager.getApplicationInfo("com.facebook.katana", 0)
            install = true
        } catch (e: PackageManager.NameNotFoundException) {
            install = false
        }
        return install
    }

    companion object {
        private lateinit var instance: AdLoader

        /**
         * Must run before getInstance; calling it again replaces the shared instance, dropping its
         * listener and cached ads.
         */
        fun init() {
            setInstance(AdLoader())
        }

        /**
         * Reading the lateinit instance before init throws UninitializedPropertyAccessException.
         */
        fun getInstance(): AdLoader {
            return readInstance()
        }

        private fun readInstance(): AdLoader {
            return instance
        }

        private fun setInstance(loader: AdLoader) {
            AdLoader.instance = loader
        }
    }
}
