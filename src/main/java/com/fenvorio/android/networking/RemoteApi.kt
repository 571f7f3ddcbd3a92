/*
 * Wraps the Retrofit calls of RemoteApiService in Result values: callers get Success with the
 * parsed reply, or Failure with whatever was thrown (a network error, an HTTP error status or a
 * conversion error) instead of an exception. The two JWT calls send multipart text parts keyed by
 * the server's field names. The other calls send typed request objects as bodies. The methods hold
 * no state, so they can be called in any order.
 */
package com.fenvorio.android.networking

import com.fenvorio.android.networking.model.AllPassConfirmationResponse
import com.fenvorio.android.networking.model.AllPassSignUpRequest
import com.fenvorio.android.networking.model.AllPassSignUpResponse
import com.fenvorio.android.networking.model.AllPassUpdatePasswordRequest
import com.fenvorio.android.networking.model.AllPassUserDataResponse
import com.fenvorio.android.networking.model.Failure
import com.fenvorio.android.networking.model.Result
import com.fenvorio.android.networking.model.Success
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

class RemoteApi(private val apiService: RemoteApiService) {
    suspend fun signIn(
        usernameOrEmail: String,
        password: String,
        clientIp: String
    ): Result<ResponseBody> = try {
        // Through @PartMap each key becomes the name of a multipart part, and each value is sent
        // as a text/plain part that holds the raw string.
        val bodyMap = hashMapOf<String, RequestBody>(
            "UsernameOrEmail" to usernameOrEmail.toRequestBody("text/plain".toMediaTypeOrNull()),
            "Password" to password.toRequestBody("text/plain".toMediaTypeOrNull()),
            "ClientIp" to clientIp.toRequestBody("text/plain".toMediaTypeOrNull()),
        )
        Success(apiService.signIn(bodyMap))
    } catch (e: Throwable) {
        // Because Throwable is caught, HTTP error statuses, which the service interface raises as
        // exceptions, also end up here as Failure rather than reaching the caller.
        Failure(e)
    }

    suspend fun signUpJwt(
        emailAddress: String,
        password: String,
        firstName: String?,
        lastName: String?,
        clientIp: String,
        appName: String
    ): Result<ResponseBody> = try {
        val bodyMap = hashMapOf<String, RequestBody>(
            "EmailAddress" to emailAddress.toRequestBody("text/plain".toMediaTypeOrNull()),
            "Password" to password.toRequestBody("text/plain".toMediaTypeOrNull()),
            "ClientIp" to clientIp.toRequestBody("text/plain".toMediaTypeOrNull()),
            "AppName" to appName.toRequestBody("text/plain".toMediaTypeOrNull()),
        )
        // A name is added only when it is non-null and non-empty, so a blank name sends no part at
        // all rather than an empty one; for example firstName "" and lastName "Li" give five
        // parts.
        if (!firstName.isNullOrEmpty())
            bodyMap["FirstName"] = firstName.toRequestBody("text/plain".toMediaTypeOrNull())
        if (!lastName.isNullOrEmpty())
            bodyMap["LastName"] = lastName.toRequestBody("text/plain".toMediaTypeOrNull())
        Success(apiService.signUpJwt(bodyMap))
    } catch (e: Throwable) {
        Failure(e)
    }

    suspend fun signUp(
        username: String,
        password: String,
        firstName: String,
        lastName: String,
        emailAddress: String
    ): Result<AllPassSignUpResponse> = try {
        val request = AllPassSignUpRequest(
            username = username,
            password = password,
            firstName = firstName,
            lastName = lastName,
            emailAddress = emailAddress
        )
        Success(apiService.signUp(request))
    } catch (e: Throwable) {
        Failure(e)
    }

    suspend fun getUserInfo(email: String): Result<AllPassUserDataResponse> = try {
        // The email becomes a path segment, which Retrofit URL-encodes, so a space in the address
        // is sent as %20.
        Success(apiService.getUserInfo(email))
    } catch (e: Throwable) {
        Failure(e)
    }

    suspend fun updatePassword(
        userId: Int,
        oldPassword: String,
        newPassword: String
    ): Result<AllPassUserDataResponse> = try {
        val request =
            AllPassUpdatePasswordRequest(
                userId = userId,
                oldPassword = oldPassword,
                newPassword = newPassword
            )
        Success(apiService.updatePassword(request))
    } catch (e: Throwable) {
        Failure(e)
    }

    suspend fun adminChangePassword(
        userId: Int,
        newPassword: String,
    ): Result<AllPassConfirmationResponse> = try {
        // Reuses the update-password request shape with oldPassword left empty, since only the
        // user id and the new password are supplied here; the reply is a confirmation rather than
        // user data.
        val request =
            AllPassUpdatePasswordRequest(
                userId = userId,
                oldPassword = "",
                newPassword = newPassword
            )
        Success(apiService.adminChangePassword(request))
    } catch (e: Throwable) {
        Failure(e)
    }
}
