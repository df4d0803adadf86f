package norvozo.calculator.photo.vault.network

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** The recovery server's endpoints, relative to the base URL setting (R.string.server_base_url). */
interface Api {

    @POST("api/recovery")
    fun requestRecoveryPassword(@Body request: RecoveryRequest): Single<RecoveryResponse>

    @GET("api/ad_policy")
    fun getAdPolicy(@QueryMap queries: Map<String, String>): Single<AdPolicyResponse>
}
