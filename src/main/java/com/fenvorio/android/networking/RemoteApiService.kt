package com.fenvorio.android.networking

import com.fenvorio.android.networking.model.AllPassConfirmationResponse
import com.fenvorio.android.networking.model.AllPassSignUpRequest
import com.fenvorio.android.networking.model.AllPassSignUpResponse
import com.fenvorio.android.networking.model.AllPassUpdatePasswordRequest
import com.fenvorio.android.networking.model.AllPassUserDataResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Path
import okhttp3.ResponseBody

interface RemoteApiService {
    @Multipart
    @POST("users/sign-in/jwt")
    suspend fun signIn(@PartMap signInData: Map<String, @JvmSuppressWildcards RequestBody>): ResponseBody

    @Multipart
    @POST("users/sign-up/jwt")
    suspend fun signUpJwt(@PartMap signInData: Map<String, @JvmSuppressWildcards RequestBody>): ResponseBody

    @POST("users/sign-up")
    suspend fun signUp(@Body signUpRequest: AllPassSignUpRequest): AllPassSignUpResponse

    /**
     * Retrofit URL-encodes the email before putting it in the path.
     */
    @GET("users/{email}")
    suspend fun getUserInfo(@Path("email") email: String): AllPassUserDataResponse

    @PATCH("users/update-password")
    suspend fun updatePassword(@Body signUpRequest: AllPassUpdatePasswordRequest): AllPassUserDataResponse

    @POST("users/admin-change-password")
    suspend fun adminChangePassword(@Body signUpRequest: AllPassUpdatePasswordRequest): AllPassConfirmationResponse
}
