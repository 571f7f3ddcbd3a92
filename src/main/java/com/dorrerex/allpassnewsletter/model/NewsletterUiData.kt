/*
 * Immutable holder for the newsletter screen's texts and image URL.
 */
package com.dorrerex.allpassnewsletter.model

data class NewsletterUiData(
    val body: String?,
    val cancelButton: String?,
    val emailHint: String?,
    val imageUrl: String?,
    val subscribeButton: String?,
    val title: String?
)
