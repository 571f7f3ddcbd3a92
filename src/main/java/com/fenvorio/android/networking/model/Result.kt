/*
 * Sealed result base whose covariant out T lets Result<Nothing> subclasses fit any Result<T>.
 */
package com.fenvorio.android.networking.model

sealed class Result<out T>
