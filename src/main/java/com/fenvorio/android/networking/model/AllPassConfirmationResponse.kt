/*
 * Holds a Gson-parsed response body whose "data" JSON field is a single boolean.
 */
package com.fenvorio.android.networking.model

import com.google.gson.annotations.SerializedName

data class AllPassConfirmationResponse(
        @SerializedName("data") val data: Boolean
)
