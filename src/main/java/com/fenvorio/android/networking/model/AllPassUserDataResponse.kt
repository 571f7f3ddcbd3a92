/*
 * Gson maps the JSON "data" field to a single AllPassUser.
 */
package com.fenvorio.android.networking.model

import com.google.gson.annotations.SerializedName

data class AllPassUserDataResponse(@SerializedName("data") val data: AllPassUser)
