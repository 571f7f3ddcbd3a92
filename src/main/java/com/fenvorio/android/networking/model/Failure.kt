package com.fenvorio.android.networking.model

/**
 * The cause may be null. Usable as a Result of any type.
 */
data class Failure(val error: Throwable?) : Result<Nothing>()
