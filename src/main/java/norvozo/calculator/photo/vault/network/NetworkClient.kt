package norvozo.calculator.photo.vault.network

import android.content.Context
import com.secret.calculator.photo.album.R
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import norvozo.calculator.photo.vault.modules.forget.EmailStorage
import norvozo.calculator.photo.vault.support.PasswordStore
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Client of the recovery server. Its base URL is the setting R.string.server_base_url, read by
 * initialize(context), which runs when the app starts. The system property vaultserver.baseUrl,
 * when set, stands in its place (a stand-in server on another port).
 */
object NetworkClient {
    private var baseUrl: String? = null
    private var api: Api? = null

    @Synchronized
    fun initialize(context: Context) {
        val url = System.getProperty("vaultserver.baseUrl") ?: context.applicationContext.getString(R.string.server_base_url)
        if (url != baseUrl) {
            baseUrl = url
            api = null
        }
    }

    /** Calls run on the io scheduler. */
    @Synchronized
    fun getApi(): Api {
        val url = baseUrl ?: throw IllegalStateException("NetworkClient.initialize(context) was not called")
        return api ?: Retrofit.Builder()
            .baseUrl(url)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api::class.java)
            .also { api = it }
    }

    /** The stored recovery address and PIN (empty strings when missing). */
    fun buildRecoveryRequest(context: Context): RecoveryRequest {
        if (baseUrl == null) {
            initialize(context)
        }
        return RecoveryRequest(
            EmailStorage.loadRecoveryEmail(),
            PasswordStore.loadPassword(),
            context.packageName,
            Locale.getDefault().toString()
        )
    }
}
