/*
 * Wraps a successful value as a Result, covariant in its data type.
 */
package com.fenvorio.android.networking.model

data class Success<out T>(val data: T) : Result<T>()
