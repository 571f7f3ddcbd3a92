/*
 * Records one user's like of a devotion; createdAt may be null.
 */
package com.fenvorio.android.firestore.models

data class DevotionLikeModel(
    val devoId: String,
    val userId: String,
    val createdAt: String?,
)
