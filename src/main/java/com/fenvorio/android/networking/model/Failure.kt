package com.fenvorio.android.networking.model

/**
 * The cause may be null. Usable only where Result<String> or a supertype is expected.
 */
data class Failure(val error: Throwable?) : Result<String>()
