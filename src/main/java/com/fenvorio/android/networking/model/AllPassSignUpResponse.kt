/*
 * Holds a Gson-parsed response body whose "data" JSON field is one AllPassUser object.
 */
package com.fenvorio.android.networking.model

import com.google.gson.annotations.SerializedName

data class AllPassSignUpResponse(
        @SerializedName("data") val data: AllPassUser
)
