/*
 * Callback contract for native ad results: one method per ad kind delivered, plus a payload-free
 * signal that loading failed.
 */
package norvozo.calculator.photo.vault.modules.ad

import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeContentAd

interface AdLoadListener {
    fun onAppInstallAdLoaded(appInstallAd: NativeAppInstallAd)
    fun onContentAdLoaded(contentAd: NativeContentAd)
    fun onFacebookAdLoaded(facebookAd: NativeAd)
    fun onAdFailed()
}
