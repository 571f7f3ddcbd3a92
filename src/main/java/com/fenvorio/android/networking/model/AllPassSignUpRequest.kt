/*
 * Five strings for account creation: login credentials, full name and email.
 */
package com.fenvorio.android.networking.model

data class AllPassSignUpRequest(
    val username: String,
    val password: String,
    val firstName: String,
    val lastName: String,
    val emailAddress: String
)
