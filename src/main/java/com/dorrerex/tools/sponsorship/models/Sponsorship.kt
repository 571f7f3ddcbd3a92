/*
 * Carries one sponsorship campaign's display data; its two dates and campaign id may be null.
 */
package com.dorrerex.tools.sponsorship.models

import java.util.Date

data class Sponsorship(
    val campaignName: String,
    val enable: Boolean,
    val imageUrl: String,
    val sponsorUrl: String,
    val startDate: Date?,
    val endDate: Date?,
    val campaignId: String?
)
