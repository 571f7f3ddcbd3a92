/*
 * Holds one user's profile and account flags as a mutable data class. It also converts those
 * fields into a string-keyed map for storage.
 */
package com.fenvorio.android.firestore.models

data class SalemUserModel(
        val emailAddress: String,

        var firstName: String?,

        var lastName: String?,

        var profileImageUrl: String? = null,

        var isUnlimited: Boolean = false,

        var isBlocked: Boolean = false,

        var premiumExpiration: String = "",

        var motto: String = "",

        var allPassUserId: Int = -1,

        var userDocId: String = "",

        var loggedIn: Boolean = emailAddress.isNotEmpty()

) {
    /**
     * Builds the stored map, leaving out isBlocked, userDocId and loggedIn; an empty or literal
     * "null" premiumExpiration or motto is written as an empty string.
     */
    fun toMap(): Map<String, Any?> = mapOf(
            "emailAddress" to emailAddress,
            "firstName" to firstName,
            "lastName" to lastName,
            "profileImageUrl" to profileImageUrl,
            "isUnlimited" to isUnlimited,
            "premiumExpiration" to if (premiumExpiration.isEmpty() || premiumExpiration == "null") "" else premiumExpiration,
            "motto" to if (motto.isEmpty() || motto == "null") "" else motto,
            "allPassUserId" to allPassUserId

    )

    /**
     * Checks emailAddress on each call, so it can differ from the loggedIn field, which is only
     * defaulted from the email at construction.
     */
    fun isLoggedIn(): Boolean {
        return emailAddress.isNotEmpty()
    }
}
