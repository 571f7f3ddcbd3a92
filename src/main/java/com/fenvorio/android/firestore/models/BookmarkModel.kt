/*
 * Holds one user's bookmarked devotion entry as a Parcelable so it can travel in Intents and
 * Bundles; the nullable fields may be left null.
 */
package com.fenvorio.android.firestore.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BookmarkModel(
    val contentOne: String,
    val contentOneKJV: String?,
    val contentOneNIV: String?,
    val contentTwo: String,
    val contentThree: String,
    val devoID: String,
    val link: String,
    val objectId: String?,
    val scriptureURL: String?,
    val searchText: String?,
    val title: String,
    val userId: String,
) : Parcelable
