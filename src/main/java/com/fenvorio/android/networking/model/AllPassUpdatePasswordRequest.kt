/*
 * Bundles a numeric user id with the old and new password strings into one request value.
 */
package com.fenvorio.android.networking.model

data class AllPassUpdatePasswordRequest(
    val userId: Int,
    val oldPassword: String,
    val newPassword: String
)
