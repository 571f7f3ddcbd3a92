/*
 * Holds one onboarding page's title, description and sort order; every field has a default, so the
 * class can be built with no arguments.
 */
package com.fenvorio.android.model.firestore

data class OnboardingModel(
    val docId: String = "",
    val title: String = "",
    val description: String = "",
    val order: Int = 0
)
