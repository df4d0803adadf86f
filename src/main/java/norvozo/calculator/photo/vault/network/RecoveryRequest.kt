package norvozo.calculator.photo.vault.network

import com.google.gson.annotations.SerializedName

/** Asks the server to mail the PIN to the recovery address. */
data class RecoveryRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("package_name") val packageName: String,
    @SerializedName("locale") val locale: String
)
