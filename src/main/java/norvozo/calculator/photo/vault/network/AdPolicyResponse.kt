package norvozo.calculator.photo.vault.network

import com.google.gson.annotations.SerializedName

/** displayAdDelay is in hours, adInterval in minutes, adMaxCount per day. */
data class AdPolicyResponse(
    @SerializedName("ad_enable") val adEnable: Boolean = false,
    @SerializedName("facebook_enable") val facebookEnable: Boolean = false,
    @SerializedName("facebook_id") val facebookId: String? = null,
    @SerializedName("admob_id") val admobId: String? = null,
    @SerializedName("display_ad_delay") val displayAdDelay: Int = 24,
    @SerializedName("ad_max_count") val adMaxCount: Int = 5000,
    @SerializedName("ad_interval") val adInterval: Int = 0
)
