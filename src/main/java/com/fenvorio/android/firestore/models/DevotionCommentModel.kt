/*
 * Parcelable comment on a devotion; additional falls back to "Anonymous" when not passed.
 */
package com.fenvorio.android.firestore.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DevotionCommentModel(
    val additional: String = "Anonymous",
    val content: String,
    val createdAt: String,
    val devoId: String,
    val userId: String,
    val username: String
) : Parcelable
