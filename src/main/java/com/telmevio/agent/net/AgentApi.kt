/*
 * Declares the agent backend as Retrofit suspend functions that each POST form-encoded fields to
 * the same agent_api path, choosing the operation through an action field whose default each
 * method supplies. lookup and login send identity fields, while the others send the session token.
 * Gson parses each reply into its response class, and the companion builds one shared client on
 * first use.
 */
package com.telmevio.agent.net

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AgentApi {
  @FormUrlEncoded @POST("agent_api")
  suspend fun lookup(
    @Field("action") action: String = "lookup",
    @Field("mobile") mobile: String
  ): LookupResp

  @FormUrlEncoded @POST("agent_api")
  suspend fun login(
    @Field("action") action: String = "login",
    @Field("agent_id") agentId: Int,
    @Field("mobile") mobile: String,
    @Field("password") password: String
  ): LoginResp

  @FormUrlEncoded @POST("agent_api")
  suspend fun dashboard(
    @Field("action") action: String = "dashboard",
    @Field("token") token: String
  ): DashResp

  @FormUrlEncoded @POST("agent_api")
  suspend fun patients(
    @Field("action") action: String = "patients",
    @Field("token") token: String
  ): PatientsResp

  @FormUrlEncoded @POST("agent_api")
  suspend fun payments(
    @Field("action") action: String = "payments",
    @Field("token") token: String
  ): PaymentsResp

  @FormUrlEncoded @POST("agent_api")
  suspend fun myClinics(
    @Field("action") action: String = "my_clinics",
    @Field("token") token: String
  ): MyClinicsResp

  @FormUrlEncoded @POST("agent_api")
  suspend fun logout(
    @Field("action") action: String = "logout",
    @Field("token") token: String
  ): BasicResp

  @FormUrlEncoded @POST("agent_api")
  suspend fun testPrices(
    @Field("action") action: String = "test_prices",
    @Field("token") token: String
  ): PricesResp

  /**
   * targetAgentId is sent as target_agent_id, and the reply has the same LoginResp type as login.
   */
  @FormUrlEncoded @POST("agent_api")
  suspend fun switchClinic(
    @Field("action") action: String = "switch_clinic",
    @Field("token") token: String,
    @Field("target_agent_id") targetAgentId: Int
  ): LoginResp

  // ── Profile / payout details ──
  @FormUrlEncoded @POST("agent_api")
  suspend fun profileGet(
    @Field("action") action: String = "profile_get",
    @Field("token") token: String
  ): ProfileResp

  @FormUrlEncoded @POST("agent_api")
  suspend fun profileSave(
    @Field("action") action: String = "profile_save",
    @Field("token") token: String,
    @Field("bank_account_name") bankAccountName: String,
    @Field("bank_account_number") bankAccountNumber: String,
    @Field("bank_ifsc") bankIfsc: String,
    @Field("bank_name") bankName: String,
    @Field("bank_branch") bankBranch: String,
    @Field("upi_id") upiId: String,
    @Field("upi_name") upiName: String
  ): BasicResp

  // ── Change password ──
  @FormUrlEncoded @POST("agent_api")
  suspend fun changePassword(
    @Field("action") action: String = "change_password",
    @Field("token") token: String,
    @Field("current_password") currentPassword: String,
    @Field("new_password") newPassword: String
  ): BasicResp

  companion object {
    /**
     * by lazy builds the client on first access only, and its default mode synchronizes that first
     * access across threads.
     */
    val instance: AgentApi by lazy {
      // A call throws an IOException if connecting takes over 20 seconds or no data arrives
      // between reads for 30 seconds.
      val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
      // Gson binds JSON keys to fields by name, which is why the response classes keep snake_case
      // names such as agent_type.
      Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AgentApi::class.java)
    }
  }
}
