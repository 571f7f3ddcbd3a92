package com.dorrerex.allpassnewsletter.model

/**
 * One signup attempt: the email, the newsletter ids it was sent for and whether it succeeded.
 */
data class NewsletterSignupRecord(
    val email: String?,
    val newsletterIds: String?,
    val success: Boolean
)
