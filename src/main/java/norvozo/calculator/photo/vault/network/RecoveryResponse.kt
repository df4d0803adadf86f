package norvozo.calculator.photo.vault.network

import com.google.gson.annotations.SerializedName

/** ret 0 means the mail was sent. */
data class RecoveryResponse(
    @SerializedName("ret") val ret: Int = -1,
    @SerializedName("message") val message: String? = null
)
